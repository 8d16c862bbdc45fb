/*
 * Robolectric unit tests for the app's smaller parts, grouped by the class under test: the asset
 * provider, Glide configuration, the image targets, the recycler view, the object pool, flag bits
 * and the audio receiver. Each group goes through a public entry point, such as the content
 * resolver, Glide's request pipeline or a real view hierarchy, and uses small recording helpers
 * instead of mocks. Glide is reset after every test because several tests start real loads.
 */
package com.mivorio.dev518376.app501107;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SquaringDrawable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    private static final String PHOTO = "Gallery67368/gallery_501107_518376_67368/red.jpg";
    /**
     * Base content Uri of the asset provider; the asset path follows the authority.
     */
    private static final String ASSETS = "content://com.mivorio.dev518376.app501107.FileAssetProvider/";

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetGlide() throws Exception {
        TestSupport.resetGlide();
    }

    // FileAssetProvider

    @Test
    public void assetProviderDescribesAndOpensAssets() throws IOException {
        ContentResolver resolver = context.getContentResolver();
        byte[] photo = TestSupport.read(context.getAssets().open(PHOTO));
        Uri uri = Uri.parse(ASSETS + PHOTO);

        // A query for an existing asset returns one row with its file name, byte size, JPEG type
        // and the file name again in _data.
        Cursor row = resolver.query(uri, null, null, null, null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("red.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        assertEquals("red.jpg", row.getString(row.getColumnIndex("_data")));
        row.close();

        // A missing asset still yields a row, but one that has no size column.
        Cursor missing = resolver.query(Uri.parse(ASSETS + "none.jpg"), null, null, null, null);
        assertEquals(1, missing.getCount());
        assertEquals(-1, missing.getColumnIndex(OpenableColumns.SIZE));
        missing.close();

        AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
        assertArrayEquals(photo, TestSupport.read(fd.createInputStream()));
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
        assertArrayEquals(photo, TestSupport.read(typed.createInputStream()));
    }

    @Test
    public void assetProviderReportsAMissingAsset() {
        Uri uri = Uri.parse(ASSETS + "none.jpg");
        try {
            context.getContentResolver().openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // Both open calls report the missing asset with the same message, which names the Uri.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
        try {
            context.getContentResolver().openTypedAssetFileDescriptor(uri, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }

    // GlideConfiguration

    @Test
    public void glideTakesItsConfigurationFromTheManifest() throws Exception {
        List<GlideModule> modules = new ManifestParser(context).parse();
        // The manifest declares exactly one Glide module, and it is GlideConfiguration.
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);
        // getDecodeFormat is not public, so reflection is used to read the format that the module
        // set.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(context)));
    }

    // ColorFilterImageViewTarget

    /** A drawable of the given size that records what is done to it. */
    static final class RecordingDrawable extends GlideDrawable {
        final int width;
        final int height;
        /**
         * The last filter set, compared by identity to tell whether a new filter object was made.
         */
        ColorFilter filter;
        boolean running;
        int loopCount;

        RecordingDrawable(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override public boolean isAnimated() { return false; }
        @Override public void setLoopCount(int loopCount) { this.loopCount = loopCount; }
        @Override public void start() { running = true; }
        @Override public void stop() { running = false; }
        @Override public boolean isRunning() { return running; }
        @Override public void draw(Canvas canvas) { }
        @Override public void setAlpha(int alpha) { }
        @Override public void setColorFilter(ColorFilter colorFilter) { filter = colorFilter; }
        @Override public int getOpacity() { return PixelFormat.OPAQUE; }
        @Override public int getIntrinsicWidth() { return width; }
        @Override public int getIntrinsicHeight() { return height; }
    }

    private static ImageView view(int width, int height) {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Lays the view out at a fixed size so the target sees real view dimensions.
        view.layout(0, 0, width, height);
        return view;
    }

    @Test
    public void colorFilterTargetShowsDrawablesFilteredAndReappliesItsMatrix() {
        ImageView view = view(100, 50);
        // Even an identity matrix puts a ColorMatrixColorFilter on every drawable the target
        // shows.
        ColorFilterImageViewTarget target = new ColorFilterImageViewTarget(view, new ColorMatrix());

        RecordingDrawable placeholder = new RecordingDrawable(10, 10);
        target.setDrawable(placeholder);
        assertSame(placeholder, view.getDrawable());
        assertTrue(placeholder.filter instanceof ColorMatrixColorFilter);

        RecordingDrawable photo = new RecordingDrawable(40, 40);
        // The ready photo replaces the placeholder, receives a filter, is set to loop forever and
        // is started.
        target.onResourceReady(photo, null);
        assertSame(photo, view.getDrawable());
        ColorFilter first = photo.filter;
        assertNotNull(first);
        assertEquals(GlideDrawable.LOOP_FOREVER, photo.loopCount);
        assertTrue(photo.running);

        // A null matrix leaves the current filter in place, while a new matrix replaces it with a
        // new filter object.
        target.setColorMatrix(null);
        assertSame(first, photo.filter);
        target.setColorMatrix(new ColorMatrix());
        assertNotSame(first, photo.filter);

        // Lifecycle stop and start pause and resume the drawable that is shown.
        target.onStop();
        assertFalse(photo.running);
        target.onStart();
        assertTrue(photo.running);
    }

    @Test
    public void colorFilterTargetSquaresOnlyNearSquareDrawablesInNearSquareViews() {
        // A 100 by 104 view and a 50 by 51 drawable are both near square, so the drawable is
        // wrapped in a SquaringDrawable sized to the view's width of 100.
        ImageView square = view(100, 104);
        new ColorFilterImageViewTarget(square, null).onResourceReady(new RecordingDrawable(50, 51), null);
        assertTrue(square.getDrawable() instanceof SquaringDrawable);
        assertEquals(100, square.getDrawable().getIntrinsicWidth());

        // A 2:1 view leaves the same near-square drawable unwrapped.
        ImageView wide = view(200, 100);
        new ColorFilterImageViewTarget(wide, null).onResourceReady(new RecordingDrawable(50, 51), null);
        assertTrue(wide.getDrawable() instanceof RecordingDrawable);

        // A square view with an 80 by 40 drawable also leaves it unwrapped.
        ImageView other = view(100, 100);
        new ColorFilterImageViewTarget(other, null).onResourceReady(new RecordingDrawable(80, 40), null);
        assertTrue(other.getDrawable() instanceof RecordingDrawable);
    }

    // ClearingTarget

    @Test
    public void clearingTargetKeepsItsRequestInTheHolderAndGlideClearsIt() {
        // A one-element array lets the anonymous holder store the request it is given.
        final Request[] held = new Request[1];
        RequestHolder holder = new RequestHolder() {
            public Request getRequest() { return held[0]; }
            public void setRequest(Request request) { held[0] = request; }
        };
        ClearingTarget<GlideDrawable> target = new ClearingTarget<>(holder);
        // into() stores the new request through the holder; override fixes the size at 10 by 10 so
        // no layout is needed.
        Glide.with(context).load("file:///android_asset/" + PHOTO).override(10, 10).into(target);
        Request request = held[0];
        assertSame(request, target.getRequest());
        assertTrue(request.isRunning());

        // Clearing cancels the request and sets the holder's request to null.
        Glide.clear(target);
        assertTrue(request.isCancelled());
        assertNull(held[0]);

        final int[] size = new int[2];
        try {
            // The callback receives Integer.MIN_VALUE for both width and height, and the call then
            // ends in IllegalArgumentException.
            target.getSize((width, height) -> { size[0] = width; size[1] = height; });
            fail();
        } catch (IllegalArgumentException expected) {
            assertArrayEquals(new int[]{Integer.MIN_VALUE, Integer.MIN_VALUE}, size);
        }
    }

    // DetachingRecyclerView

    @Test
    public void detachedRecyclerViewDropsItsAdapter() {
        // A set-up activity gives the list a window, so removing it later is a real detach.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DetachingRecyclerView list = new DetachingRecyclerView(activity);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return 1; }
        });
        activity.setContentView(list);
        assertNotNull(list.getAdapter());
        ((ViewGroup) list.getParent()).removeView(list);
        // Removing the list from its parent detaches it, and the adapter is dropped.
        assertNull(list.getAdapter());
    }

    // SparseObjectPool

    static final class Pool extends SparseObjectPool<Object> {
        /**
         * Records every element handed to recycleElement, in order.
         */
        final List<Object> recycled = new ArrayList<>();

        Pool(int minCapacity, int chunkSize) {
            super(minCapacity, chunkSize);
        }

        @Override protected Object createElement() { return new Object(); }
        @Override protected Object[] newArray(int size) { return new Object[size]; }
        @Override protected void recycleElement(Object element) { recycled.add(element); }
    }

    @Test
    public void poolGivesOneElementPerIndexAndKeepsThemWhenItGrows() {
        // A pool with minimum capacity 4 and chunk size 16, grown by ensureCapacity(10, 8) before
        // use.
        Pool pool = new Pool(4, 16);
        pool.ensureCapacity(10, 8);
        Object three = pool.obtain(3);
        assertNotNull(three);
        // The same index gives the same element back, and a different index gets a different one.
        assertSame(three, pool.obtain(3));
        assertNotSame(three, pool.obtain(4));

        // Growing keeps existing elements, reaches index 31 and recycles nothing.
        pool.ensureCapacity(20, 31);
        assertSame(three, pool.obtain(3));
        assertNotNull(pool.obtain(31));
        assertTrue(pool.recycled.isEmpty());
    }

    @Test
    public void poolRecyclesAnElementLeftByAnotherIndexInModuloMode() {
        Pool pool = new Pool(4, 4);
        pool.ensureCapacity(4, 100);
        Object one = pool.obtain(1);
        // With 4 slots, index 5 falls in slot 1 (5 mod 4), so taking it recycles the element that
        // index 1 left and hands the same object back for 5.
        assertSame(one, pool.obtain(5));
        assertEquals(1, pool.recycled.size());
        // Asking for 5 again finds 5 already in the slot, so nothing more is recycled.
        assertSame(one, pool.obtain(5));
        assertEquals(1, pool.recycled.size());

        // Grows to 12 slots: 5 stays in slot 5, and 17 now shares it.
        pool.ensureCapacity(10, 100);
        assertSame(one, pool.obtain(5));
        assertEquals(1, pool.recycled.size());
        // 17 mod 12 is 5, so the slot's element is recycled once more and reused for 17.
        assertSame(one, pool.obtain(17));
        assertEquals(2, pool.recycled.size());
    }

    // FlagUtils

    @Test
    public void flagIsTheBitOfValueEight() {
        // 8 (binary 1000) and 12 (1100) have the bit set; 4 (0100) and 7 (0111) do not.
        assertTrue(FlagUtils.isFlagSet(8));
        assertTrue(FlagUtils.isFlagSet(12));
        assertFalse(FlagUtils.isFlagSet(4));
        assertFalse(FlagUtils.isFlagSet(7));
    }

    // InterstitialHelperBase.AudioServiceReceiver

    /**
     * A playback broadcast. Its action and extra names are hidden (empty) in this build, so the
     * state and the item share one name; the intent answers each by its type.
     */
    private static Intent playback(String state, final AudioItem item) {
        // Returns the given item for any parcelable lookup, whatever name is asked, while putExtra
        // stores the state string.
        return new Intent("") {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        }.putExtra("", state);
    }

    @Test
    public void audioReceiverCapturesThePausedItemOnceWhileOneIsAwaited() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem first = new AudioItem();
        // The receiver works on static fields, so the test sets both of them before sending
        // anything.
        InterstitialHelperBase.currentAudioItem = null;
        InterstitialHelperBase.awaitingAudioItem = true;

        // A Playing broadcast does not capture the item.
        receiver.onReceive(context, playback("Playing", first));
        assertNull(InterstitialHelperBase.currentAudioItem);
        // The first Paused broadcast captures its item and ends the wait.
        receiver.onReceive(context, playback("Paused", first));
        assertSame(first, InterstitialHelperBase.currentAudioItem);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);
        // With no wait pending, a later Paused item is ignored.
        receiver.onReceive(context, playback("Paused", new AudioItem()));
        assertSame(first, InterstitialHelperBase.currentAudioItem);
    }
}
