/*
 * Serves files packaged in the app's assets through a content provider, so other apps can read
 * them by URI. The URI path minus its leading character is used as the asset path. openAssetFile
 * and openTypedAssetFile both open that asset as a file descriptor and turn any failure into a
 * FileNotFoundException with a localized message. query opens the same asset only to read its
 * length and answers with one row: the last path segment as name and data, the length as size when
 * known, and a fixed JPEG MIME type, which getType also reports. insert, delete and update store
 * nothing.
 */
package com.mivorio.dev674155.app799718;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set once in onCreate and read by every open and query call, so all asset access goes through
     * the application's AssetManager.
     */
    private AssetManager assets;

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        AssetFileDescriptor afd = null;
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // openFd works only for assets stored uncompressed in the package; any IOException
                // leaves afd null, which is reported below as not found.
                afd = assets.openFd(path);
            } catch (IOException e) { }
        }
        if (afd == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        return afd;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
        AssetFileDescriptor afd = null;
        // The typed variant ignores mimeType and opts and opens the same asset as openAssetFile.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                afd = assets.openFd(path);
            } catch (IOException e) { }
        }
        if (afd == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        return afd;
    }

    /**
     * Formats the shared not-found message with the URI through the application instance, since
     * this static helper has no context of its own.
     */
    private static String buildErrorMessage(final Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset cannot be opened, which also drops the size column below.
        long length = 0;
        String path = uri.getPath().substring(1);
        if (path != null) {
            AssetFileDescriptor afd = null;
            try {
                afd = assets.openFd(path);
                if (afd != null) {
                    length = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException e) { }
                }
            } catch (IOException e) { }

        }
        String[] cols;
        // A zero length, from a failed open or an empty asset, gives three columns without
        // COLUMN_SIZE; any other length gives four columns with the size second.
        if (length == 0) {
            cols = new String[] {DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_MIME_TYPE, MediaStore.MediaColumns.DATA};
        } else {
            cols = new String[] {DocumentsContract.Document.COLUMN_DISPLAY_NAME, DocumentsContract.Document.COLUMN_SIZE, DocumentsContract.Document.COLUMN_MIME_TYPE, MediaStore.MediaColumns.DATA};
        }
        MatrixCursor cursor = new MatrixCursor(cols);
        if (length == 0) {
            // Row values follow the column order chosen above; for .../dir/a.jpg of 2048 bytes the
            // four-column row is a.jpg, 2048, image/jpeg, a.jpg.
            cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
