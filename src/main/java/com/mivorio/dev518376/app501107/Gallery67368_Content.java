/*
 * Shows the photos bundled as app assets in a swipeable pager, and lets the user share the current
 * photo or set it as wallpaper. File names come from a string array; PhotoPagerAdapter builds one
 * PhotoViewerFragment per page and keeps weak references to them, so the captions toggle can reach
 * the live pages. The wallpaper path first checks storage permission. Below API 9 it then streams
 * the asset straight into WallpaperManager; otherwise it exports the file to the public Pictures
 * folder, resolves a MediaStore URI and opens a "set as" chooser. Caption visibility survives
 * recreation under the "CaptionState" key, and the wallpaper-change receiver lives from onCreate
 * to onDestroy.
 */
package com.mivorio.dev518376.app501107;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery67368_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Built in onCreate; onOptionsItemSelected also reads its fragmentRefs map to reach pages
     * other than the current one.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedPosition = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the launching intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity is constructed; it gates the wallpaper menu entries,
     * setWallpaper and setAsPicture.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * While false, onCreateOptionsMenu removes the captions item, so captionsShown can only change
     * through saved instance state.
     */
    private boolean captionsAvailable = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears wallpaper changes
     * while this activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call. The receiver then shows
     * the success toast for that change only, and clears the flag; an IOException clears it
     * instead.
     */
    private boolean wallpaperPending = false;
    private boolean captionsShown = captionsAvailable;
    private ViewerSettings viewerSettings = null;
    private static MivorioActivity.ActivityHelper parentChecker = new MivorioActivity.ActivityHelper();
    /**
     * Set to 2 before each permission request; onRequestPermissionsResult matches that same
     * literal 2 to resume the wallpaper action.
     */
    private int storagePermissionRequestCode;

    private Uri exportPhoto(int index, boolean isWallpaper) {
        String assetPath = getPhotoAssetPath(index);

        if (assetPath != "") {
            Uri fileUri = Uri.parse(assetPath);

            if (fileUri != null) {
                String filename = fileUri.getLastPathSegment();
                // The suffix keeps the dot, e.g. "sunset.jpg" gives ".jpg". In wallpaper mode the
                // base name becomes "wallpaper", so the copy is named "wallpaper.jpg", or
                // "wallpaper1.jpg" if that file already exists.
                String suffix = filename.substring(filename.lastIndexOf("."));

                if (isWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        suffix = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        suffix = ".jpg";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        suffix = ".jpg";
                    }
                }

                File  exportDir;

                // From API 8 the system supplies the public Pictures directory; older releases
                // build the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Rasta Wallpapers");
                } else {
                    exportDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Rasta Wallpapers");
                }

                // Creates the whole folder chain on the first export; later exports reuse it.
                if (!exportDir.exists()) {
                    exportDir.mkdirs();
                }

                String exportFileUriString = exportDir.getAbsolutePath();

                if (exportFileUriString != null) {
                    exportFileUriString = buildUniqueFileUri(exportFileUriString, filename, suffix);
                }

                fileUri = null;
                File outputFile = null;

                if (exportFileUriString != null) {
                    fileUri = Uri.parse(exportFileUriString);

                    if (fileUri != null) {
                        outputFile = new File(fileUri.getPath());
                    }
                }

                if (outputFile != null) {
                    try {
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetFd, outputFile);

                        // Asks the media scanner to index the new file, so it shows up in
                        // MediaStore and in gallery apps.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns
     * its content Uri (EXTERNAL_CONTENT_URI with the row id appended). With no row but an existing
     * file, it inserts a row holding only the path and returns the Uri from insert. Otherwise it
     * returns null. The finally block closes the cursor on every path, including the early
     * returns.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor imageQueryCursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { filePath },
                null);

        try {
            if (imageQueryCursor != null && imageQueryCursor.moveToFirst()) {
                int id = imageQueryCursor.getInt(imageQueryCursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));

                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.ImageColumns.DATA, filePath);

                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } finally {
            if (imageQueryCursor != null) {
                imageQueryCursor.close();
            }
        }

        return null;
    }

    private static String buildUniqueFileUri(String directoryPath, String baseFilename, String extension) {
        String filename = baseFilename + extension;
        File f = new File(directoryPath, filename);
        int index = 0;

        while (f.exists()) {
            index += 1;
            filename = baseFilename + index + extension;
            f = new File(directoryPath, filename);
        }

        return "file://" + directoryPath + File.separator + filename;
    }

    /**
     * With the write-storage permission already granted, it sets the current page as wallpaper at
     * once. Otherwise it requests the permission, after a rationale dialog when the system asks
     * for one. The wallpaper is then set from onRequestPermissionsResult, and only if the user
     * grants it.
     */
    private void setWallpaperWithPermissionCheck() {
        storagePermissionRequestCode = 2;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int button) {
                                // Both dialog buttons share this listener, so the request is made
                                // only for the positive button; cancel simply dismisses.
                                if (button == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery67368_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            storagePermissionRequestCode);
                                }
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        storagePermissionRequestCode);
            }
        } else {
            setWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Reacts to every wallpaper-changed broadcast, but shows the success toast only once per
     * direct set, because it clears wallpaperPending.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Applies the current caption setting to the page being left and to the one coming in, so both
     * halves shown during a swipe agree.
     */
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        updateFragmentState(position, captionsShown, false);
        updateFragmentState(position + 1, captionsShown, false);
    }

    public final void onPageSelected(int position) {
        viewPager.activeView = null;

        updateFragmentState(position, captionsShown, false);
    }

    /**
     * Ignores indexes outside 0..count-1, e.g. position+1 on the last page. instantiateItem
     * returns the existing fragment for that position, or creates one, and it also refreshes
     * fragmentRefs.
     */
    private void updateFragmentState(int fragmentIndex, boolean captionsShown, boolean photoCaptionBorderless) {
        if (fragmentIndex >= 0 && fragmentIndex < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, fragmentIndex);

            if (fragment != null) {
                fragment.setCaptionVisible(captionsShown, photoCaptionBorderless);
            }
        }
    }

    /**
     * fragmentRefs maps each position to a weak reference. A new reference replaces the old one on
     * every instantiateItem, and destroyItem clears it, so the map never keeps a fragment alive;
     * entries stay in the map but may yield null.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // Reads the resource array on every call; the page count is the number of file
            // entries.
            return getResources().getStringArray(R.array.Gallery67368_photo_files).length;
        }

        @Override
        public final Fragment getItem(int index) {
            Resources resources = getResources();

            if (resources != null) {
                // The files, titles and captions arrays are indexed together, so titles and
                // captions need at least as many entries as files.
                String elements[] = resources.getStringArray(R.array.Gallery67368_photo_files);
                String titles[] = resources.getStringArray(R.array.Gallery67368_photo_titles);
                String captions[] = resources.getStringArray(R.array.Gallery67368_photo_captions);

                if (elements != null && titles != null && captions != null) {
                    // The prefix must match getPhotoAssetPath. captionsShown and viewerSettings are
                    // taken as they are when the page is built.
                    return PhotoViewerFragment.newInstance("Gallery67368/gallery_501107_518376_67368/" + elements[index], titles[index], captions[index], captionsShown, viewerSettings);
                }
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);

            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

                if (fragmentRef != null) {
                    fragmentRef.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return object;
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery67368_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned counterpart, so this screen always uses
        // a pinned layout; any other style is returned unchanged.
        int overridesResId = super.getDetailOverridesResId();

        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        }

        return overridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() { return true; }

    /**
     * Uses the static parentChecker shared by every instance of this activity.
     */
    @Override
    protected boolean isParentReachable() { return parentChecker.hasReachableParent(this, "material"); }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    /**
     * Below API 9, unless the fallback forces the chooser, it streams the asset straight into
     * WallpaperManager and logs the analytics events only after that succeeds; failure shows a
     * toast. On newer releases it delegates to setAsPicture. An empty asset path does nothing.
     */
    private void setWallpaper(int position)
    {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.forceChooser()) {
                String assetPath = getPhotoAssetPath(position);

                if (assetPath != "") {
                    try {
                        wallpaperPending = true;

                        InputStream s = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(s);
                        } finally {
                            s.close();
                        }

                        getActivityTitleForAnalytics();
                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", assetPath);
                        AnalyticsTracker.trackAction("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsPicture(position);
            }
        }

        return;
    }

    /**
     * Copies the asset into the app's private files directory under the current time in
     * milliseconds plus the asset's suffix, so every share writes a new file. It exposes the copy
     * through a content Uri with read permission granted to the receiver. Any exception makes it
     * return null, as does sharing being off or an empty asset path.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String assetPath = getPhotoAssetPath(position);

            if (assetPath != "") {
                String suffix = assetPath.substring(assetPath.lastIndexOf("."));
                String filename = System.currentTimeMillis() + suffix;
                File imageFile = new File(getFilesDir(), filename);

                try {
                    InputStream s = getAssets().open(assetPath);

                    int size;
                    byte[] buffer = new byte[1024];

                    FileOutputStream outputStream = new FileOutputStream(imageFile);

                    while ((size = s.read(buffer,0,1024)) > 0) {
                        outputStream.write(buffer, 0, size);
                    }

                    outputStream.close();
                    s.close();

                    // The authority is the package name followed by ".provider"; the provider for
                    // that authority has to serve the files directory.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", imageFile);

                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                    return shareIntent;
                } catch (Exception e) { }
            }
        }

        return null;
    }

    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent intent = createShareIntent(position);

            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Buffered copy in 8 KB chunks. It records any IOException from the copy or from closing the
     * streams, still attempts the closes, and rethrows the recorded exception at the end. A
     * failure while closing replaces an earlier copy failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        IOException exception = null;

        try {
            byte[] buffer = new byte[8192];

            inputStream = new BufferedInputStream(assetFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));

            while (true) {
                int readSize = inputStream.read(buffer);

                if (readSize == -1) {
                    break;
                }
                outputStream.write(buffer, 0, readSize);
            }
        } catch (IOException ex) {
            exception = ex;
            ex.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                exception = ex;
                ex.printStackTrace();
            }
        }

        if (exception != null) {
            throw exception;
        }
    }


    /**
     * Returns "" for a position outside the files array; every caller checks for that before
     * opening an asset. The folder prefix must stay the same as the one in
     * PhotoPagerAdapter.getItem.
     */
    private String getPhotoAssetPath(int position) {
        Resources resources = getResources();
        String assetPath = "";
        String photoFiles[] = resources.getStringArray(R.array.Gallery67368_photo_files);

        if (position >= 0 && position < photoFiles.length && photoFiles[position] != "") {
            assetPath = "Gallery67368/gallery_501107_518376_67368/" + photoFiles[position];
        }

        return assetPath;
    }

    /**
     * OK and Cancel share the same listener, which tells the buttons apart by the button value.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener okListener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, okListener);

        builder.create().show();
    }

    /**
     * Exports the photo (as "wallpaper.*", since wallpaperEnabled is true here) and resolves its
     * MediaStore Uri. It then opens a chooser for ACTION_ATTACH_DATA with read and write grants,
     * so apps can use it as wallpaper or a contact photo. If no activity can handle it, it shows
     * the WallpaperFallback UI when that is available, and otherwise sets the wallpaper directly
     * from the asset stream.
     */
    private void setAsPicture(int position) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(position);

            if (assetPath != "") {
                Uri fileUri = exportPhoto(position, wallpaperEnabled);
                Uri mediaUri = findOrInsertMediaUri(this, new File(fileUri.getPath()));

                if (mediaUri != null) {
                    Intent setIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setIntent.setDataAndType(mediaUri, "image/*");
                    setIntent.putExtra("mimeType", "image/*");
                    // The grants let the chosen app open the content Uri, which belongs to the
                    // media provider.
                    setIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent intent = Intent.createChooser(setIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    AnalyticsTracker.trackEvent("Photo", "Set picture as", assetPath);
                    AnalyticsTracker.trackAction("Photo", "Set picture as");

                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.show(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;

                                        InputStream s = getResources().getAssets().open(assetPath);

                                        try {
                                            WallpaperManager.getInstance(this).setStream(s);
                                        } finally {
                                            s.close();
                                        }

                                        getActivityTitleForAnalytics();
                                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", assetPath);
                                        AnalyticsTracker.trackAction("Photo", "Set as wallpaper");
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {}

                        }
                    }
                }
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids 1 and 3 match the ones added in onCreateContextMenu. Group 2 is consumed with no
     * action, and a position of -1 goes to the superclass.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int position = viewPager.getCurrentItem();

        if (position == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    setWallpaperWithPermissionCheck();
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent intent = createShareChooser(position);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery67368_activity_title);

        // A recreated activity restores the saved caption state, defaulting to shown if the key is
        // missing; a fresh start uses captionsAvailable. This must happen before the adapter
        // exists, because getItem reads captionsShown and viewerSettings when it builds each page.
        captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;
        viewerSettings = ViewerSettings.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);
        // Converts 16 dp into pixels for the gap between pages, e.g. 32 px at density 2.0.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int positionIndex = -1;

            if (extras != null) {
                positionIndex = extras.getInt("index_position", -1);
            }

            if (positionIndex != -1) {
                // Jumps to the requested photo without animation; a missing extra leaves the pager
                // on the first page.
                viewPager.setCurrentItem(positionIndex, false);
            }
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        BannerAds.load(this, layout, AdSettings.AdPosition.CONTENT);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // The group ids 1 and 3 are what onContextItemSelected switches on.
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem;

        // Removes the menu items that the flags turn off. Share is not inflated; it is added in
        // code as an always-visible toolbar action with its icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (null != menu) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        BannerAds.load(this, layout, AdSettings.AdPosition.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared flag. The current page is updated with the borderless option;
                // every other page still held in fragmentRefs gets the plain update, and pages
                // already collected are skipped.
                captionsShown = !captionsShown;
                int position = viewPager.getCurrentItem();

                updateFragmentState(position, captionsShown, true);

                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);

                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }

                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;

                    if (i != position && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionVisible(captionsShown, false);
                    }
                }

                return true;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermissionCheck();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches storagePermissionRequestCode; only a grant of the first requested permission
            // continues with the wallpaper for the current page.
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(viewPager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the saved flag before super restores fragment state, with the same default as
            // onCreate.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Saved under the key that onCreate and onRestoreInstanceState read.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // Inflates the layout holding the pager and the content ad container used in onCreate.
        setContentView(R.layout.photo_main);
    }
}
