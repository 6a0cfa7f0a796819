/*
 * Provides records stored through a content provider, plus shared helpers that wrap
 * ContentResolver query, update, count and delete calls. Subclasses supply toContentValues and
 * restore: save inserts a record's values once and keeps the generated row id in mId, and
 * getContent builds a record from the current cursor row. getApkFiles works separately from the
 * provider: it scans MediaStore for .apk files and turns each parseable archive into an item of a
 * JunkCategory. The nested JunkFile stores a snapshot of scanned junk paths in the JunkFiles
 * table, replacing earlier rows on each insertAll, and reads them back with loadAll.
 */
package com.dormero.cleaner.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.dormero.cleaner.R;
import com.dormero.cleaner.bean.AdvFolderInfo;
import com.dormero.cleaner.bean.AppCacheItem;
import com.dormero.cleaner.bean.JunkCategory;
import com.dormero.cleaner.bean.JunkGroup;
import com.dormero.cleaner.bean.JunkItem;
import com.dormero.cleaner.bean.JunkItemBase;
import com.dormero.cleaner.bean.JunkPathInfo;
import com.dormero.cleaner.bean.PackageJunkItem;
import com.dormero.cleaner.util.ApkUtils;

import java.io.File;
import java.util.ArrayList;

public abstract class DbRecord {
    /**
     * Base URI that save inserts into; it shares its authority string with AUTHORITY, which
     * applyBatch needs.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.fenlazo.com.database");
    private static final String AUTHORITY = "com.fenlazo.com.database";
    public static final String RECORD_ID = BaseColumns._ID;

    /**
     * Sentinel marking a record that has no row yet; save refuses to insert once mId holds any
     * other value.
     */
    private static final int NOT_SAVED = -1;
    protected long mId = NOT_SAVED;

    public static Cursor query(Context context, Uri contentUri,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        ContentResolver resolver = context.getContentResolver();
        return resolver.query(contentUri, projection, selection, selectionArgs,
                sortOrder);
    }

    /**
     * Creates the record through its no-argument constructor, so each subclass needs one that is
     * accessible. Column 0 is read as the row id, so the projection must start with _id and the
     * cursor must already sit on a row. Returns null if reflection fails.
     */
    public static <T extends DbRecord> T getContent(Cursor c, Class<T> kind) {
        T entity = null;
        try {
            DbRecord dbRecord = kind.newInstance();
            dbRecord.mId = c.getLong(0);
            entity = dbRecord.restore(c);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public static int update(Context context, Uri contentUri, long id,
            ContentValues values) {
        ContentResolver resolver = context.getContentResolver();
        // Targets a single row by appending the id, e.g. id 5 gives .../5; no selection is passed
        // because the URI already identifies the row.
        Uri rowUri = ContentUris.withAppendedId(contentUri, id);
        int rows = resolver.update(rowUri, values, null, null);
        return rows; // rows updated
    }

    public static int update(Context context, Uri contentUri,
            ContentValues values, String selection, String[] selectionArgs) {
        ContentResolver resolver = context.getContentResolver();
        return resolver.update(contentUri, values, selection, selectionArgs);
    }

    /**
     * Asks the provider for "count(*)" and reads the first column of the first row. It returns 0
     * when there is no row or on any exception, including a null cursor, whose
     * NullPointerException is caught. closeCursor tolerates null.
     */
    public static int count(Context context, Uri contentUri, String selection,
            String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(contentUri,
                new String[] { "count(*)" }, selection, selectionArgs, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return 0;
    }

    public static int delete(Context context, Uri contentUri,
            String selection, String[] selectionArgs) {
        ContentResolver resolver = context.getContentResolver();
        return resolver.delete(contentUri, selection, selectionArgs);
    }

    /**
     * Builds the APK category from MediaStore rather than from this class's own table. Sizes are
     * summed from the files on disk.
     */
    public static JunkCategory getApkFiles(Context context) {
        JunkCategory apkCategory = new JunkCategory(3);
        apkCategory.title = context.getString(R.string.cjwizard_apk);
        String orderBy = MediaStore.Files.FileColumns.DATE_MODIFIED;

        String[] apkFileTypeArray = new String[] { ".apk" };
        Uri uri = MediaStore.Files.getContentUri("external");
        // Joins one LIKE clause per extension with OR. With the single ".apk" entry this gives
        // "_data LIKE '%.apk'".
        String selection = "";
        for (int i = 0; i < apkFileTypeArray.length; i++) {
            if (i != 0) {
                selection = selection + " OR ";
            }

            selection = selection + MediaStore.Files.FileColumns.DATA
                    + " LIKE '%" + apkFileTypeArray[i] + "'";
        }

        String[] projection = new String[] { MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE };
        // Rows come back sorted by ascending modification date, which is why the loop below walks
        // backward from the last row.
        Cursor cursor = context
                .getContentResolver()
                .query(uri, projection, selection, null, orderBy);
        if (cursor == null) {
            return apkCategory;
        } else {
            PackageManager pm = context.getPackageManager();
            // newest files first
            if (cursor.moveToLast()) {
                do {
                    String data = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Files.FileColumns.DATA));

                    File file = new File(data);
                    // Skips rows whose path no longer exists or is not a regular file.
                    if (file.isFile()) {
                        // Returns null for archives the package manager cannot parse; those files
                        // are left out of the category and its totals.
                        PackageInfo pi = pm.getPackageArchiveInfo(
                                file.getPath(), 0);
                        if (pi != null) {
                            PackageJunkItem pji = new PackageJunkItem();
                            // label receives the archive's package name, and packageName receives
                            // the file path that loadResources is given next.
                            pji.label = pi.packageName;
                            pji.packageName = file.getPath();
                            pji.size = file.length();
                            pji.selected = true;
                            if (pi.applicationInfo != null) {
                                // Resolves the label and icon against the archive's own resources.
                                // Each lookup falls back to the PackageManager on its own
                                // exception, and both fall back when no resources load.
                                Resources res = ApkUtils.loadResources(
                                        context, pji.packageName);
                                if (res != null) {
                                    try {
                                        pji.name = res
                                                .getString(pi.applicationInfo.labelRes);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        pji.name = pm
                                                .getApplicationLabel(
                                                        pi.applicationInfo)
                                                .toString();
                                    }
                                    try {
                                        pji.icon = res
                                                .getDrawable(pi.applicationInfo.icon);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        pji.icon = pi.applicationInfo
                                                .loadIcon(pm);
                                    }
                                } else {
                                    pji.name = pm.getApplicationLabel(
                                            pi.applicationInfo).toString();
                                    pji.icon = pi.applicationInfo
                                            .loadIcon(pm);
                                }
                            }

                            // state counts the added archives, and totalSize mirrors the running
                            // cacheSize. For two files of 2 MB and 3 MB, state is 2 and both sizes
                            // are 5 MB.
                            apkCategory.state++;
                            apkCategory.cacheSize += pji.size;
                            apkCategory.totalSize = apkCategory.cacheSize;
                            apkCategory.items.add(pji);
                        }
                    }
                } while (cursor.moveToPrevious());
            }

            cursor.close();
            return apkCategory;
        }

    }

    private boolean isSaved() {
        return mId != NOT_SAVED;
    }

    /**
     * Inserts only once; a second call throws. parseId takes the id from the last segment of the
     * returned URI, e.g. .../7 gives 7.
     */
    public Uri save(Context context) {
        if (isSaved())
            throw new UnsupportedOperationException();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(CONTENT_URI, toContentValues());
        mId = ContentUris.parseId(uri);
        return uri;
    }

    /**
     * Columns to insert; keys must match the provider's column names.
     */
    protected abstract ContentValues toContentValues();

    /**
     * Fills the instance from the current cursor row and returns it; getContent sets mId before
     * calling this.
     */
    protected abstract <T extends DbRecord> T restore(Cursor c);

    /**
     * Null-safe close shared by the helpers and DbRowRecord.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public abstract String[] getContentProjection();

    /**
     * One row of the JunkFiles table. junk_type 0 rows carry pkg and no title, and junk_type 1
     * rows carry title and no pkg.
     */
    public static class JunkFile extends DbRecord {
        public static final Uri JUNK_FILES_URI = Uri.parse(
                "content://com.fenlazo.com.database/JunkFiles");

        public String path;
        public int junkType;// 0: app cache file, 1: adv folder file
        /**
         * Copied unchanged from the scanned item's pathType.
         */
        public int pathType;
        public String title;
        // used for app cache files
        public String pkg;

        /**
         * get a snapshot for all the junk files that have been saved in db
         */
        public static ArrayList<JunkFile> loadAll(Context context) {
            ArrayList<JunkFile> ret = new ArrayList<JunkFile>();
            Cursor cursor = null;
            try {
                // If the query returns null, the resulting exception is caught and an empty list
                // is returned.
                cursor = context.getContentResolver().query(JUNK_FILES_URI,
                        null, null, null, null);
                while (cursor.moveToNext()) {
                    JunkFile junkFile = new JunkFile();
                    junkFile.fromCursor(cursor);
                    ret.add(junkFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(cursor);
            }
            return ret;
        }

        /**
         * get a snapshot for all the junk files, and store them in db
         */
        public static void insertAll(Context context, ArrayList<JunkItemBase> items) {
            try {
                // Clearing first makes the table a fresh snapshot instead of accumulating
                // duplicates. The clear happens before the batch, so a later exception leaves the
                // table empty.
                DbProvider.clearTable(context, "JunkFiles");
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                String path;
                // Only AppCacheItem and JunkGroup entries are stored; other item types are
                // skipped.
                for (JunkItemBase itemBase : items) {
                    if (itemBase instanceof AppCacheItem) {
                        for (JunkItem item : ((AppCacheItem) itemBase).children) {
                            // JunkPathInfo
                            JunkPathInfo junkPathInfo = (JunkPathInfo) item;
                            path = junkPathInfo.path;
                            operations
                                    .add(ContentProviderOperation
                                            .newInsert(JUNK_FILES_URI)
                                            .withValue("path", path)
                                            .withValue("junk_type", 0)
                                            .withValue("pkg",
                                                    junkPathInfo.pkgId)
                                            .withValue("path_type",
                                                    junkPathInfo.pathType)
                                            .build());
                        }
                    } else if (itemBase instanceof JunkGroup) {
                        for (JunkItem item : ((JunkGroup) itemBase).children) {
                            // AdvFolderInfo
                            AdvFolderInfo advFolderInfo = (AdvFolderInfo) item;
                            path = advFolderInfo.path;
                            operations
                                    .add(ContentProviderOperation
                                            .newInsert(JUNK_FILES_URI)
                                            .withValue("path", path)
                                            .withValue("junk_type", 1)
                                            .withValue("title",
                                                    advFolderInfo.localizedValue)
                                            .withValue("path_type",
                                                    advFolderInfo.pathType)
                                            .build());
                        }
                    }
                }
                // Runs all queued inserts in one applyBatch call, addressed by authority rather
                // than by URI.
                context.getContentResolver().applyBatch(AUTHORITY, operations);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * No selection, so every row of JunkFiles is removed.
         */
        public static void deleteAll(Context context) {
            try {
                context.getContentResolver().delete(JUNK_FILES_URI, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads columns by name, so it works with any column order, including the full projection
         * loadAll gets from a null projection. The cursor must include _id and the five data
         * columns.
         */
        public JunkFile fromCursor(Cursor cursor) {
            this.mId = cursor.getLong(cursor
                    .getColumnIndex("_id"));
            this.path = cursor.getString(cursor.getColumnIndex("path"));
            this.junkType = cursor.getInt(cursor
                    .getColumnIndex("junk_type"));
            this.title = cursor.getString(cursor
                    .getColumnIndex("title"));
            this.pkg = cursor.getString(cursor.getColumnIndex("pkg"));
            this.pathType = cursor.getInt(cursor
                    .getColumnIndex("path_type"));
            return this;
        }

        @Override
        public String[] getContentProjection() {
            // Same five columns that toContentValues writes.
            return new String[] { "path", "junk_type",
                    "title", "pkg", "path_type" };
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("path", this.path);
            values.put("junk_type", this.junkType);
            values.put("title", this.title);
            values.put("pkg", this.pkg);
            values.put("path_type", this.pathType);
            return values;
        }

        @Override
        public DbRecord restore(Cursor c) {
            // Lets getContent rebuild JunkFile rows through the by-name reader.
            return fromCursor(c);
        }
    }

}
