/*
 * Static wrappers around a private-mode SharedPreferences file that read or write one typed value
 * per call. Each method checks for a null context first and returns a fixed value when it is null.
 * Failed reads return the caller's default, and failed writes are dropped. Writes use apply(), so
 * the in-memory value changes at once and the disk write happens in the background. EventLogger
 * uses getLong and putLong for the last log send time.
 */
package com.solrenix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 访问SharePreferences的工具包. <br>
 */

public final class PrefsHelper {

    /**
     * 获取long类型的SharePreferences值
     */
    public static Long getLong(Context context, String prefFile, String key, Long dflt) {

        // A null context returns 0, not dflt.
        if (context == null) {
            return 0l;
        }

        Long ret;
        try {
            ret = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).getLong(key, dflt);
        } catch (Throwable t) {
            // Any failure, such as the key holding a String, which throws ClassCastException,
            // falls back to dflt.
            ret = dflt;
        }
        return ret;
    }

    /**
     * 保存int类型的SharePreferences值
     */
    public static void putInt(Context context, String prefFile, String key, int value) {

        if (context == null) {
            return;
        }

        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).edit();
            editor.putInt(key, value);
            // apply() reports no result, so a failed disk write goes unnoticed by the caller.
            editor.apply();
        } catch (Exception ignored) {

        }
    }

    /**
     * 保存long类型的SharePreferences值
     */
    public static void putLong(Context context, String prefFile, String key, long value) {

        if (context == null) {
            return;
        }

        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception ignored) {

        }
    }

    /**
     * 保存String类型的SharePreferences值
     */
    public static void putString(Context context, String prefFile, String key, String dftl) {

        if (context == null) {
            return;
        }

        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).edit();
            // String.valueOf turns a null argument into the text "null".
            editor.putString(key, String.valueOf(dftl));
            editor.apply();
        } catch (Exception e) {

        }

    }

    /**
     * 获取int类型的SharePreferences值
     */
    public static int getInt(Context context, String prefFile, String key, int dftl) {

        // A null context returns 0, not dftl.
        if (context == null) {
            return 0;
        }

        int ret;
        try {
            ret = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).getInt(key, dftl);
        } catch (ClassCastException ex) {
            // Handles a value stored as a String by parsing it, so "42" gives 42.
            ret = Integer.parseInt(context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).getString(key, String.valueOf(dftl)));
        } catch (Throwable t) {
            ret = dftl;
        }

        return ret;

    }

    /**
     * 获取String类型的SharePreferences值
     */
    public static String getString(Context context, String prefFile, String key, String dftl) {

        if (context == null) {
            // A null context returns null whatever dftl is.
            return null;
        }

        String ret;
        try {
            ret = context.getSharedPreferences(prefFile, Context.MODE_PRIVATE).getString(key, dftl);
        } catch (Throwable t) {
            ret = dftl;
        }

        return ret;

    }
}
