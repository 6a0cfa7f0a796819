/*
 * Mutable bean for one package being downloaded; toJsonString turns a set of them into the JSON
 * text that DownloadCache.load reads back.
 */
package com.solrenix.sdk.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

/**
 * A package being downloaded and when it was marked. <br>
 */
public class DownloadRecord {
    /**
     * Has only a setter; its one reader is toJsonString.
     */
    private String campaignId;
    private String packageName;
    private long updateTime;

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * A JSON array of {campaignId, packageName, updateTime}, the form DownloadCache.load reads.
     */
    public static String toJsonString(Set<DownloadRecord> records) throws JSONException {
        JSONArray array = new JSONArray();
        // Entries follow the set's iteration order, which a HashSet leaves unfixed.
        for (DownloadRecord record : records) {
            JSONObject jo = new JSONObject();
            // With org.json, putting a null value removes the key, so a null campaignId or
            // packageName is absent from that object.
            jo.put("campaignId", record.campaignId);
            jo.put("packageName", record.packageName);
            jo.put("updateTime", record.updateTime);
            array.put(jo);
        }
        return array.toString();
    }
}
