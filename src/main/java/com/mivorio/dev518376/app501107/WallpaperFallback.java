/*
 * Checks for, and opens, the system activity that handles ACTION_SET_WALLPAPER. forceChooser
 * always answers false.
 */
package com.mivorio.dev518376.app501107;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, used when no app takes the set-as chooser.
 */
public final class WallpaperFallback {

    /**
     * True when an app answers Intent.ACTION_SET_WALLPAPER.
     */
    public static boolean isAvailable() {
        // Resolves through the stored application context, so MivorioApplication's onCreate must
        // have run first. A null from resolveActivity means no app handles the action.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    public static void show(Activity activity) {
        // Call this only after isAvailable returns true, because startActivity throws
        // ActivityNotFoundException when nothing handles the intent.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Whether the chooser is used even where the wallpaper could be set directly.
     */
    public static boolean forceChooser() {
        return false;
    }
}
