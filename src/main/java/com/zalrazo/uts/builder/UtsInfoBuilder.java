package com.zalrazo.uts.builder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the fields of one usage report; builder() turns them into the report and clears them
 * for the next one, so a field that a report does not set is left out of it.
 */
public class UtsInfoBuilder {
    private static String userId;
    private static String pId;
    private static String mainMenu;
    private static String childMenu;
    private static String event;
    private static String versionCode;
    private static String channel;

    public static void setUserId(String value) {
        userId = value;
    }

    public static void setPId(String value) {
        pId = value;
    }

    public static void setMainMenu(String value) {
        mainMenu = value;
    }

    public static void setChildMenu(String value) {
        childMenu = value;
    }

    public static void setEvent(String value) {
        event = value;
    }

    public static void setVersionCode(String value) {
        versionCode = value;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    /** The report as JSON text. */
    public static String builder() {
        JSONObject info = new JSONObject();
        try {
            info.put("userId", userId);
            info.put("pId", pId);
            info.put("mainMenu", mainMenu);
            info.put("childMenu", childMenu);
            info.put("event", event);
            info.put("versionCode", versionCode);
            info.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        userId = pId = mainMenu = childMenu = event = versionCode = channel = null;
        return info.toString();
    }
}
