/*
 * Stands in for the contacts provider at ContactsContract.AUTHORITY, so phone lookups in tests
 * find a known name. install resets the table to one number and name and registers the provider.
 * query answers from the URI's last path segment, which for a phone lookup URI is the decoded
 * number. Writes change nothing.
 */
package com.example.announcer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/**
 * A contacts provider that answers phone lookups from the numbers that a test adds.
 */
public class FakeContacts extends ContentProvider {

    /**
     * Static so that install can fill it before Robolectric creates the provider instance that
     * reads it.
     */
    private static final Map<String, String> names = new HashMap<>();

    public static void install(String number, String name) {
        // Cleared first, so a lookup matches only the number installed by the current test.
        names.clear();
        names.put(number, name);
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unknown number yields a cursor with the requested columns and no rows.
        MatrixCursor cursor = new MatrixCursor(projection);
        String name = names.get(uri.getLastPathSegment());
        if (name != null) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // The display-name column gets the name and every other column gets 1; a
                // projection of [_id, display_name] gives the row [1, "Alice"].
                row[i] = projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME) ? name : 1;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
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
