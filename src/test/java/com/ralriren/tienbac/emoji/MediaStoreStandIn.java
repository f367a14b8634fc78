/*
 * Answers MediaStore.AUTHORITY in tests once register has run, which must happen before the code
 * under test inserts or queries. insert keeps each DATA path in order and returns the URI with its
 * 1-based count appended. query builds a MatrixCursor over all kept paths, fills only the path and
 * bucket columns, and stores the cursor in lastCursor. delete and update change nothing and return
 * 0.
 */
package com.ralriren.tienbac.emoji;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's media provider in tests: it keeps the files registered with it and answers
 * queries with their path and their folder's name as the bucket.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * Held per instance, so each register call starts empty. Insertion order becomes row order in
     * query.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * The cursor of the latest query, to tell whether its reader closed it.
     */
    public static Cursor lastCursor;

    public static void register() {
        // Creates the provider under MediaStore.AUTHORITY, so resolver calls to that authority in
        // the test reach this instance.
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // Ids count from 1: the first insert returns uri/1 and the second returns uri/2.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns follow the caller's projection, and any column other than DATA and bucket is
        // left null. Selection, arguments and sort order are ignored. For example, the path
        // .../emoji_makeover/a.png gets the bucket emoji_makeover.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String path : paths) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                if (projection[i].equals(MediaStore.MediaColumns.DATA)) row[i] = path;
                if (projection[i].equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)) row[i] = new File(path).getParentFile().getName();
            }
            cursor.addRow(row);
        }
        // Each query overwrites lastCursor, so only the latest query's cursor can be checked.
        return lastCursor = cursor;
    }

    @Override
    public String getType(Uri uri) {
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
