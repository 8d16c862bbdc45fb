package com.mivorio.dev518376.app501107;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Website646777Test {

    private static Website646777 start(Intent intent) {
        ActivityController<Website646777> controller = Robolectric.buildActivity(Website646777.class, intent);
        return controller.setup().get();
    }

    @Test
    public void startsWithItsLayoutTitleAndActionBar() {
        Website646777 activity = start(new Intent());
        WebView webView = activity.findViewById(R.id.webView1);
        assertNotNull(webView);
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        assertEquals("Website", String.valueOf(actionBar.getTitle()));
        assertEquals("file:///android_asset/Website646777/index.html", shadowOf(webView).getLastLoadedUrl());
    }
}
