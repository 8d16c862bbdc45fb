/*
 * Builds and starts intents that open links in other apps. openAppLink tries a market: link first
 * and falls back to the original web link.
 */
package com.mivorio.dev518376.app501107;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links in other apps.
 */
public final class StoreLinkUtils {

    /**
     * ACTION_SENDTO for sms and smsto, ACTION_VIEW for any other scheme.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        // The scheme is compared exactly, so an upper-case SMS scheme gets ACTION_VIEW.
        boolean message = "sms".equals(scheme) || "smsto".equals(scheme);
        return new Intent(message ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens a store link in the store app, else in a browser. False when nothing opened it.
     */
    public static boolean openAppLink(Context context, Uri uri) {
        String page = uri.getPath().substring(UriUtils.STORE_APPS_PATH.length());
        Uri storeUri = Uri.parse("market://" + page + "?" + uri.getEncodedQuery());
        // Tries the market link first; an ActivityNotFoundException moves on to the web link, and
        // false is returned once both have failed.
        for (Uri target : new Uri[]{storeUri, uri}) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, target));
                return true;
            } catch (ActivityNotFoundException e) {
                // Try the next way to open it.
            }
        }
        return false;
    }

    /**
     * Throws ActivityNotFoundException when no app opens the URL.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
