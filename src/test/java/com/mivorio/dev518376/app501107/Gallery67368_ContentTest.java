package com.mivorio.dev518376.app501107;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Gallery67368_ContentTest {

    @After
    public void resetGlide() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    private static Gallery67368_Content start(Intent intent) {
        return Robolectric.buildActivity(Gallery67368_Content.class, intent).setup().get();
    }

    /** Loops the main looper while Glide decodes on its own threads, until the photo shows. */
    private static Drawable awaitPhoto(View page) throws InterruptedException {
        ImageView photo = page.findViewById(R.id.photo);
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return photo.getDrawable();
    }

    private static View currentPage(Gallery67368_Content activity) {
        int position = activity.viewPager.getCurrentItem();
        return ((PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.viewPager, position)).getView();
    }

    @Test
    public void startsWithOnePagePerPhoto() {
        Gallery67368_Content activity = start(new Intent());
        PhotoViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        assertEquals("Gallery", String.valueOf(actionBar.getTitle()));
    }

    @Test
    public void opensTheIndexedPageAndShowsItsPhotoTitleAndCaption() throws Exception {
        Gallery67368_Content activity = start(new Intent().putExtra("index_position", 2));
        assertEquals(2, activity.viewPager.getCurrentItem());
        View page = currentPage(activity);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A blue photo", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        assertNotNull(awaitPhoto(page));
    }
}
