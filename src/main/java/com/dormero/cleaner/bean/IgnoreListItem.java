/*
 * Stores the package names the user chose to ignore through a content provider at a fixed URI.
 * loadAll builds one item per row with readFromCursor, saveAll inserts one row per item holding
 * only pkg, and removeAll deletes rows by pkg. icon, label and checked are never written. The
 * DbRecord overrides route restore and toContentValues through the same column handling.
 */
package com.dormero.cleaner.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dormero.cleaner.db.DbRecord;

import java.util.ArrayList;

public class IgnoreListItem extends DbRecord {

    public Drawable icon;
    public String label;
    public String pkg;
    public boolean checked;

    private static final String[] projection = { "_id", "pkg"};
    private static final Uri ignoreListUri = Uri.parse("content://com.fenlazo.com.database/ignoreList");

    public static ArrayList<IgnoreListItem> loadAll(Context context) {
        ArrayList<IgnoreListItem> items = new ArrayList<IgnoreListItem>();
        Cursor c = null;
        try {
            // The null projection means readFromCursor's positional reads rely on the provider
            // returning _id first and pkg second.
            c = context.getContentResolver().query(ignoreListUri, null, null, null, null);
            while (c.moveToNext()) {
                IgnoreListItem item = new IgnoreListItem().readFromCursor(c);
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbRecord.closeCursor(c);
        }
        return items;
    }

    /**
     * Inserts run one by one; an exception stops the loop but keeps the rows already inserted.
     */
    public static void saveAll(Context context, ArrayList<IgnoreListItem> list){
        try {
            for (IgnoreListItem item : list) {
                context.getContentResolver().insert(ignoreListUri, item.toContentValues());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void removeAll(Context context, ArrayList<IgnoreListItem> list) {
        try {
            for (IgnoreListItem item : list) {
                // Every row whose pkg matches is deleted, so duplicate entries go together.
                context.getContentResolver().delete(ignoreListUri, "pkg = ? ", new String[]{item.pkg});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IgnoreListItem readFromCursor(Cursor c) {
        mId = c.getLong(0);
        pkg = c.getString(1);
        return this;
    }

    @Override
    public String[] getContentProjection() {
        return projection;
    }

    @Override
    public DbRecord restore(Cursor cursor) {
        return readFromCursor(cursor);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("pkg", pkg);
        return values;
    }
}
