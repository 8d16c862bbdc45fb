/*
 * Hides the given container with GONE, so no ad is shown and the slot takes no space in the
 * layout.
 */
package com.mivorio.dev518376.app501107;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this build: no ad is served, so the
 * container is collapsed.
 */
public final class BannerAds {

    public static void load(Activity activity, LinearLayout container, AdSettings.AdPosition position) {
        container.setVisibility(View.GONE);
    }
}
