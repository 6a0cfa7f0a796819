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

    public static Map<String, List<CloudCacheInfo>> getCloudCacheInfoMaps(List<String> pkgIds, String responeStr) throws JSONException {
        JSONObject lib;
        JSONObject jsonObject = new JSONObject(responeStr);
        Map<String, List<CloudCacheInfo>> cloudCaches = new HashMap<>();
        //验证
        int status = jsonObject.getInt("status");
        if (status != 1) {
            return cloudCaches;
        }

        JSONArray libArray = jsonObject.getJSONArray("lib");
        for (int i = 0; i < libArray.length(); i++) {
            lib = libArray.getJSONObject(i);
            if (lib.has("x")) {
                continue;
            }
            String pkgId = pkgIds.get(i);
            List<CloudCacheInfo> info = new ArrayList<>();
            JSONArray ma = lib.getJSONArray("m");
            //解析数组底下的对象
            for (int j = 0; j < ma.length(); j++) {
                JSONObject x = ma.getJSONObject(j);
                CloudCacheInfo n = new CloudCacheInfo();
                n.pathid = x.getInt("a");

                n.pathtype = x.getInt("b");

                n.cleanType = x.getInt("c");
                n.cleanLevel = x.getInt("d");
                n.cleanAdv = x.getInt("e");
                n.dir = x.getString("g");
                n.createTime = x.getString("j");
                try {
                    JSONArray optJSONArray = x.getJSONArray("k");
                    Map<String, String> traslate = new HashMap<>(optJSONArray.length());
                    for (int k = 0; k < optJSONArray.length(); k++) {
                        JSONObject jo = optJSONArray.getJSONObject(k);
                        traslate.put(jo.getString("u"), jo.getString("k"));
                    }
                    n.brief = traslate;
                } catch (Exception e) {
                    throw e;
                }
                n.pkgId = pkgId;
                info.add(n);
            }
            cloudCaches.put(pkgId, info);
        }
        return cloudCaches;

    }

}
