/*
 * Stands in for the media store in tests. Every query, whatever its Uri, projection or selection,
 * returns one row whose DATA column holds the path in picked. Inserts, updates and deletes change
 * nothing.
 */
package com.welberia.armydresseditor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Host side: the device's media store, answering the file path (DATA) of the picture the gallery
 * picked.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Tests set this before the gallery result arrives. Left null, the row's path is null.
     */
    static String picked;

    @Override
    public boolean onCreate() {
        // True reports a successful start.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // There is exactly one row, so the cursor's first move always lands on it.
        cursor.addRow(new Object[]{picked});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
