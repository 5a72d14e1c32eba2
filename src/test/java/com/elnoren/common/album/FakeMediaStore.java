/*
 * Acts as the image store for tests. Every query is answered with rows built from the static
 * images list, and insert appends to that list. Delete and update change nothing and report 0
 * rows.
 */
package com.elnoren.common.album;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store for tests: the image rows that AlbumActivity queries.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static so a test can fill it before the provider instance exists; every instance and test
     * reads and writes this same list.
     */
    static final List<String> images = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED});
        for (int i = 0; i < images.size(); i++) {
            // Row i gets id i, the path, and a modified date of size - i, so earlier entries have
            // larger dates. With two images, a.jpg gets 2 and b.jpg gets 1. The cursor keeps list
            // order because sortOrder is ignored.
            cursor.addRow(new Object[]{i, images.get(i), images.size() - i});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        images.add(values.getAsString(MediaStore.Images.Media.DATA));
        // The returned uri ends with the new row's index, size - 1 after the add, which is the _ID
        // that query will give that row.
        return Uri.withAppendedPath(uri, String.valueOf(images.size() - 1));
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
