/*
 * Runs the Website646777 activity under Robolectric and checks its WebView: which asset page it
 * opens, state kept across recreation, how its WebViewClient routes links to other apps or shows
 * toasts, handling of blank pages and errors, the refresh spinner, the back key, geolocation,
 * downloads, database quota and a lost renderer. Most tests call start, which runs the whole
 * lifecycle and drains the main looper before any assertion. The helpers then read the WebView's
 * shadow for the last loaded URL, its clients and listeners, and take the intents the activity
 * started. The controller and activity fields are set fresh by each test.
 */
package com.mivorio.dev518376.app501107;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Website646777Test {

    /**
     * The asset page loaded when no valid page extra is given, and the URL that tests expect to
     * stay loaded when nothing should change.
     */
    private static final String CONTENT = "file:///android_asset/Website646777/index.html";
    /**
     * An ordinary web URL that the client leaves to the WebView (shouldOverrideUrlLoading returns
     * false for it).
     */
    private static final String PAGE = "https://example.com/page";

    private ActivityController<Website646777> controller;
    private Website646777 activity;

    /**
     * setup() runs create, start, postCreate, resume and visible, and idling the main looper then
     * runs work posted during them. A second call in one test replaces both fields, so later
     * helpers look at the new activity.
     */
    private Website646777 start(Intent intent) {
        controller = Robolectric.buildActivity(Website646777.class, intent);
        activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads activity.webView on each call, so it cannot be used once that field is null; the
     * renderer test keeps the shadow before that point.
     */
    private ShadowWebView web() {
        return shadowOf(activity.webView);
    }

    private WebViewClient client() {
        return web().getWebViewClient();
    }

    /**
     * Takes the next intent the activity started, or null if there is none; each call uses up one
     * intent.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A minimal main-frame GET with a gesture, used to reach the WebResourceRequest overloads of
     * shouldOverrideUrlLoading and onReceivedError instead of the String ones.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void startsWithItsLayoutTitleAndActionBar() {
        start(new Intent());
        assertEquals(activity.webView, activity.findViewById(R.id.webView1));
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        assertEquals("Website", String.valueOf(actionBar.getTitle()));
        // A zero bit means the action bar shows no up arrow.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(CONTENT, web().getLastLoadedUrl());
    }

    @Test
    public void opensTheAssetPageItIsGivenAndRefusesPathsOutOfTheFolder() {
        String extra = "com.mivorio.dev518376.app501107.NAVIGATION_PAGE";
        start(new Intent().putExtra(extra, "/other.html"));
        assertEquals("file:///android_asset/Website646777/other.html", web().getLastLoadedUrl());
        // "/../x.html" would leave the Website646777 asset folder, so the activity falls back to
        // CONTENT.
        start(new Intent().putExtra(extra, "/../x.html"));
        assertEquals(CONTENT, web().getLastLoadedUrl());
    }

    @Test
    public void recreatedActivityRestoresTheWebViewState() {
        start(new Intent());
        // Gives the WebView a current URL. The view-hierarchy bundle checked below shows its state
        // is saved with the views, and the recreated activity's WebView must report the same URL.
        web().pushEntryToHistory(PAGE);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        assertNotNull(saved.getBundle("android:viewHierarchyState"));
        activity = controller.recreate().get();
        assertEquals(PAGE, activity.webView.getUrl());
    }

    @Test
    public void routesEachKindOfLinkToItsApp() {
        start(new Intent());
        // The ";ext=7" suffix is cut off: the dial intent's data is "tel:555-0100".
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "tel:555-0100;ext=7"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getDataString());

        // These schemes go through the request overload, and each must be sent as ACTION_VIEW with
        // its URL unchanged.
        for (String url : new String[]{"mailto:a@example.com", "geo:0,0?q=x", "market://details?id=x", "vnd.youtube:abc"}) {
            assertTrue(client().shouldOverrideUrlLoading(activity.webView, request(url)));
            Intent view = nextStarted();
            assertEquals(url, Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
        for (String url : new String[]{"sms:5550100", "smsto:5550100"}) {
            assertTrue(client().shouldOverrideUrlLoading(activity.webView, url));
            assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
        }

        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "https://play.google.com/store/apps/details?id=x"));
        assertEquals("market://details?id=x", nextStarted().getDataString());

        // PAGE returns false, so the WebView loads it. The empty string is consumed but starts no
        // activity, which is why nextStarted is null.
        assertFalse(client().shouldOverrideUrlLoading(activity.webView, PAGE));
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, ""));
        assertNull(nextStarted());
    }

    @Test
    public void blankPageAfterAnExternalLinkReRoutesToItAndAfterAPageReloadsIt() {
        start(new Intent());
        client().shouldOverrideUrlLoading(activity.webView, "geo:1,2");
        // Takes the first geo intent, so the next read sees only the one started for about:blank.
        nextStarted();
        // After an external link, about:blank is caught and the same link is sent out again. After
        // PAGE has loaded, about:blank instead reloads PAGE.
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "about:blank"));
        assertEquals("geo:1,2", nextStarted().getDataString());

        client().shouldOverrideUrlLoading(activity.webView, PAGE);
        assertTrue(client().shouldOverrideUrlLoading(activity.webView, "about:blank"));
        assertEquals(PAGE, web().getLastLoadedUrl());
    }

    @Test
    public void toastsWhenNoAppTakesTheLink() {
        start(new Intent());
        // With checking on, startActivity throws when nothing resolves the intent, so each link
        // takes its failure branch. The toast text depends on the scheme, and for the Play Store
        // link it includes the URL.
        shadowOf(activity.getApplication()).checkActivities(true);
        String[][] cases = {
                {"tel:5550100", "No dialer available"},
                {"mailto:a@example.com", "No email clients configured"},
                {"geo:0,0", "No app found to open the map location"},
                {"market://details?id=x", "No app found to open the market link"},
                {"sms:5550100", "No app found to open the link"},
                {"https://play.google.com/store/apps/details?id=x", "Failed to open https://play.google.com/store/apps/details?id=x"},
        };
        for (String[] c : cases) {
            assertTrue(client().shouldOverrideUrlLoading(activity.webView, c[0]));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void failedMainPageShowsRetryDialogAndFailedSubResourceChangesNothing() {
        start(new Intent());
        // Records PAGE as the page being loaded. An error for another URL, here a stylesheet,
        // counts as a sub-resource: no dialog appears and CONTENT from startup stays the last
        // loaded URL.
        client().onPageStarted(activity.webView, PAGE, null);
        client().onReceivedError(activity.webView, -2, "offline", "https://example.com/style.css");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(CONTENT, web().getLastLoadedUrl());

        // A main-frame error for PAGE loads about:blank and shows a dialog. Its positive button
        // loads PAGE again once the looper has run.
        client().onReceivedError(activity.webView, request(PAGE), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "offline"; }
        });
        assertEquals("about:blank", web().getLastLoadedUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, web().getLastLoadedUrl());
    }

    @Test
    public void refreshReloadsThePageAndItsSpinnerFollowsTheLoad() {
        // The lifecycle is run in stages so that onPageStarted fires after create but before the
        // options menu exists. The spinner must still be shown once the menu appears, so the
        // loading state is kept and not only applied to an existing item.
        controller = Robolectric.buildActivity(Website646777.class, new Intent()).create();
        activity = controller.get();
        client().onPageStarted(activity.webView, PAGE, null);
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.refreshItem.isActionViewExpanded());

        client().onPageFinished(activity.webView, PAGE);
        assertFalse(activity.refreshItem.isActionViewExpanded());

        // Refresh is consumed and reloads PAGE. The next onPageStarted expands the spinner again.
        assertTrue(activity.onOptionsItemSelected(activity.refreshItem));
        assertEquals(PAGE, web().getLastLoadedUrl());
        client().onPageStarted(activity.webView, PAGE, null);
        assertTrue(activity.refreshItem.isActionViewExpanded());
    }

    @Test
    public void backStepsThroughHistoryThenLeaves() {
        start(new Intent());
        // If the WebView can go back, the back key is consumed and goBack runs once. If it cannot,
        // the key passes on to default handling, which finishes the activity without another
        // goBack.
        web().setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web().getGoBackInvocations());

        web().setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web().getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniesGeolocationPromptsOnce() {
        start(new Intent());
        // Records every callback invocation, so a second answer to the prompt would show up.
        final StringBuilder answers = new StringBuilder();
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            public void invoke(String origin, boolean allow, boolean retain) {
                answers.append(origin).append('=').append(allow).append(';');
            }
        };
        // The prompt is answered at once with allow=false. A later permission result for request
        // code 1 must not answer again.
        web().getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", callback);
        assertEquals("https://example.com=false;", answers.toString());

        activity.onRequestPermissionsResult(1, new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("https://example.com=false;", answers.toString());
    }

    @Test
    public void downloadGoesToAnAppForItsTypeElseOpensTheUrl() {
        start(new Intent());
        String url = "https://example.com/file.pdf";
        // The download is first offered as a VIEW intent with the URL and the MIME type, and it
        // starts here because Robolectric does not check activities yet.
        web().getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 10);
        Intent typed = nextStarted();
        assertEquals(url, typed.getDataString());
        assertEquals("application/pdf", typed.getType());

        // Only a browser for plain https VIEW intents is registered, so the typed intent fails and
        // the URL is opened again without a type.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter pages = new IntentFilter(Intent.ACTION_VIEW);
        pages.addCategory(Intent.CATEGORY_DEFAULT);
        pages.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, pages);
        web().getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/pdf", 10);
        Intent plain = nextStarted();
        assertEquals(url, plain.getDataString());
        assertNull(plain.getType());
    }

    @Test
    public void databaseQuotaIsTwiceTheEstimate() {
        start(new Intent());
        final long[] quota = new long[1];
        // An estimated size of 5000 with current quotas of 0 gives a new quota of 2 × 5000 =
        // 10000.
        web().getWebChromeClient().onExceededDatabaseQuota(PAGE, "db", 0, 5000, 0, newQuota -> quota[0] = newQuota);
        assertEquals(10000, quota[0]);
    }

    @Test
    public void goneRendererDestroysTheWebViewAndLifecycleGoesOn() {
        start(new Intent());
        // The shadow is kept now because the activity's webView field becomes null, and web()
        // could no longer reach it.
        ShadowWebView shadow = web();
        // With null detail the client still reports the renderer as handled, destroys the WebView
        // and clears the field.
        assertTrue(client().onRenderProcessGone(activity.webView, null));
        assertTrue(shadow.wasDestroyCalled());
        assertNull(activity.webView);
        // Pause and resume must skip the destroyed WebView: its onPause is never called. A back
        // press with no WebView finishes the activity.
        controller.pause().resume();
        assertFalse(shadow.wasOnPauseCalled());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
