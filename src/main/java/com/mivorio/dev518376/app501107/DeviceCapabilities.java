/*
 * Asks the system WallpaperManager, through the stored application context, whether this app may
 * set a wallpaper.
 */
package com.mivorio.dev518376.app501107;

import android.app.WallpaperManager;

/**
 * What this device lets the app do.
 */
public final class DeviceCapabilities {

    /**
     * True when the device does not support wallpapers or does not let this app set one.
     */
    public static boolean isWallpaperDisabled() {
        // Uses MivorioApplication's static context, which is null until the application's onCreate
        // has run.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
