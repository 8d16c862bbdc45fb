/*
 * Serves the app's bundled assets through a read-only content provider, mapping a URI's path,
 * minus its leading slash, to an asset path. onCreate must run first to capture the AssetManager
 * that query and both open methods share. query returns a one-row cursor with a display name, an
 * optional size and a fixed JPEG MIME type. The open methods hand back the asset's descriptor or
 * throw FileNotFoundException. Insert, update and delete change nothing, and openFile returns
 * null.
 */
package com.mivorio.dev518376.app501107;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

@SuppressWarnings("ConstantConditions")
public class FileAssetProvider
        extends ContentProvider {
    /**
     * Set in onCreate and read by query and both open methods; it is null until onCreate runs.
     */
    private AssetManager assets;

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset really holds; query reports the same
        // value.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String path = uri.getPath();
        // Drops the leading slash so the path is relative to the assets root, e.g. /img/a.jpg
        // becomes img/a.jpg.
        path = path.substring(1);


        // 0 means the length could not be determined; the size column is then left out
        long fileLength = 0;
        AssetFileDescriptor fd = null;
        try {
            if (path != null) {
                // openFd fails for compressed assets; that IOException is swallowed and fileLength
                // stays 0.
                fd = assets.openFd(path);
                if (fd != null) {
                    fileLength = fd.getLength();
                }
            }
        } catch (IOException e) {
        } finally {
            if (fd != null) {
                try {
                    // Only the length is needed here, so the descriptor is closed at once.
                    fd.close();
                } catch (IOException e) {
                }
            }
        }
        String[] cols;

        if (fileLength == 0) {
            cols = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        } else {
            cols = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        }
        MatrixCursor cursor = new MatrixCursor(cols);

        if (fileLength == 0) {
            // The name and data columns both take the last path segment, so img/a.jpg yields
            // a.jpg.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), fileLength, "image/jpeg", uri.getLastPathSegment()});
        }

        return cursor;
    }


    private static String buildOpenErrorMessage(Uri uri) {
        // The URI fills the format argument of the string resource.
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts) throws FileNotFoundException {
        String path = uri.getPath();
        path = path.substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            // The caller receives and must close this descriptor; mimeTypeFilter and opts are
            // ignored.
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();
        path = path.substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            // Same lookup as openTypedAssetFile; the requested mode is ignored.
            return assets.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }
}
