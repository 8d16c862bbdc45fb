/*
 * Base activity for the app's screens. onCreate runs in a fixed order: theme overlay,
 * super.onCreate, the subclass content view, action bar setup, and then a start event to
 * AnalyticsTracker. Subclasses answer abstract questions that steer each step. The Up button asks
 * the nested ActivityHelper for the first manifest-declared parent class other than the screen's
 * own, starts it and finishes the current screen. The helper is a single static instance shared by
 * all screens and keeps no state between calls.
 */
package com.mivorio.dev518376.app501107;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the detail theme overrides, sets the content view, shows the
 * action bar with an Up arrow when a parent screen is reachable, and reports the screen start.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    private static final ActivityHelper parentFinder = new ActivityHelper();

    /**
     * Sent as the label of the start event at the end of onCreate.
     */
    protected abstract String getActivityTitleForAnalytics();

    /**
     * Sent as the category of that same start event.
     */
    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Candidate Up targets, tried in array order; the first one that the manifest declares and
     * that is not this class wins.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    /**
     * Only decides whether the Up arrow is drawn. Pressing home still looks up a parent on its
     * own.
     */
    protected abstract boolean isParentReachable();

    /**
     * When false the action bar is hidden, and isParentReachable is not asked.
     */
    protected abstract boolean isToolbarEnabled();

    /**
     * Runs after super.onCreate and before the action bar is read, so a toolbar installed here is
     * the one that gets configured.
     */
    protected abstract void setContentView();

    /**
     * Detail screens get this overlay applied before super.onCreate; subclasses override it to
     * choose another style.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // The overlay is applied with force true and before super.onCreate, so its attributes
            // override the manifest theme before the window and views are created.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        // Null when the theme has no action bar and the content set no support toolbar; the setup
        // is then skipped.
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
        AnalyticsTracker.trackEvent(getActivityTypeForAnalytics(), "Start", getActivityTitleForAnalytics());
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Called when ads may be loaded after the content; screens with ad slots load them here.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The parent is resolved again on every press, reading the manifest through the
            // package manager rather than a cached value.
            ComponentName parent = parentFinder.findReachableParent(this);
            if (parent != null) {
                // Starts the parent with an explicit component intent, then finishes this screen
                // so Back does not return to it.
                startActivity(new Intent().setComponent(parent));
                finish();
                return true;
            }
        }
        // Reached for other items, or when no declared parent exists, and leaves handling to the
        // default.
        return super.onOptionsItemSelected(item);
    }

    static class ActivityHelper {

        /**
         * True when a class named by getParentClassNamesArray() is an activity that the manifest
         * declares and is not the calling activity. The style does not change the answer.
         */
        boolean hasReachableParent(MivorioActivity activity, String style) {
            return findReachableParent(activity) != null;
        }

        ComponentName findReachableParent(MivorioActivity activity) {
            // An empty array yields null; otherwise the order of the array sets the priority.
            for (String className : activity.getParentClassNamesArray()) {
                // Skipping the screen's own class stops Up from restarting the same screen.
                if (className.equals(activity.getClass().getName())) {
                    continue;
                }
                ComponentName parent = new ComponentName(activity, className);
                try {
                    // Only checks that the manifest declares the component; the returned info is
                    // discarded.
                    activity.getPackageManager().getActivityInfo(parent, 0);
                    return parent;
                } catch (PackageManager.NameNotFoundException e) {
                    // Not declared in the manifest: not reachable.
                }
            }
            return null;
        }
    }
}
