/*
 * Classifies Uris by scheme and host and formats them for display. StoreLinkUtils reuses
 * STORE_APPS_PATH to cut store paths.
 */
package com.mivorio.dev518376.app501107;

import android.net.Uri;

/**
 * Tells kinds of links apart and turns them into text to show.
 */
public final class UriUtils {

    static final String STORE_HOST = "play.google.com";
    static final String STORE_APPS_PATH = "/store/apps/";

    /**
     * True for http and https links to an app's page in the store.
     */
    public static boolean isAppLink(Uri uri) {
        String path = uri.getPath();
        // The scheme and host are compared ignoring case, but the path prefix is case-sensitive. A
        // null path, as for a bare host, gives false.
        return isWebUri(uri) && STORE_HOST.equalsIgnoreCase(uri.getHost())
                && path != null && path.startsWith(STORE_APPS_PATH);
    }

    public static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * A tel: Uri with the number alone, without parameters: "tel:555;ext=1?x" gives "tel:555".
     */
    public static Uri toDialUri(Uri uri) {
        // split always yields at least one element, so a number with no ; or ? passes through
        // whole.
        String number = uri.getSchemeSpecificPart().split("[;?]")[0];
        return Uri.parse("tel:" + number);
    }

    public static String getDisplayText(Uri uri) {
        // Decodes percent escapes for display, so %20 shows as a space.
        return Uri.decode(uri.toString());
    }

    /**
     * The text without a leading http:// or https://.
     */
    public static String toDisplayText(String text) {
        return text.replaceFirst("^(?i)https?://", "");
    }
}
