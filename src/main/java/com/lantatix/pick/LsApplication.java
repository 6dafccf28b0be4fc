/*
 * Keeps the running Application in a static field set by onCreate, so getInstance returns null
 * until onCreate has run.
 */
package com.lantatix.pick;

import android.app.Application;

public class LsApplication extends Application {

    private static LsApplication instance;

    public static LsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
