/*
 * Stores the application context in a static field during onCreate so static helpers can use it.
 * getAppContext returns null until onCreate has run.
 */
package com.mivorio.dev518376.app501107;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has none of its own at hand.
 */
public class MivorioApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
