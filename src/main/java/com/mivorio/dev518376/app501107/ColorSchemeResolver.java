/*
 * Looks up a theme resource id through the package manager. It uses the calling activity's
 * manifest entry when the context is an activity, and the application's theme otherwise.
 */
package com.mivorio.dev518376.app501107;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds the theme that the manifest gives a screen.
 */
public final class ColorSchemeResolver {

    /**
     * The theme resource of the activity's manifest entry, else the application's.
     */
    public static int resolveThemeId(Context context) {
        if (context instanceof Activity) {
            try {
                // ActivityInfo.getThemeResource already returns the application's theme when the
                // activity entry sets no theme of its own.
                return context.getPackageManager()
                        .getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
                // Not in the manifest: the application's theme applies.
            }
        }
        // Reached for contexts that are not activities and for activities missing from the
        // manifest; the value is 0 when the application sets no theme.
        return context.getApplicationInfo().theme;
    }
}
