package com.lantatix.pick.user.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lantatix.pick.LsApplication;

import java.util.UUID;

/**
 * From SDK 29 an app may not read the IMEI: this install gets an id of its own, made once and kept
 * in the app's SharedPreferences.
 */
public class DeviceIdProvider {

    private static final String PREFS = "device_id";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final DeviceIdProvider INSTANCE = new DeviceIdProvider();

    public static DeviceIdProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two first callers cannot each store a different UUID. apply() writes to disk
     * later, but the in-memory prefs hold the value at once.
     */
    public synchronized String getDeviceId() {
        SharedPreferences prefs = LsApplication.getInstance()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        // An empty stored value counts as missing and is replaced with a new UUID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
