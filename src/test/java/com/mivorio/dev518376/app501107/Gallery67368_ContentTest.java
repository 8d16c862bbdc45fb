/*
 * Robolectric tests that drive the Gallery67368_Content screen end to end. Each test builds a
 * fresh activity from an intent, optionally with saved state, runs it through setup, and idles the
 * main looper so fragment pages and posted work settle. The helpers reach into the activity's
 * pager adapter for page views, read the options menu Robolectric recorded, build a context menu
 * as a long press on the current photo would, and unwrap the intent inside the last chooser.
 * Granting storage registers LegacyMediaStore under the media authority, and Glide is reset after
 * every test so loads do not carry over.
 */
package com.mivorio.dev518376.app501107;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Gallery67368_ContentTest {

    /**
     * Asset folder holding the three gallery photos; asset() reads the expected bytes from here.
     */
    private static final String ASSET_DIR = "Gallery67368/gallery_501107_518376_67368/";
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The device's media store as an app with legacy storage sees it: rows found by file path.
     * Robolectric's own media provider refuses a _data column.
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Row ids are the list position plus one, so the first inserted path gets id 1.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Treats the first selection argument as a file path. A known path gives one row
            // holding its id, and an unknown path gives an empty cursor. addRow needs the
            // projection to have exactly one column.
            int index = paths.indexOf(args[0]);
            if (index >= 0) {
                cursor.addRow(new Object[]{index + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // Returns the table Uri with the new row id appended; the second insert, for example,
            // gives id 2.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ActivityController<Gallery67368_Content> controller;
    private Gallery67368_Content activity;

    @After
    public void resetGlide() throws Exception {
        // Glide keeps a process-wide singleton, so it is reset after each test to stop one test's
        // loads and caches from serving the next.
        TestSupport.resetGlide();
    }

    private Gallery67368_Content start(Intent intent) {
        return start(intent, null);
    }

    private Gallery67368_Content start(Intent intent, Bundle savedState) {
        controller = Robolectric.buildActivity(Gallery67368_Content.class, intent);
        // setup drives the activity through create, start, post-create, resume and visible. The
        // bundle variant hands the saved state to onCreate and onRestoreInstanceState.
        activity = (savedState == null ? controller.setup() : controller.setup(savedState)).get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as fragment transactions and delivered
        // broadcasts, before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View page(int position) {
        // Asks the adapter for the page fragment at the position and returns its view, which is
        // null if that fragment has no view yet.
        return ((PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.viewPager, position)).getView();
    }

    private Menu optionsMenu() {
        // The menu the activity built in onCreateOptionsMenu, as Robolectric recorded it.
        return shadowOf(activity).getOptionsMenu();
    }

    private ContextMenuBuilder longPressPhoto() {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Builds the context menu the way a long press would, through the current page's photo
        // view that was registered for context menus.
        page(activity.viewPager.getCurrentItem()).findViewById(R.id.photo).createContextMenu(menu);
        return menu;
    }

    private Intent chosen() {
        // Consumes the next started activity, so two calls check two separate starts. That
        // activity must be a chooser, and the intent it wraps is returned.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private byte[] asset(String name) throws IOException {
        // Raw asset bytes, compared byte for byte with exported or shared copies.
        return TestSupport.read(activity.getAssets().open(ASSET_DIR + name));
    }

    private static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(WRITE);
        // Grants the storage permission to the application and installs LegacyMediaStore under the
        // real media authority, so exports insert their rows there.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    @Test
    public void startsWithOnePagePerPhoto() {
        start(new Intent());
        PhotoViewPager pager = activity.findViewById(R.id.pager);
        // Three photos in the asset folder give three pages, and without an index extra the pager
        // opens on the first.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        assertEquals("Gallery", String.valueOf(actionBar.getTitle()));
    }

    @Test
    public void opensTheIndexedPageAndShowsItsPhotoTitleAndCaption() throws Exception {
        // The index_position extra chooses the opening page, here the third.
        start(new Intent().putExtra("index_position", 2));
        assertEquals(2, activity.viewPager.getCurrentItem());
        View page = page(2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A blue photo", ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        // Glide decodes off the main thread, so the loop alternates real sleeps with looper idling
        // for up to about two seconds (100 rounds of 20 ms) until a drawable arrives.
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void wallpaperAsksForStoragePermissionWithRationaleFirst() {
        start(new Intent());
        // With no rationale due, the first tap requests the permission with request code 2 and
        // shows no dialog.
        assertTrue(activity.onOptionsItemSelected(optionsMenu().findItem(R.id.set_as_wallpaper)));
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertNull(ShadowDialog.getLatestDialog());

        // With a rationale due, the same tap shows a dialog first, and its positive button then
        // makes the permission request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        activity.onOptionsItemSelected(optionsMenu().findItem(R.id.set_as_wallpaper));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantedWallpaperIsExportedUnderAFreeNameAndOfferedToSetAs() throws IOException {
        start(new Intent().putExtra("index_position", 1));
        activity.onOptionsItemSelected(optionsMenu().findItem(R.id.set_as_wallpaper));
        grantStorage();
        // Simulates the user granting the earlier request; the activity then exports the current
        // photo, green.jpg at index 1, and offers it to a chooser.
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent attach = chosen();
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attach intent points at a media store row, not at a file path.
        assertEquals("media", attach.getData().getAuthority());
        File dir = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "Rasta Wallpapers");
        // The first export is named wallpaper.jpg inside the pictures folder.
        assertArrayEquals(asset("green.jpg"), TestSupport.read(new FileInputStream(new File(dir, "wallpaper.jpg"))));

        ContextMenuBuilder menu = longPressPhoto();
        assertEquals("Photo", String.valueOf(menu.getHeaderTitle()));
        assertEquals("Set as wallpaper", String.valueOf(menu.getItem(0).getTitle()));
        // The first context menu item takes the same path; because wallpaper.jpg already exists,
        // the second export is written as wallpaper1.jpg.
        assertTrue(activity.onContextItemSelected(menu.getItem(0)));
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen().getAction());
        assertArrayEquals(asset("green.jpg"), TestSupport.read(new FileInputStream(new File(dir, "wallpaper1.jpg"))));
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectlyOrThroughTheFallback() throws IOException {
        grantStorage();
        start(new Intent());
        // With activity checks on, starting an intent that no app resolves throws, so the chooser
        // cannot open and the wallpaper ends up set directly, as the bitmap check shows.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.onOptionsItemSelected(optionsMenu().findItem(R.id.set_as_wallpaper));
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two change broadcasts still produce only one success toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        // Once a picker activity answers ACTION_SET_WALLPAPER with the default category, the next
        // tap starts that picker.
        ComponentName picker = new ComponentName("wallpaper", "wallpaper.Picker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(picker, filter);
        activity.onOptionsItemSelected(optionsMenu().findItem(R.id.set_as_wallpaper));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void deniedOrCancelledPermissionDoesNothing() {
        start(new Intent());
        // Neither a denial nor an empty result, as a cancelled request returns, starts any
        // activity.
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharesTheCurrentPhotoThroughTheFileProvider() throws IOException {
        start(new Intent().putExtra("index_position", 2));
        MenuItem share = optionsMenu().findItem(R.id.share);
        // Blue, at index 2, is shared as ACTION_SEND with a read grant on the stream Uri.
        assertTrue(activity.onOptionsItemSelected(share));
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream comes from the app's file provider and holds the same bytes as the asset.
        assertEquals("com.mivorio.dev518376.app501107.provider", uri.getAuthority());
        assertArrayEquals(asset("blue.jpg"), TestSupport.read(activity.getContentResolver().openInputStream(uri)));

        ContextMenuBuilder menu = longPressPhoto();
        // Share is the second context item when wallpapers are allowed.
        assertEquals("Share", String.valueOf(menu.getItem(1).getTitle()));
        assertTrue(activity.onContextItemSelected(menu.getItem(1)));
        assertEquals(Intent.ACTION_SEND, chosen().getAction());

        // A failed copy starts nothing.
        File files = activity.getFilesDir();
        // Replaces the files directory with a plain file so copying the photo fails; the item is
        // still consumed, but no chooser starts.
        for (File file : files.listFiles()) {
            file.delete();
        }
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(activity.onOptionsItemSelected(share));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void captionStateIsSavedRestoredAndAppliedOnPageChanges() {
        start(new Intent());
        // This screen's options menu has no captions item.
        assertNull(optionsMenu().findItem(R.id.captions));
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // Captions start hidden, and that state is saved under CaptionState.
        assertFalse(saved.getBoolean("CaptionState"));

        // Restoring with true makes the first page's caption visible.
        saved.putBoolean("CaptionState", true);
        start(new Intent(), saved);
        View caption = page(0).findViewById(R.id.photo_caption);
        assertEquals(View.VISIBLE, caption.getVisibility());

        start(new Intent());
        ((PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.viewPager, 2)).setCaptionVisible(true, true);
        // Sets a non-null active view first, so the page change has something to clear.
        activity.viewPager.activeView = activity.viewPager;
        activity.viewPager.setCurrentItem(1, false);
        idle();
        assertNull(activity.viewPager.activeView);
        // Although page 2's caption was just shown, the screen's own caption state, false here, is
        // applied again after the page change.
        assertEquals(View.GONE, page(2).findViewById(R.id.photo_caption).getVisibility());
    }

    @Test
    public void wallpaperItemsAreAbsentWhenWallpapersAreDisabled() {
        // Set before start, so both menus are built with wallpapers unsupported.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsWallpaperSupported(false);
        start(new Intent());
        assertNull(optionsMenu().findItem(R.id.set_as_wallpaper));
        ContextMenuBuilder menu = longPressPhoto();
        // Only Share remains in the context menu.
        assertEquals(1, menu.size());
        assertEquals("Share", String.valueOf(menu.getItem(0).getTitle()));
    }

    @Test
    public void detailScreenIsPinnedAndGoesUpToTheWebScreen() {
        start(new Intent());
        // This screen overrides the overlay with the pinned variant.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getDetailOverridesResId());
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Home goes to the first declared parent, Website646777, and finishes this screen.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(Website646777.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerStandInCollapsesTheAdContainer() {
        start(new Intent());
        // BannerAds collapses the content ad container during setup.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }
}
