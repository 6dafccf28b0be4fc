/*
 * Static Android helpers for device identity, network state, screen measurement, dialog sizing,
 * activity translucency, clipboard, installed-app checks and byte formatting. The class holds no
 * state: the network and screen helpers take their Context from LsApplication.getInstance(), while
 * the others use the Context, Activity or Dialog passed in. Most helpers catch their own
 * exceptions and return a fallback value such as "0", -1, false or null rather than throwing. The
 * translucency helpers reach members of Activity that are not public through reflection and
 * silently do nothing if those members cannot be found or invoked.
 */
package com.lantatix.base.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.lantatix.pick.LsApplication;
import com.lantatix.pick.user.device.DeviceIdProvider;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

public class DeviceUtils {

    /** 获取包名  **/
    public static String getPackageName() {
        return "com.relocate.deputize.prolong";
    }
    /** 获取版本号  **/
    public static int getVersionCode() {
        return 1;
    }

    /**
     * Sets the dialog to wrap its content height, gives it a transparent background and centers
     * it. The width is the display width minus a margin picked by band: 720 → 620, 1080 → 880,
     * 1300 → 1020. A width of exactly 1100 matches neither middle band and falls to the last
     * branch, so 1100 → 900. Returns the width it set.
     */
    public static int adjustDialogLayout(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager windowManager = (WindowManager) dialog.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics); // 获取屏幕尺寸

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (windowManager.getDefaultDisplay().getWidth() <= 720) {
            params.width = windowManager.getDefaultDisplay().getWidth() - 100;
        } else if (windowManager.getDefaultDisplay().getWidth() > 720
                && windowManager.getDefaultDisplay().getWidth() < 1100) {
            params.width = windowManager.getDefaultDisplay().getWidth() - 200;
        } else if (windowManager.getDefaultDisplay().getWidth() > 1100
                && windowManager.getDefaultDisplay().getWidth() < 1500) {
            params.width = windowManager.getDefaultDisplay().getWidth() - 280;
        } else {
            params.width = windowManager.getDefaultDisplay().getWidth() - 200;
        }
        params.gravity = Gravity.CENTER;
        return params.width;
    }

    /**
     * 获取设备deviceId
     */
    public static String getDeviceId(Context context) {
        // On Android Q and later the id comes from DeviceIdProvider. Earlier versions read the
        // telephony id, but only once READ_PHONE_STATE is granted. A denied permission, an empty
        // id or a RuntimeException all give "0", so callers cannot tell these cases apart.
        String deviceId = "0";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return DeviceIdProvider.getInstance().getDeviceId();
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return "0";
            }
            deviceId = tm.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                return "0";
            }
            return deviceId;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * 是否有网
     */
    public static boolean isWifiOrMobileConnected() {
        ConnectivityManager manager = (ConnectivityManager) LsApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. Otherwise only the mobile and Wi-Fi types
        // count, and this check does not look at isConnected().
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        } else {
            int type = info.getType();
            switch (type) {
                case ConnectivityManager.TYPE_MOBILE:
                    return true;
                case ConnectivityManager.TYPE_WIFI:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * 获取当前网络类型
     * 
     * @return 0：没有网络 1：WIFI网络 2：mobile网络
     */
    public static int getNetworkType() {
        try {
            // Returns -1 when the service is missing or any exception occurs. This value is
            // outside the 0–2 range the doc comment describes.
            ConnectivityManager connManager = (ConnectivityManager) LsApplication.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null)
                return -1;
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // A network counts only when it is both connected and in the CONNECTED state. Any
            // connected type other than Wi-Fi, such as mobile, reports 2.
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return 1;
                    }
                    return 2;
                }
            }
            return 0;
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) LsApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo network = manager.getActiveNetworkInfo();
            // Uses isAvailable() rather than isConnected(), so the result can differ from
            // getNetworkType() for the same network.
            if (network != null && network.isAvailable()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 根据手机的分辨率将dp转成为px
     */
    public static int dp2px(float dpValue) {
        final float scale = LsApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel. For example,
        // 16dp at density 2.75 gives 44.0 + 0.5, which becomes 44.
        return (int) (dpValue * scale + 0.5f);
    }

    // Get the smaller screen dimension in dp
    public static int getSmallestScreenWidthDp() {
        DisplayMetrics metrics = LsApplication.getInstance().getResources().getDisplayMetrics();
        float density = metrics.density;
        // The shorter side is taken, so the result stays the same whether the device is in
        // portrait or landscape. For example, 1080×2340 at density 2.625 gives 1080 / 2.625 =
        // 411.43, which becomes 411dp.
        int smallestWidth = metrics.widthPixels > metrics.heightPixels
                ? metrics.heightPixels
                : metrics.widthPixels;
        return (int) (smallestWidth / density);
    }

    // Get the smaller screen dimension in px
    public static int getSmallestScreenWidthPx() {
        DisplayMetrics metrics = LsApplication.getInstance().getResources().getDisplayMetrics();
        return metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
    }
    /**
     * 将activity设置为透明
     */
    public static void convertActivityToTranslucent(Activity activity) {
        // Lollipop and later need the overload that also takes the activity's current
        // ActivityOptions. Older versions use the overload that takes only the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            convertToTranslucentWithOptions(activity);
        } else {
            convertToTranslucentLegacy(activity);
        }
    }

    public static void convertToTranslucentLegacy(Activity activity) {
        try {
            // Finds the nested Activity class whose simple name contains
            // TranslucentConversionListener, keeping the last match. It then calls the hidden
            // convertToTranslucent with a null listener. Any Throwable is swallowed, so on failure
            // the activity is left unchanged.
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            method.setAccessible(true);
            method.invoke(activity, new Object[]{null});
        } catch (Throwable t) {
        }
    }

    private static void convertToTranslucentWithOptions(Activity activity) {
        try {
            // Reads the activity's current options through the hidden getActivityOptions. They are
            // passed back into convertToTranslucent so the conversion keeps them.
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
        }
    }

    /**
     * drawable转bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if(drawable != null){
            try{
                // Only a BitmapDrawable yields a bitmap. Any other Drawable fails the cast with a
                // ClassCastException, which is caught and returns null.
                BitmapDrawable bd = (BitmapDrawable) drawable;
                return bd.getBitmap();
            }catch (RuntimeException e){
                return null;
            }
        }
        return null;
    }

    /**
     * 复制内容到剪切板
     */
    public static boolean copyToClipboard(Context context,String text){
        // Null or empty text is rejected before the clipboard service is touched. Uses the
        // text-only setText of android.content.ClipboardManager.
        if(TextUtils.isEmpty(text)){
            return false;
        }
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(text);
            return true;
        }catch (RuntimeException e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断客户端是否已安装
     */
    public static boolean isAppInstalled(Context context, String packageClient, boolean showToast) {
        try {
            // Scans every installed package and compares names exactly, returning true on the
            // first match.
            List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(PackageManager.GET_META_DATA);
            if (packageInfoList != null) {
                for (PackageInfo packageInfo : packageInfoList) {
                    if (packageClient.equals(packageInfo.packageName)) {
                        return true;
                    }
                }
            }
            // If the package is absent and showToast is set, shows a not-installed message. Two
            // specific package names get their own wording, and all others get a generic one.
            if(showToast){
                String tips = "未安装此应用程序";
                if(TextUtils.equals("com.tencent.mm",packageClient)){
                    tips = "未安装微信";
                }else if(TextUtils.equals("com.tencent.mobileqq",packageClient)){
                    tips = "未安装QQ";
                }
                ToastUtils.show(tips);
            }
            return false;
        }catch (RuntimeException e){
            return true;
        }
    }

    /**
     * 根据包名启动app
     */
    public static void startAppByPackage(Activity activity, String packageName, boolean showTips){
        try {
            // Launches the package's launch intent. If launching throws, for example when no
            // launch intent exists, the exception is logged and a failure toast appears only when
            // showTips is set.
            activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(packageName));
        }catch (Exception e){
            e.printStackTrace();
            if(showTips)
                ToastUtils.show("跳转失败");
        }
    }

    /**
     * 适当调整流量单位显示
     * @param bytes 以byte为单位
     */
    public static String formatBytes(int bytes){
        // Integer division picks the largest unit with a quotient of at least 1, and float
        // division formats the value to two decimals. For example, 1536 gives 1536 / 1024 = 1, so
        // "1.50KB", and 5242880 gives "5.00MB". Because the input is an int, values are capped
        // near 2GB, and zero or negative input falls through to plain "B".
        DecimalFormat df=new DecimalFormat("0.00");
        if(bytes/(1024*1024*1024) >=1 ){
            return df.format(bytes*1.0f/(1024*1024*1024))+"GB";
        }else if(bytes/(1024*1024) >=1 ){
            return df.format(bytes*1.0f/(1024*1024))+"MB";
        }else if(bytes/1024 >=1 ){
            return df.format(bytes*1.0f/(1024))+"KB";
        }
        return bytes+"B";
    }
}
