/*
 * Turns a JSON response into lists of cleanable path entries grouped by package id.
 * getCloudCacheInfoMaps checks the top-level status and walks the lib array. It maps each path
 * object's one-letter keys onto the fields and names each group from the caller's pkgIds list.
 */
package com.dormero.cleaner.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudCacheInfo implements Serializable {

    // "a": 路径ID
    int pathid;

    // "b": 路径类型
    int pathtype;

    // "c": 清理类型
    int cleanType;
    // "j": 路径的创建日期
    private String createTime;

    // "k": u -> k
    private Map<String, String> brief;

    // "d": 清理等级
    int cleanLevel;

    // "e"
    int cleanAdv;

    // "g"
    String dir;

    String detial;

    String language;
    String pkgId;

    /**
     * A missing or mistyped required key throws JSONException, so one bad path object aborts the
     * whole parse rather than being skipped.
     */
    public static Map<String, List<CloudCacheInfo>> getCloudCacheInfoMaps(List<String> pkgIds, String response) throws JSONException {
        JSONObject lib;
        JSONObject jsonObject = new JSONObject(response);
        Map<String, List<CloudCacheInfo>> cloudCaches = new HashMap<>();
        //验证
        int status = jsonObject.getInt("status");
        // Any status other than 1 yields an empty map, not an exception.
        if (status != 1) {
            return cloudCaches;
        }

        JSONArray libArray = jsonObject.getJSONArray("lib");
        for (int i = 0; i < libArray.length(); i++) {
            lib = libArray.getJSONObject(i);
            if (lib.has("x")) {
                continue;
            }
            // Groups match packages by position: lib entry i belongs to pkgIds.get(i). Entries
            // skipped for an x key still use up their index, so pkgIds needs at least as many
            // items as lib.
            String pkgId = pkgIds.get(i);
            List<CloudCacheInfo> info = new ArrayList<>();
            JSONArray pathArray = lib.getJSONArray("m");
            //解析数组底下的对象
            for (int j = 0; j < pathArray.length(); j++) {
                JSONObject pathObject = pathArray.getJSONObject(j);
                CloudCacheInfo cacheInfo = new CloudCacheInfo();
                cacheInfo.pathid = pathObject.getInt("a");

                cacheInfo.pathtype = pathObject.getInt("b");

                cacheInfo.cleanType = pathObject.getInt("c");
                cacheInfo.cleanLevel = pathObject.getInt("d");
                cacheInfo.cleanAdv = pathObject.getInt("e");
                cacheInfo.dir = pathObject.getString("g");
                cacheInfo.createTime = pathObject.getString("j");
                try {
                    // Each element of k gives its u string as key and its k string as value; the
                    // catch only rethrows, so a failure here also ends the parse.
                    JSONArray briefArray = pathObject.getJSONArray("k");
                    Map<String, String> translations = new HashMap<>(briefArray.length());
                    for (int k = 0; k < briefArray.length(); k++) {
                        JSONObject briefObject = briefArray.getJSONObject(k);
                        translations.put(briefObject.getString("u"), briefObject.getString("k"));
                    }
                    cacheInfo.brief = translations;
                } catch (Exception e) {
                    throw e;
                }
                cacheInfo.pkgId = pkgId;
                info.add(cacheInfo);
            }
            // A package id seen twice keeps only the list put last.
            cloudCaches.put(pkgId, info);
        }
        return cloudCaches;

    }

}
