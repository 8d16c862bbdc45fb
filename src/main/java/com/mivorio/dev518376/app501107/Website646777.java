/*
 * Shows web content in a WebView, loading a bundled asset page named in the launching intent, else
 * a saved state, else a start page from resources. UrlLoadingClient routes each navigation by
 * scheme. App links and the dial, mail, map, store, video and SMS schemes go to other apps through
 * intents, while ordinary pages stay in the view. It also tracks the current page, drives the
 * refresh item's animation and offers a retry dialog when the current page fails.
 * PermissionChromeClient answers geolocation prompts, parking the WebView callback in shared
 * fields until onRequestPermissionsResult completes it.
 */
package com.mivorio.dev518376.app501107;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Website646777 extends MivorioActivity {

    /**
     * Last non-blank URL seen in onPageStarted. Load errors raise a dialog only for this URL, and
     * both retry and refresh reload it.
     */
    private String currentUrl;
    WebView webView;
    /**
     * resumed is true between onResume and onPause and gates the error dialog; pageLoading is true
     * from onPageStarted to onPageFinished, so a menu created mid-load can start the refresh
     * animation.
     */
    private boolean resumed, pageLoading = false;
    MenuItem refreshItem;
    /**
     * While false, every geolocation prompt is denied and onCreate leaves WebView geolocation off.
     */
    private boolean geolocationEnabled = false;
    /**
     * Both location permissions are requested together under request code 1, which
     * onRequestPermissionsResult matches.
     */
    private static String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Feeds the four zoom and viewport settings in onCreate that take this flag.
     */
    private boolean zoomSupported = true;
    /**
     * Pending geolocation prompt kept while the permission dialog is open;
     * onRequestPermissionsResult invokes and then clears both fields.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;

    /**
     * Calls a public no-argument WebView method by name through reflection. A missing method, an
     * access failure or an exception thrown inside it is ignored. Nothing happens once webView has
     * been nulled after a renderer crash.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(name);
                m.invoke(webView);
            } catch (NoSuchMethodException nsme) {
                // ignore
            } catch (IllegalAccessException iae) {
                // ignore
            } catch (InvocationTargetException ite) {
                // ignore
            }
        }
    }

    /**
     * Loading is shown by expanding the refresh item's action view, and onPageFinished collapses
     * it again. Does nothing until the options menu exists.
     */
    protected final void animateRefreshItem() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    /**
     * Decides for each navigation whether the WebView loads it or another app handles it, and
     * reports progress and errors back to the activity. lastUrl keeps the last URL handled or let
     * through, which is replayed when the blank page is requested.
     */
    final class UrlLoadingClient extends WebViewClient {

        String lastUrl = "";

        /**
         * Acts only when the failing URL equals currentUrl, so errors for other resources are
         * ignored. The view is switched to the blank page, and the dialog is shown only while the
         * activity is resumed and not finishing.
         */
        private void handleLoadError(final WebView webView, String url) {
            if (currentUrl != null && currentUrl.equals(url)) {
                webView.loadUrl("about:blank");
                if (resumed && !isFinishing()) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Website646777.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reloads currentUrl as it is when the button is tapped.
                            if (currentUrl != null) {
                                webView.loadUrl(currentUrl);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        }

        @TargetApi(24)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
            // API 24 and later route the request's URI straight to handleUrl.
            return handleUrl(view, request.getUrl());
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Non-empty URLs are parsed and routed. A null or empty URL is stored in lastUrl and
            // the load is cancelled by returning true.
            if (url != null && !url.equals("")) {
                Uri uri = Uri.parse(url);
                return handleUrl(view, uri);
            } else {
                lastUrl = url;
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description,
                                    String failingUrl) {
            handleLoadError(webView, failingUrl);
        }

        @Override
        @TargetApi(24)
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            // The newer callback reports errors for every resource. Passing the request URL lets
            // handleLoadError ignore all but the current page.
            handleLoadError(webView, request.getUrl().toString());
        }

        /**
         * Starts an activity for the action and URI and returns true on success. Any exception,
         * such as no app handling it, returns false and shows a short toast when emptyMsgId is
         * nonzero. lastUrl is set before the attempt, so it records the URI even when the launch
         * fails.
         */
        private boolean launchIntent(String action, Uri uri, int emptyMsgId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (emptyMsgId != 0) {
                    Toast.makeText(getApplicationContext(), emptyMsgId, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }

        /**
         * Same pattern as launchIntent, but the intent comes from StoreLinkUtils.createIntent for
         * the scheme, and a failure always shows the generic no-app message.
         */
        private boolean launchExternalIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = StoreLinkUtils.createIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        /**
         * Returns true when the WebView must not load the URI itself. The checks run in order: app
         * links, tel, then mailto, geo, market and vnd.youtube, then custom handling, then plain
         * pages. The middle group is reached unless custom handling is off and the scheme is sms
         * or smsto. In that case the last branch opens the URI externally; for example an sms URI
         * with handleCustomSchemes false goes to launchExternalIntent.
         */
        private boolean handleUrl(WebView view, final Uri uri) {
            final String scheme = uri.getScheme();
            final String url = uri.toString();
            // App links open through StoreLinkUtils, and a failure shows a toast naming the link.
            // Either way the WebView keeps its current page.
            if (UriUtils.isAppLink(uri)) {
                if (!StoreLinkUtils.openAppLink(Website646777.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // tel URIs are converted to a dial URI and open the dialer rather than placing a
                // call.
                launchIntent(Intent.ACTION_DIAL, IntentFactory.rewrite(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (handleCustomSchemes || (!"sms".equals(scheme) && !"smsto".equals(scheme))) {
                if ("mailto".equals(scheme)) {
                    launchIntent(Intent.ACTION_VIEW, IntentFactory.rewrite(uri, 5418), R.string.no_email_clients_configured);
                    return true;
                } else if ("geo".equals(scheme)) {
                    launchIntent(Intent.ACTION_VIEW, IntentFactory.rewrite(uri, 5418), R.string.no_app_found_to_open_map_location);
                    return true;
                } else if ("market".equals(scheme)) {
                    launchIntent(Intent.ACTION_VIEW, IntentFactory.rewrite(uri, 5432), R.string.no_app_found_to_open_market_link);
                    return true;
                } else if ("vnd.youtube".equals(scheme)) {
                    launchIntent(Intent.ACTION_VIEW, IntentFactory.rewrite(uri, 5383), R.string.no_app_found_to_open_url);
                    return true;
                } else if (handleCustomSchemes) {
                    String newUrl = null;
                    Uri intentUri = null;
                    try {
                        if (UriUtils.isWebUri(uri)) {
                            lastUrl = url;
                            return false;
                        }
                        intentUri = IntentFactory.toExternalUri(uri);
                        newUrl = intentUri.toString();
                        try {
                            StoreLinkUtils.openUrl(view.getContext(), newUrl);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = newUrl;
                        return true;
                    } catch (Exception e) {
                        if (UriUtils.isWebUri(uri)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.toDisplayText(UriUtils.getDisplayText(uri))), Toast.LENGTH_SHORT).show();
                        } else if (intentUri != null) {
                            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(intentUri)), Toast.LENGTH_SHORT).show();
                            lastUrl = newUrl;
                            return true;
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayText(uri)), Toast.LENGTH_SHORT).show();
                        }
                    }
                    lastUrl = url;
                    return true;
                } else {
                    // Reached with custom handling off for any scheme not taken above, including
                    // ordinary web URLs. The bundled asset folder URL loads unchanged.
                    if ("file:///android_asset/webkit/".equals(url)) {
                        return false;
                    } else if ("about:blank".equalsIgnoreCase(url)) {
                        Uri lastUriObj = Uri.parse(lastUrl);
                        boolean reRouteToExternalBrowser = false;
                        if (lastUriObj != null) {
                            String prevScheme = lastUriObj.getScheme();
                            reRouteToExternalBrowser = "mivorio".equals(prevScheme) || "tel".equals(prevScheme) || "mailto".equals(prevScheme) || "geo".equals(prevScheme) || "market".equals(prevScheme) || "vnd.youtube".equals(prevScheme) || "sms".equals(prevScheme) || "smsto".equals(prevScheme);
                        }
                        if (reRouteToExternalBrowser) {
                            handleUrl(view, lastUriObj);
                        } else {
                            view.loadUrl(lastUrl);
                        }
                        return true;
                    } else {
                        // Any other URL loads in the WebView and becomes lastUrl.
                        lastUrl = url;
                        return false;
                    }
                }
            } else {
                launchExternalIntent(IntentFactory.rewrite(uri, 5432), scheme);
                return true;
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Marks loading as done, stops the refresh animation and syncs cookies. After the
            // blank page loads, history is cleared so back navigation from it has no earlier
            // entries.
            pageLoading = false;
            if (refreshItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The blank page is not recorded, so currentUrl still names the page to retry or
            // refresh.
            if (!url.equals("about:blank")) {
                currentUrl = url;
            }
            pageLoading = true;
            animateRefreshItem();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // After the renderer process is gone, the WebView is destroyed and dropped. Back,
            // refresh, pause, resume and save all check webView for null before using it.
            // Returning true reports the crash as handled by the app.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            return true;
        }
    }

    /**
     * Grants geolocation when the feature is on and the app already holds both location
     * permissions. Otherwise it stores the WebView callback and asks for the permissions, first
     * showing a rationale dialog when Android says one is due.
     */
    final class PermissionChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                if (ContextCompat.checkSelfPermission(Website646777.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(Website646777.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // Grants without asking WebView to retain the decision, so later requests
                    // prompt again.
                    callback.invoke(origin, true, false);
                } else {
                    // Kept for onRequestPermissionsResult; a newer prompt replaces a pending one.
                    geoCallback = callback;
                    geoOrigin = origin;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Website646777.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Website646777.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int button) {
                                switch (button) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Website646777.this, LOCATION_PERMISSIONS, 1);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Declining answers the page at once; the cancel listener
                                        // below does the same when the dialog is dismissed, so the
                                        // page is still answered.
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };

                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Website646777.this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener);

                        builder.setOnCancelListener(cancelListener);
                        builder.create().show();
                    } else {
                        // No rationale is due, so both permissions are requested directly under
                        // code 1.
                        ActivityCompat.requestPermissions(Website646777.this, LOCATION_PERMISSIONS, 1);
                    }
                }
            } else {
                // Geolocation is off, so every prompt is denied.
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Sets the quota to twice the page's estimated size; an estimate of 5 MB gives a quota
            // of 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Website646777_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Website";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // themeId starts at -1 and is resolved from the color scheme only once.
        if (themeId == -1) {
            themeId = ColorSchemeResolver.resolveThemeId(this);
        }

        this.setToolbarTitle(R.string.Website646777_activity_title);

        // The instance must exist before onResume, onPause and onPageFinished call getInstance.
        CookieSyncManager.createInstance(this);
        webView = findViewById(R.id.webView1);

        webView.setWebChromeClient(new PermissionChromeClient());

        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new UrlLoadingClient());

        // JavaScript must be enabled if you want it to work, obviously
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Database storage is placed under the app's own data directory, built from the package
        // name.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, this view allows mixed content in compatibility mode and
            // accepts third-party cookies.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(zoomSupported);
        // Pinch zoom follows zoomSupported, while the on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomSupported);
        webView.getSettings().setLoadWithOverviewMode(zoomSupported);
        webView.getSettings().setUseWideViewPort(zoomSupported);

        // A download is handed to an app that views the URL with its MIME type; if none exists,
        // StoreLinkUtils.openUrl opens the URL instead.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException anfe) {
                    StoreLinkUtils.openUrl(webView.getContext(), url);
                }
            }
        });

        // Check if an internal page was passed in
        String internalPage = "";
        Intent intent = this.getIntent();
        if (intent != null) {
            // Null when the extra is absent, which the check below allows for.
            internalPage = intent.getStringExtra("com.mivorio.dev518376.app501107.NAVIGATION_PAGE");
        }

        // If an internal page was given, load it
        if (internalPage != null && !internalPage.equals("") && isAssetPage(internalPage)) {
            // Local html files are in the assets directory at this path
            webView.loadUrl("file:///android_asset/Website646777" + internalPage);
        } else if (savedInstanceState != null) {
            // Restores state only when no valid asset page was requested, so an explicit page wins
            // over a recreated session.
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(this.getString(R.string.Website646777_webview_content));
        }
    }

    /**
     * Accepts the page only if, appended to the asset base, it still parses as a file URI under
     * the asset folder with no "." or ".." segment. For example "/index.html" passes, while
     * "/../x" is rejected by the segment check.
     */
    private static boolean isAssetPage(String internalPage) {
        Uri parsed = Uri.parse("file:///android_asset/Website646777" + internalPage);
        String path = parsed.getPath();
        if (!"file".equals(parsed.getScheme()) || path == null || !path.startsWith("/android_asset/")) {
            return false;
        }
        for (String segment : parsed.getPathSegments()) {
            if ("..".equals(segment) || ".".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        // Kept for animateRefreshItem; a menu created while a page is loading starts the animation
        // at once.
        refreshItem = menu.findItem(R.id.refresh);

        if (pageLoading) {
            animateRefreshItem();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            // Back steps through WebView history before leaving the screen.
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    // Loads currentUrl rather than reloading, because after an error the view
                    // shows the blank page while currentUrl still holds the failed page. reload is
                    // used only when no page has started.
                    if (currentUrl != null) {
                        webView.loadUrl(currentUrl);
                    } else {
                        webView.reload();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView and cookie syncing; clearing resumed stops error dialogs from
        // appearing while paused.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the location request. Access is granted only if the result array is non-empty
        // and every entry is granted, so an empty array counts as denied. The pending fields are
        // then cleared so a later result cannot reuse them.
        if (requestCode == 1) {
            if (geoCallback != null && geoOrigin != null) {
                boolean allGranted = true;

                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            break;
                        }
                    }
                } else {
                    allGranted = false;
                }

                geoCallback.invoke(geoOrigin, allGranted, false);
                geoCallback = null;
                geoOrigin = null;
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: resumes the WebView and cookie syncing and allows error dialogs again.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save the state of the WebView
        if (webView != null) {
            // The saved state is what onCreate passes to restoreState when no asset page is
            // requested.
            webView.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return helper.hasReachableParent(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    /**
     * -1 means not yet resolved; onCreate fills it in.
     */
    int themeId = -1;

    private int spareIndex = -1;
    /**
     * While false, handleUrl never takes its custom-scheme branch, and sms and smsto URIs open
     * through launchExternalIntent.
     */
    private boolean handleCustomSchemes = false;
    private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();
}
