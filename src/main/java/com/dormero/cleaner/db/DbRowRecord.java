/*
 * Reads rows directly from the "pkgcache.db" SQLite database opened through DatabaseHelper,
 * without going through the content provider. Abbrev looks up query_abbrev rows by a list of ids
 * and builds one record from the first match.
 */
package com.dormero.cleaner.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class DbRowRecord {
    /**
     * Stays -1 until fromCursor fills it.
     */
    long rowId = -1;

    public static class Abbrev extends DbRowRecord {
        public String abbrev;

        public static final String[] PROJECTION = new String[] {"_id", "abbrev"};

        /**
         * @param ids     eg: 1,2,3,4,5
         */
        public static Abbrev findByIds(Context context, String ids) {
            Abbrev abbrev = null;
            Cursor cursor = null;
            try {
                SQLiteDatabase database = DatabaseHelper.getInstance(context).openDatabase(
                        "pkgcache.db");
                // ids is placed verbatim inside IN(...), so "1,2,3" yields "_id in(1,2,3)". Only
                // the first returned row is used.
                cursor = database.rawQuery("select * from "
                        + "query_abbrev" + " where "
                        + "_id" + " in(" + ids + ")",
                        null);
                if (cursor.moveToNext()) {
                    abbrev = new Abbrev();
                    abbrev.fromCursor(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DbRecord.closeCursor(cursor);
            }
            return abbrev;
        }

        /**
         * Reads by position from "select *": column 0 as the id and column 1 as the abbrev text.
         */
        public Abbrev fromCursor(Cursor cursor) {
            this.rowId = cursor.getLong(0);
            this.abbrev = cursor.getString(1);
            return this;
        }
    }
}
