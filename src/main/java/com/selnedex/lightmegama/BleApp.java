/*
 * Keeps the Application object in a static once onCreate runs; getInstance returns null before
 * that.
 */
package com.selnedex.lightmegama;

import android.app.Application;

public class BleApp extends Application {
    private static BleApp instance;

    public static BleApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
