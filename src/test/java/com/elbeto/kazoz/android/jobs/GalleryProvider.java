/*
 * A ContentProvider that stands in for the device's photo gallery: every query returns one row
 * with a single MediaStore DATA column that holds photoPath. Writes are ignored.
 */
package com.elbeto.kazoz.android.jobs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The device's photo gallery (MediaStore "media"): one photo, whose file the test wrote. */
public class GalleryProvider extends ContentProvider {

    /**
     * Set by the test before the gallery is queried; if it is left null, the row holds null.
     */
    static String photoPath;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI, projection, selection and sort are all ignored, so each query returns the same
        // single row.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{photoPath});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are dropped, and delete and update report that no rows changed.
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
