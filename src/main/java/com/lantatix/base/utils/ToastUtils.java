/*
 * Shows a short toast through the application singleton, so callers need no Context.
 */
package com.lantatix.base.utils;

import android.widget.Toast;

import com.lantatix.pick.LsApplication;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(LsApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
