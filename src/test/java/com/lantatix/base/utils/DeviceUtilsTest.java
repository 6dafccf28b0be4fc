/*
 * Checks DeviceUtils under Robolectric by configuring shadowed system services before each call
 * and then asserting what the helper returns or which toast it shows. Telephony, connectivity,
 * package manager and clipboard state are set through shadows. The SDK level is the only global
 * change, and it is restored afterwards.
 */
package com.lantatix.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Gravity;

import com.lantatix.pick.LsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    /**
     * Robolectric creates a fresh application for each test, so this field and the shadow state
     * behind it start clean each time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void hostStartsLsApplicationFromManifest() {
        // The application class comes from the manifest, and its onCreate must have run for
        // getInstance to return this same object.
        assertTrue(app instanceof LsApplication);
        assertSame(app, LsApplication.getInstance());
    }

    @Test
    public void deviceId() {
        // At the run's own SDK level the id must be non-empty, must differ from the "0" fallback
        // checked below, and must be stable across calls.
        String id = DeviceUtils.getDeviceId(app);
        assertFalse(id.isEmpty());
        assertNotEquals("0", id);
        assertEquals(id, DeviceUtils.getDeviceId(app));

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static final, so reflection overwrites it with 28 to exercise the telephony
        // path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            shadowOf(tm).setDeviceId("356938035643809");
            // Without READ_PHONE_STATE the helper yields "0", even though the shadow holds an id.
            // After the permission is granted, that id comes back unchanged, and an empty id maps
            // to "0" again.
            assertEquals("0", DeviceUtils.getDeviceId(app));
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            assertEquals("356938035643809", DeviceUtils.getDeviceId(app));
            shadowOf(tm).setDeviceId("");
            assertEquals("0", DeviceUtils.getDeviceId(app));
        } finally {
            // The field is shared across the JVM, so restoring it in finally keeps a failed assert
            // from leaving later tests on SDK 28.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void networkState() {
        // Robolectric's default active network is a connected mobile one, which the helper reports
        // as type 2. Wi-Fi is reported as type 1.
        assertTrue(DeviceUtils.isWifiOrMobileConnected());
        assertEquals(2, DeviceUtils.getNetworkType());
        assertTrue(DeviceUtils.isNetworkAvailable());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, DeviceUtils.getNetworkType());

        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(DeviceUtils.isWifiOrMobileConnected());
        // A null active network turns all three checks false and gives type 0.
        assertEquals(0, DeviceUtils.getNetworkType());
        assertFalse(DeviceUtils.isNetworkAvailable());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void screenMetricsAndDialogLayout() {
        // The qualifiers set density 3 (xxhdpi), so 10 dp becomes 30 px.
        assertEquals(30, DeviceUtils.dp2px(10));
        assertEquals(360, DeviceUtils.getSmallestScreenWidthDp());
        // 360 dp times density 3 gives 1080 px.
        assertEquals(1080, DeviceUtils.getSmallestScreenWidthPx());

        Dialog dialog = new Dialog(app);
        // With a 1080 px smallest width, the helper is expected to return 880 and leave the window
        // centred.
        assertEquals(880, DeviceUtils.adjustDialogLayout(dialog));
        assertEquals(Gravity.CENTER, dialog.getWindow().getAttributes().gravity);
    }

    @Test
    public void drawableToBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // A BitmapDrawable hands back its own bitmap object, which is why the assertion is
        // assertSame.
        assertSame(bitmap, DeviceUtils.drawableToBitmap(new BitmapDrawable(app.getResources(), bitmap)));
        // Other drawable types and null both give null.
        assertNull(DeviceUtils.drawableToBitmap(new ColorDrawable(0)));
        assertNull(DeviceUtils.drawableToBitmap(null));
    }

    @Test
    public void copyToClipboard() {
        assertTrue(DeviceUtils.copyToClipboard(app, "abc"));
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", cm.getText().toString());
        // Empty text is refused and reported as false.
        assertFalse(DeviceUtils.copyToClipboard(app, ""));
    }

    @Test
    public void isAppInstalledToastsWhatIsMissing() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(DeviceUtils.isAppInstalled(app, "com.example.installed", true));
        // No toast appears when the package is found. Because toasts are cleared between tests,
        // null here proves it.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Two particular package names each get their own missing-app message, while any other
        // absent package gets the generic one.
        assertFalse(DeviceUtils.isAppInstalled(app, "com.tencent.mm", true));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(DeviceUtils.isAppInstalled(app, "com.tencent.mobileqq", true));
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        assertFalse(DeviceUtils.isAppInstalled(app, "com.example.missing", true));
        assertEquals("未安装此应用程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startAppByPackageAndTranslucent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.example.app");
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = "com.example.app";
        resolveInfo.activityInfo.name = "com.example.app.MainActivity";
        // Registering a launcher ResolveInfo lets the helper resolve a main activity for this
        // package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);

        DeviceUtils.startAppByPackage(activity, "com.example.app", true);
        assertEquals("com.example.app.MainActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowToast.getTextOfLatestToast());

        DeviceUtils.startAppByPackage(activity, "com.example.unknown", true);
        // A package with no launcher activity produces the failure toast rather than an exception.
        assertEquals("跳转失败", ShadowToast.getTextOfLatestToast());

        // The hidden Activity methods are absent on SDK 35: the calls end quietly.
        DeviceUtils.convertActivityToTranslucent(activity);
        DeviceUtils.convertToTranslucentLegacy(activity);
    }

    @Test
    public void formatBytes() {
        // Below 1024 the value stays in bytes with no decimals.
        assertEquals("1023B", DeviceUtils.formatBytes(1023));
        // 1536 / 1024 = 1.5, which is printed with two decimals.
        assertEquals("1.50KB", DeviceUtils.formatBytes(1536));
        assertEquals("2.00MB", DeviceUtils.formatBytes(2 * 1024 * 1024));
        // Each unit divides by 1024 again, so 2^30 bytes is exactly 1.00GB.
        assertEquals("1.00GB", DeviceUtils.formatBytes(1024 * 1024 * 1024));
    }
}
