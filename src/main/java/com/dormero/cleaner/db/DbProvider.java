/*
 * Exposes five SQLite tables through a content provider and routes each URI to a table, or to one
 * row of it by id. A UriMatcher code holds the table in its high byte and the single-row case in
 * its low bit, and delete, query and update use code >> 8 as an index into tableNames. Every
 * provider operation first checks that the database file still exists, then uses one static
 * connection that getDatabase opens lazily and shutdown clears. Writes send change notifications,
 * while applyBatch runs a whole batch in one transaction and sends a single notification at the
 * end.
 */
package com.dormero.cleaner.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 数据库提供者
 */
public class DbProvider extends ContentProvider {

    /**
     * Order matters: the index of each name equals its matcher code shifted right by eight, so
     * apiCache is 0 and JunkFiles is 4 (1024 >> 8 = 4).
     */
    private static final String[] tableNames = {"apiCache", "ignoreList", "download", "analytics", "JunkFiles"};
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * One connection shared by every provider instance and by clearTable; getDatabase and shutdown
     * set it under the class lock.
     */
    private static SQLiteDatabase database;

    static {
        // Collection URIs get code index*256 and single-row URIs ("table/#") get index*256+1; for
        // example "download/7" matches 513, and 513 >> 8 = 2 selects "download".
        uriMatcher.addURI("com.fenlazo.com.database", "apiCache", 0);
        uriMatcher.addURI("com.fenlazo.com.database", "apiCache/#", 1);
        uriMatcher.addURI("com.fenlazo.com.database", "ignoreList", 256);
        uriMatcher.addURI("com.fenlazo.com.database", "ignoreList/#", 257);
        uriMatcher.addURI("com.fenlazo.com.database", "download", 512);
        uriMatcher.addURI("com.fenlazo.com.database", "download/#", 513);
        uriMatcher.addURI("com.fenlazo.com.database", "analytics", 768);
        uriMatcher.addURI("com.fenlazo.com.database", "analytics/#", 769);
        uriMatcher.addURI("com.fenlazo.com.database", "JunkFiles", 1024);
        uriMatcher.addURI("com.fenlazo.com.database", "JunkFiles/#", 1025);
    }

    /**
     * 数据库帮助类
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * 构造方法
         *
         * @param context 上下文
         */
        public DatabaseHelper(Context context) {
            // Opens the file "database.db" at schema version 1, so a file stored with a higher
            // version triggers onDowngrade.
            super(context, "database.db", null, 1);
        }

        /**
         * Names the index table_column, so ("download", "pkg") gives "create index download_pkg on
         * download (pkg);". The statement has no IF NOT EXISTS, so it throws if that index already
         * exists.
         */
        private void createIndex(SQLiteDatabase db, String tblName, String colName) {
            db.execSQL(new StringBuilder(128).append("create index ").append(tblName).append('_').append(colName).append(" on ").append(tblName).append(" (").append(colName).append(");").toString());
        }

        /**
         * Creates the ignoreList, download and JunkFiles tables, each with CREATE TABLE IF NOT
         * EXISTS.
         */
        private void createTables(SQLiteDatabase db) {
            createIgnoreListTable(db);
            createDownloadTable(db);
            createJunkFilesTable(db);
        }

        /**
         * AUTOINCREMENT makes SQLite track the last id in sqlite_sequence, which is what
         * clearTable resets.
         */
        void createJunkFilesTable(SQLiteDatabase db) {
            db.execSQL(new StringBuilder(256).append("CREATE TABLE IF NOT EXISTS JunkFiles(_id INTEGER PRIMARY KEY autoincrement, path ")
                    .append("TEXT, junk_type INTEGER default 0, title TEXT, pkg TEXT, path_type INTEGER default 101").append(")").toString());
        }

        void createIgnoreListTable(SQLiteDatabase db) {
            db.execSQL(new StringBuilder(256).append("CREATE TABLE IF NOT EXISTS ignoreList(_id INTEGER PRIMARY KEY ")
                    .append("autoincrement, pkg TEXT").append(")").toString());
        }

        void createDownloadTable(SQLiteDatabase db) {
            StringBuilder sBuilder = new StringBuilder(384);
            sBuilder.append("CREATE TABLE IF NOT EXISTS download(_id INTEGER PRIMARY KEY ");
            // Numeric columns default to 0, except openType, which defaults to 1.
            sBuilder.append("autoincrement, sId TEXT, type INTEGER default 0, tn TEXT, tv TEXT, tvc INTEGER default 0, ts INTEGER default 0, du TEXT, dt INTEGER default 0, iu TEXT, state INTEGER default 0, pkg TEXT, md5 TEXT, fromId INTEGER default 0, openType INTEGER default 1");
            sBuilder.append(")");
            db.execSQL(sBuilder.toString());
            // Runs right after the table is created; dropping the table in onDowngrade also drops
            // this index, so the rebuild does not collide with it.
            createIndex(db, "download", "pkg");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only a downgrade to version 1 rebuilds the schema; the tables are dropped and
            // recreated empty, so every stored row is lost.
            if (newVersion == 1) {
                db.execSQL("DROP TABLE IF EXISTS apiCache");
                db.execSQL("DROP TABLE IF EXISTS ignoreList");
                db.execSQL("DROP TABLE IF EXISTS download");
                db.execSQL("DROP TABLE IF EXISTS JunkFiles");
                createTables(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Restricts a caller's selection to one row: id 5 with "pkg=?" gives "_id=5 AND (pkg=?)", and
     * the parentheses keep an OR in the caller's clause from bypassing the id test. A null or
     * empty selection gives just "_id=5".
     */
    private String buildSelection(long id, String selection) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("_id=").append(id);
        if (!TextUtils.isEmpty(selection)) {
            sb.append(" AND (").append(selection).append(')');
        }
        return sb.toString();
    }

    /**
     * If the cached connection's file no longer exists, shutdown drops the connection so the next
     * getDatabase call opens the database again. Any exception is printed and ignored, which
     * leaves the cached connection in place.
     */
    private void checkDatabaseFile() {
        try {
            if (database != null) {
                String file = database.getPath();
                if (file == null || !(new File(file)).exists()) {
                    shutdown();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除表
     *
     * @param context   上下文
     * @param tableName 表名
     */
    public static void clearTable(Context context, String tableName) {
        // Unlike the provider methods, this skips checkDatabaseFile and sends no change
        // notification.
        SQLiteDatabase db = getDatabase(context);
        db.execSQL("delete from " + tableName);
        // Resetting the sqlite_sequence counter makes the next AUTOINCREMENT id in this table
        // start at 1 again.
        db.execSQL("update sqlite_sequence set seq=0 where name='" + tableName + "'");
    }

    private static SQLiteDatabase getDatabase(Context context) {
        SQLiteDatabase sqLiteDatabase;
        // The lock makes simultaneous first calls open only one connection; every later call
        // returns the cached one.
        synchronized (DbProvider.class) {
            if (database != null) {
                sqLiteDatabase = database;
            } else {
                database = (new DatabaseHelper(context)).getWritableDatabase();
                sqLiteDatabase = database;
            }
        }
        return sqLiteDatabase;
    }

    private void notifyChange(Uri uri, ContentObserver contentObserver) {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, contentObserver);
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // The file check runs before the transaction begins, so a reopened connection is the one
        // the whole batch uses.
        checkDatabaseFile();
        SQLiteDatabase db = getDatabase(getContext());
        db.beginTransaction();
        ContentProviderResult[] results;
        try {
            // The base class calls this provider's insert, update and delete for each operation,
            // so they all run on the same connection inside this transaction.
            results = super.applyBatch(operations);
            // If any operation throws, this line is skipped and endTransaction rolls back the
            // whole batch before the exception propagates.
            db.setTransactionSuccessful();
            // Observers of the root URI get this single notification for the whole batch.
            notifyChange(DbRecord.CONTENT_URI, null);
        } finally {
            db.endTransaction();
        }
        return results;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkDatabaseFile();
        int match = uriMatcher.match(uri);
        // For an unmatched URI this is -1 >> 8 = -1, but the default branch throws before it is
        // used as an index.
        int tableIndex = match >> 8;
        SQLiteDatabase db = getDatabase(getContext());
        int count;
        switch (match) {
            case 0:
            case 256:
            case 512:
            case 768:
            case 1024:
                count = db.delete(tableNames[tableIndex], selection, selectionArgs);
                break;
            case 1:
            case 257:
            case 513:
            case 769:
            case 1025:
                long id = ContentUris.parseId(uri);
                // The "_id=" prefix holds no placeholders, so the caller's selectionArgs still
                // bind to the caller's own "?" marks.
                count = db.delete(tableNames[tableIndex], buildSelection(id, selection), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies only when rows were removed and no transaction is open, leaving notification of
        // batched deletes to applyBatch.
        if (count > 0 && !db.inTransaction()) {
            // The notification URI is built from the first path segment, so deleting
            // ".../download/7" notifies DbRecord.CONTENT_URI + "/download".
            String table = uri.getPathSegments().get(0);
            notifyChange(Uri.parse(DbRecord.CONTENT_URI + "/" + table), null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // "dir" types describe collection URIs and "item" types describe single-row URIs.
        switch (uriMatcher.match(uri)) {
            case 0:
                return "vnd.android.cursor.dir/apiCache";
            case 1:
                return "vnd.android.cursor.item/apiCache";
            case 256:
                return "vnd.android.cursor.dir/ignoreList";
            case 257:
                return "vnd.android.cursor.item/ignoreList";
            case 512:
                return "vnd.android.cursor.dir/download";
            case 513:
                return "vnd.android.cursor.item/download";
            case 768:
                return "vnd.android.cursor.dir/analytics";
            case 769:
                return "vnd.android.cursor.item/analytics";
            case 1024:
                return "vnd.android.cursor.dir/JunkFiles";
            case 1025:
                return "vnd.android.cursor.item/JunkFiles";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        checkDatabaseFile();
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = getDatabase(getContext());
        // Only collection URIs are accepted; inserting into a "table/#" URI throws.
        switch (match) {
            case 0:
            case 256:
            case 512:
            case 768:
            case 1024:
                long id = db.insert(tableNames[match >> 8], null, contentValues);
                // SQLiteDatabase.insert returns -1 when the row cannot be inserted, and that value
                // is then appended to the returned URI as well.
                Uri result = ContentUris.withAppendedId(uri, id);
                // Notifies the caller's URI, even when the insert runs inside a batch transaction.
                notifyChange(uri, null);
                return result;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkDatabaseFile();
        int match = uriMatcher.match(uri);
        int tableIndex = match >> 8;
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        Uri notifyUri = DbRecord.CONTENT_URI;
        Cursor c;
        switch (match) {
            case 0:
            case 256:
            case 512:
            case 768:
            case 1024:
                c = db.query(tableNames[tableIndex], projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 1:
            case 257:
            case 513:
            case 769:
            case 1025:
                long id = ContentUris.parseId(uri);
                c = db.query(tableNames[tableIndex], projection, buildSelection(id, selection), selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // The cursor watches DbRecord.CONTENT_URI unless this is a temporary provider.
        if (c != null && !isTemporary()) {
            c.setNotificationUri(context.getContentResolver(), notifyUri);
        }
        return c;
    }

    /**
     * Drops the shared connection, so the next operation opens the database anew.
     */
    @Override
    public void shutdown() {
        super.shutdown();
        synchronized (DbProvider.class) {
            database = null;
        }
        onCreate();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkDatabaseFile();
        int match = uriMatcher.match(uri);
        int tableIndex = match >> 8;
        SQLiteDatabase db = getDatabase(getContext());
        int count;
        switch (match) {
            case 0:
            case 256:
            case 512:
            case 768:
            case 1024:
                count = db.update(tableNames[tableIndex], values, selection, selectionArgs);
                break;
            case 1:
            case 257:
            case 513:
            case 769:
            case 1025:
                long id = ContentUris.parseId(uri);
                count = db.update(tableNames[tableIndex], values, buildSelection(id, selection), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Unlike delete, this notifies the caller's URI even during a batch transaction, and only
        // when at least one row changed.
        if (count > 0) {
            notifyChange(uri, null);
        }
        return count;
    }
}
