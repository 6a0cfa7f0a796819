/*
 * Keeps a static set of package download records, each stamped with a time, and mirrors it as a
 * JSON array under key "_downing" in the "downing" preferences file. Creating the singleton starts
 * a pool task that loads the stored set and prunes it, and addDownloading schedules a task that
 * appends a record and saves. A record counts for one day: isDownloading drops a stale match when
 * it meets one, and removeExpired keeps only fresh records and writes them back.
 */
package com.solrenix.sdk.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.solrenix.sdk.model.DownloadRecord;
import com.solrenix.sdk.e.threadpool.ThreadPoolManager;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadCache {
    private Context context;
    private static volatile DownloadCache instance = null;
    /**
     * Static and package-visible so the pool tasks can read or replace it directly; copy-on-write
     * iteration lets lookups run while a task adds records.
     */
    static CopyOnWriteArraySet<DownloadRecord> downloading = new CopyOnWriteArraySet();
    private SharedPreferences prefs;

    private DownloadCache(Context context) {
        this.context = context;
        ThreadPoolManager.getInstance().execute(new DownloadLoadTask(this));
    }

    /**
     * Double-checked locking on the volatile field creates one instance; the context from the
     * first call is kept and contexts passed later are ignored.
     */
    public static DownloadCache getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadCache.class) {
                if (instance == null) {
                    instance = new DownloadCache(context);
                }
            }
        }

        return instance;
    }

    /**
     * Marks a package as downloading from now; the set is saved on the pool.
     */
    public final void addDownloading(String packageName) {
        ThreadPoolManager.getInstance().execute(new AddDownloadTask(this, packageName));
    }

    /**
     * Reads only the in-memory set, not preferences, so stored records are seen only after the
     * load task has run.
     */
    public static boolean isDownloading(String packageName) {
        if (downloading != null && downloading.size() > 0) {
            Iterator<DownloadRecord> iterator = downloading.iterator();

            while (iterator.hasNext()) {
                DownloadRecord record = iterator.next();
                if (record.getPackageName().equalsIgnoreCase(packageName)) {
                    // a record counts as downloading for one day
                    if (record.getUpdateTime() > System.currentTimeMillis() - 86400000L) {
                        return true;
                    }

                    // Matching stops at the first record for the package, ignoring case; one
                    // stamped 25 hours ago fails the 86400000 ms test above, is dropped here and
                    // reads as not downloading, and the drop reaches preferences only on the next
                    // save.
                    downloading.remove(record);
                    return false;
                }
            }
        }

        return false;
    }

    public static CopyOnWriteArraySet<DownloadRecord> getDownloading() {
        if (downloading == null) {
            downloading = new CopyOnWriteArraySet();
        }

        return downloading;
    }

    /**
     * Falls back to preferences when the set is empty, keeps records updated within the last
     * 86400000 ms, refills the same set object in place, and saves even when nothing remains,
     * which clears the stored key.
     */
    public final void removeExpired() {
        try {
            synchronized(this) {
                if(downloading == null || downloading.size() <= 0) {
                    // load returns null without a context, and the null check below then skips
                    // pruning.
                    downloading = load();
                }

                if(downloading != null) {
                    CopyOnWriteArraySet<DownloadRecord> copy = new CopyOnWriteArraySet();
                    DownloadRecord item;

                    for(Iterator<DownloadRecord> iterator = downloading.iterator(); iterator.hasNext(); ) {
                        item = iterator.next();
                        // keep only records from the last day
                        if(item.getUpdateTime() > System.currentTimeMillis() - 86400000L) {
                            copy.add(item);
                        }
                    }

                    if(downloading != null) {
                        downloading.clear();
                    }

                    if(copy.size() > 0) {
                        downloading.addAll(copy);
                    }
                    this.save(downloading);
                }
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * A null or empty set removes the stored key instead of writing an empty array; commit writes
     * synchronously.
     */
    public final void save(Set<DownloadRecord> records) {
        if (this.context == null) {
            return;
        } else {
            String content = "";
            if (records == null || records.size() <= 0) {
                try {
                    this.prefs = this.context.getSharedPreferences("downing", Context.MODE_PRIVATE);
                    Editor editor = this.prefs.edit();
                    editor.remove("_downing");
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    content = DownloadRecord.toJsonString(records);
                    this.prefs = this.context.getSharedPreferences("downing", Context.MODE_PRIVATE);
                    Editor editor = this.prefs.edit();
                    editor.putString("_downing", content);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Returns an empty set when nothing is stored and null only without a context; a parse error
     * keeps the records read before the bad entry, and a missing updateTime becomes 0, which
     * counts as expired at once.
     */
    public final CopyOnWriteArraySet<DownloadRecord> load() {
        if (this.context == null) {
            return null;
        } else {
            this.prefs = this.context.getSharedPreferences("downing", Context.MODE_PRIVATE);
            CopyOnWriteArraySet<DownloadRecord> records = new CopyOnWriteArraySet();
            String content = this.prefs.getString("_downing", "");
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONArray array = new JSONArray(content);

                    for (int i = 0; i < array.length(); ++i) {
                        DownloadRecord record = new DownloadRecord();
                        JSONObject jo = array.getJSONObject(i);
                        record.setCampaignId(jo.optString("campaignId"));
                        record.setPackageName(jo.optString("packageName"));
                        record.setUpdateTime(jo.optLong("updateTime"));
                        records.add(record);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return records;
        }
    }
}
