/*
 * Converts link Uris. rewrite returns its input unchanged whatever kind is given, and
 * toExternalUri parses an intent: Uri and returns the data Uri it carries.
 */
package com.mivorio.dev518376.app501107;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * Builds the Uris that link intents carry.
 */
public final class IntentFactory {

    /**
     * The Uri that the intent carries; the number names the kind of link and leaves it unchanged.
     */
    public static Uri rewrite(Uri uri, int kind) {
        return uri;
    }

    /**
     * The data of an intent: Uri, such as intent://host/path#Intent;scheme=https;end.
     */
    public static Uri toExternalUri(Uri uri) throws URISyntaxException {
        return Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getData();
    }
}
