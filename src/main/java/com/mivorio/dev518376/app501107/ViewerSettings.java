/*
 * Creates the shared instance lazily. getInstance is synchronized, so two first calls on different
 * threads cannot create two objects.
 */
package com.mivorio.dev518376.app501107;

import android.content.Context;

/**
 * The photo viewer's settings, one instance for the app, handed to each page.
 */
public class ViewerSettings {

    private static ViewerSettings instance;

    public static synchronized ViewerSettings getInstance(Context context) {
        if (instance == null) {
            instance = new ViewerSettings();
        }
        return instance;
    }
}
