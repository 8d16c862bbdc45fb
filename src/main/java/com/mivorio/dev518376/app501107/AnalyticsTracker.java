/*
 * Writes analytics events to the Android log at info level, joining the category, action and label
 * with " / " separators.
 */
package com.mivorio.dev518376.app501107;

import android.util.Log;

/**
 * Stand-in for the analytics service, which is not part of this build: each event is written to
 * the log instead of being sent.
 */
public final class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    /**
     * For example, ("Gallery", "Start", "Home") logs "Gallery / Start / Home"; a null label
     * appears as the text null.
     */
    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public static void trackAction(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }
}
