/*
 * Builds the list of junk path rules that apply to a set of packages, from the local pkgcache.db
 * and optionally from a cached cloud response. queryJunkPaths loads the dirmd5 id-to-string table
 * once through loadDirMd5Map. It then reads the joined pathinfo, pkg and pathdata rows for the
 * requested packages and gives each usable row a matchKey via resolvePath. Cloud entries, when
 * requested, are appended after the database rows and pass the same filter and resolvePath.
 * loadLocalizedName is a separate step run on a single result to pick its display name.
 */
package com.dormero.cleaner.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dormero.cleaner.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dormero.cleaner.db.DbRecord;
import com.dormero.cleaner.db.DatabaseHelper;
import com.dormero.cleaner.db.DbRowRecord.Abbrev;
import com.dormero.cleaner.manager.CacheManager;
import com.dormero.cleaner.util.ApkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class JunkPathInfo extends JunkItem {

    private long pathId;

    private int cleanType;

    private int cleanLevel;

    private int cleanAdv;

    /**
     * Value of the pkg.pkgid column for database rows; cloud entries leave it 0.
     */
    private long pkgRowId;
    /**
     * Pipe-separated lang:id pairs parsed by loadLocalizedName; cloud entries leave it null.
     */
    private String langNameDesc;

    //辅助字段

    private String localizedName;
    public String pkgId;
    /**
     * path after resolvePath has replaced numeric segments with their dirmd5 strings.
     */
    public String matchKey;

    /**
     * Splits off the part after // as a suffix, splits the rest on +, and replaces each purely
     * numeric piece with its md5Map string before joining back. For example, 12+34//cache with 12
     * mapped to aa and 34 to bb becomes aa+bb//cache, while a non-numeric piece stays as written.
     */
    private static String resolvePath(String path, HashMap<Long, String> md5Map) {
        String[] parts = new String[0];
        try {
            byte[] bytes = path.getBytes();
            parts = new String(bytes, "utf-8").split("//");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        String md5 = "";
        String suffix = "";
        if (parts.length < 2) {
            md5 = path;
        } else {
            md5 = parts[0];
            suffix = "//" + parts[1];
        }
        String[] paths = md5.split("\\+");
        int length = paths.length;
        md5 = "";
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                if (i > 0) {
                    md5 = md5 + "+";
                }
                if (ApkUtils.isNumeric(paths[i])) {
                    md5 = md5 + md5Map.get(Long.parseLong(paths[i]));
                } else {
                    md5 = md5 + paths[i];
                }
            }
            if (suffix.length() > 0) {
                Log.e("junk", md5 + suffix);
            }
            path = md5 + suffix;
        }
        return path;
    }

    /**
     * pkgIds maps pkg.pkgid values to package id strings: its keys form the SQL in list and its
     * values label each result. Whatever was collected before an exception is returned, so a
     * cloud-cache failure still leaves the database rows in the list.
     */
    public static ArrayList<JunkPathInfo> queryJunkPaths(Context con, HashMap<Long, String> pkgIds, boolean loadCloudCache) {

        // Builds a comma-separated key list, for example 3,8,15, placed directly into the query
        // text.
        StringBuffer groupPkgIdsBuf = new StringBuffer();
        Set<Long> ids = pkgIds.keySet();
        ArrayList<JunkPathInfo> record = new ArrayList<>();
        int k = 0;
        for (Long pkgIdKey : ids) {
            if (k > 0) {
                groupPkgIdsBuf.append(",");
            }
            groupPkgIdsBuf.append(pkgIdKey);
            k++;
        }
        // Loaded once up front so each resolvePath call is a map lookup rather than a query.
        HashMap<Long, String> md5Map = loadDirMd5Map(con);
        Cursor c = null;
        String sql = "select pathinfo2.pathid as pathid,pathinfo2.pathtype as pathtype,pathdata.dir as path,pathinfo2.cleantype as cleantype,pathinfo2.cleanlevel as cleanlevel,pathinfo2.cleanadv as cleanadv,pathinfo2.cleanpro as cleanpro,pathinfo2.langnamedesc as langnamedesc,pathinfo2.pkgid as pkgid from (" +
                "select pathinfo.pathid as pathid,pathinfo.pathtype as pathtype,pathinfo.path as path,pathinfo.cleantype as cleantype,pathinfo.cleanlevel as cleanlevel,pathinfo.cleanadv as cleanadv,pathinfo.cleanpro as cleanpro,pathinfo.langnamedesc as langnamedesc,pkg.pkgid as pkgid  from pathinfo left join pkg on pathinfo.pkgid=pkg._id where pkg.pkgid in (" +
                groupPkgIdsBuf.toString() + ")" + ") as pathinfo2 left join pathdata on pathinfo2.path=pathdata._id";
        try {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(con);
            SQLiteDatabase db = dbHelper.openDatabase("pkgcache.db");
            c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                JunkPathInfo junkPathInfo = new JunkPathInfo();
                junkPathInfo.pathId = c.getLong(c.getColumnIndex("pathid"));
                junkPathInfo.pathType = c.getInt(c.getColumnIndex("pathtype"));
                junkPathInfo.path = c.getString(c.getColumnIndex("path"));
                junkPathInfo.cleanType = c.getInt(c.getColumnIndex("cleantype"));
                junkPathInfo.cleanLevel = c.getInt(c.getColumnIndex("cleanlevel"));
                junkPathInfo.cleanAdv = c.getInt(c.getColumnIndex("cleanadv"));
                junkPathInfo.langNameDesc = c.getString(c.getColumnIndex("langnamedesc"));
                junkPathInfo.pkgRowId = c.getLong(c.getColumnIndex("pkgid"));
                // Looks the package string up by the same pkgid value used in the in list.
                junkPathInfo.pkgId = pkgIds.get(junkPathInfo.pkgRowId);

                // a row without path data (left join) has nothing to match
                if (junkPathInfo.cleanLevel != 0XFFFF && junkPathInfo.path != null) {
                    junkPathInfo.matchKey = resolvePath(junkPathInfo.path, md5Map);
                    record.add(junkPathInfo);
                }

            }
            //prepare for cloud cache
            if (loadCloudCache) {
                CacheManager cacheManager = new CacheManager(con);
                Gson gson = new Gson();
                String url = con.getString(R.string.junk_cloud_url);
                String cached = cacheManager.getCachedValue(url, false);
                if (cached != null) {
                    // Gson maps JSON by field name, so the cached text must use names such as
                    // pathid and dir, not the one-letter keys read by getCloudCacheInfoMaps.
                    Map<String, List<CloudCacheInfo>> splitCache =
                            gson.fromJson(cacheManager.getCachedValue(url, false), new TypeToken<Map<String, List<CloudCacheInfo>>>() {
                            }.getType());
                    Iterator<Map.Entry<String, List<CloudCacheInfo>>> iterator = splitCache.entrySet().iterator();
                    while (iterator.hasNext()) {
                        List<CloudCacheInfo> cacheInfos = iterator.next().getValue();
                        for (int i = 0; cacheInfos != null && i < cacheInfos.size(); i++) {
                            CloudCacheInfo cloudCacheInfo = cacheInfos.get(i);
                            if (cloudCacheInfo.cleanLevel == 0XFFFF || cloudCacheInfo.dir == null) {//无效
                                continue;
                            }
                            // Cloud entries set no pkgRowId or langNameDesc, so loadLocalizedName
                            // on them ends in its catch block and leaves localizedName null.
                            JunkPathInfo junkPathInfo = new JunkPathInfo();
                            junkPathInfo.pathId = cloudCacheInfo.pathid;
                            junkPathInfo.pathType = cloudCacheInfo.pathtype;
                            junkPathInfo.path = cloudCacheInfo.dir;
                            junkPathInfo.cleanType = cloudCacheInfo.cleanType;
                            junkPathInfo.cleanLevel = cloudCacheInfo.cleanLevel;
                            junkPathInfo.cleanAdv = cloudCacheInfo.cleanAdv;
                            junkPathInfo.pkgId = cloudCacheInfo.pkgId;
                            junkPathInfo.matchKey = resolvePath(junkPathInfo.path, md5Map);
                            record.add(junkPathInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbRecord.closeCursor(c);
        }
        return record;
    }

    /**
     * Reads every dirmd5 row into a map from _id to md5; on failure the rows read so far are
     * returned.
     */
    private static HashMap<Long, String> loadDirMd5Map(Context context) {
        String sql = "select dirmd5._id, dirmd5.md5 from dirmd5";
        HashMap<Long, String> md5Map = new HashMap<Long, String>();
        Cursor c = null;
        try {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.openDatabase("pkgcache.db");
            c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                md5Map.put(c.getLong(c.getColumnIndex("_id")), c.getString(c.getColumnIndex("md5")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbRecord.closeCursor(c);
        }
        return md5Map;
    }

    /**
     * Picks the langNameDesc entry for the device locale and resolves it through Abbrev.findByIds.
     * The first entry whose code equals the language (fr) or the full lowercased locale (fr_fr)
     * wins. Otherwise the fallback is the first entry, replaced by any later en entry. With
     * de:5|en:7|fr:9, a French locale gives 9 and a Japanese one gives 7.
     */
    public void loadLocalizedName(Context context) {
        String[] entries;
        try {
            entries = langNameDesc.split("\\|");
            if (entries == null) {
                return;
            }
            int length = entries.length;
            //对langNameDesc进行解析
            String langName = null;
            String defaultLang = null;
            Locale locale = context.getResources().getConfiguration().locale;
            String lang = locale.getLanguage().toLowerCase();
            String fullLang = locale.toString().toLowerCase();
            for (int i = 0; i < length; i++) {
                // An entry without a colon makes entry[1] throw; the catch prints the stack trace
                // and localizedName stays unchanged.
                String[] entry = entries[i].split(":");
                if (lang.equals(entry[0]) || fullLang.equals(entry[0])) {
                    langName = entry[1];
                    break;
                } else {
                    if (defaultLang == null) {
                        defaultLang = entry[1];
                    } else {
                        if ("en".equals(entry[0])) {
                            defaultLang = entry[1];
                        }
                    }
                }
            }
            if (langName == null) {
                langName = defaultLang;
            }
            localizedName = Abbrev.findByIds(context, langName).abbrev;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DbRecord.closeCursor(null);
        }

    }

}
