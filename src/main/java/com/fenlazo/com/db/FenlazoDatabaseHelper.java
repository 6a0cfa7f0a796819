/*
 * Reads and updates the su policy table in su.sqlite. Each static call opens its own helper, runs
 * one query or update and closes it again, so callers never hold a connection. query turns each
 * cursor row into a UidPolicy. Both getPolicy lookups return only the first match, or null when
 * nothing matches.
 */
package com.fenlazo.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenlazo.com.entity.UidPolicy;
import com.fenlazo.com.receiver.SqlChangedReceiver;

import java.util.ArrayList;

/**
 * The su policy store: one row per uid. The su side fills it; the app reads it and changes a
 * row's policy. Each write sends SqlChangedReceiver.ACTION so that an open list reloads.
 */
public class FenlazoDatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE = "uid_policy";

    public FenlazoDatabaseHelper(Context context) {
        super(context, "su.sqlite", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because uid is the primary key, each uid has at most one row. Rows inserted without
        // these columns get until 0 and notification 1.
        db.execSQL("create table uid_policy (uid integer primary key, package_name text, name text,"
                + " policy text, until integer default 0, notification integer default 1)");
    }

    /**
     * The version passed to super is always 1, so no schema migration is ever needed here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static ArrayList<UidPolicy> getPolicies(Context context) {
        return query(context, null, null);
    }

    public static UidPolicy getPolicy(Context context, String packageName) {
        ArrayList<UidPolicy> result = query(context, "package_name = ?", packageName);
        // package_name is not unique in the schema, so when several rows share a name only the
        // first one returned is kept.
        return result.isEmpty() ? null : result.get(0);
    }

    public static UidPolicy getPolicy(Context context, LogEntry logEntry) {
        ArrayList<UidPolicy> result = query(context, "uid = ?", String.valueOf(logEntry.uid));
        return result.isEmpty() ? null : result.get(0);
    }

    public static void updatePolicy(String uid, int until, Context context, String policy) {
        ContentValues values = new ContentValues();
        values.put("policy", policy);
        values.put("until", until);
        FenlazoDatabaseHelper helper = new FenlazoDatabaseHelper(context);
        // If the uid has no row, the update changes nothing and inserts nothing, but the broadcast
        // below is still sent.
        helper.getWritableDatabase().update(TABLE, values, "uid = ?", new String[]{uid});
        helper.close();
        context.sendBroadcast(new Intent(SqlChangedReceiver.ACTION));
    }

    private static ArrayList<UidPolicy> query(Context context, String selection, String arg) {
        ArrayList<UidPolicy> policies = new ArrayList<>();
        FenlazoDatabaseHelper helper = new FenlazoDatabaseHelper(context);
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, selection,
                arg == null ? null : new String[]{arg}, null, null, null);
        while (cursor.moveToNext()) {
            UidPolicy policy = new UidPolicy();
            policy.uid = cursor.getInt(cursor.getColumnIndexOrThrow("uid"));
            policy.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
            policy.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            policy.policy = cursor.getString(cursor.getColumnIndexOrThrow("policy"));
            policy.until = cursor.getInt(cursor.getColumnIndexOrThrow("until"));
            // notification is stored as an integer, and any nonzero value reads as true.
            policy.notification = cursor.getInt(cursor.getColumnIndexOrThrow("notification")) != 0;
            policies.add(policy);
        }
        cursor.close();
        helper.close();
        return policies;
    }
}
