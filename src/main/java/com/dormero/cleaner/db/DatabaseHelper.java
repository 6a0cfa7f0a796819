/*
 * Keeps one process-wide cache of the read-only SQLite libraries bundled in the assets, keyed by
 * file name. openDatabase returns a cached handle while it is still open. Otherwise it copies the
 * asset into the app's databases folder if no file is there yet, opens that copy read-only and
 * caches it.
 */
package com.dormero.cleaner.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Opens the read-only junk-path libraries shipped in the assets (pkgcache.db, adcache.db). A
 * library is copied into the databases folder on its first open, and each one is opened once.
 */
public class DatabaseHelper {
    private static DatabaseHelper instance;
    private final Context context;
    private final HashMap<String, SQLiteDatabase> databases = new HashMap<>();

    private DatabaseHelper(Context context) {
        // The application context is kept so that the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase(String fileName) throws Exception {
        SQLiteDatabase db = databases.get(fileName);
        // A cached handle that was closed is reopened from the file and replaces the old entry.
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(fileName);
        // A library copied on an earlier open is reused, so the asset is copied only once.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            InputStream in = context.getAssets().open(fileName);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        databases.put(fileName, db);
        return db;
    }
}
