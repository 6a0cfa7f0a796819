/*
 * Turns strings into MD5-based keys. hashToLong appends a fixed suffix and packs the first 8 bytes
 * of the digest into a long. encodeKey lowercases the string, appends the same suffix and returns
 * a 32-character hex digest through Md5Util. The join and encodeAll methods concatenate such
 * strings with comma or plus separators.
 */
package com.dormero.cleaner.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class StringHashUtil {
    public static long hashToLong(String string) {
        // hashToLong does not lowercase first, so "abc" and "ABC" give different longs, unlike
        // encodeKey, which lowercases before hashing.
        string += "booster";

        byte[] md5Bytes = md5Bytes(string.getBytes());
        if (null != md5Bytes) {
            return bytesToLong(md5Bytes);
        } else {
            // 0 is returned only when no MD5 implementation is available.
            return 0;
        }
    }

    public static String joinComma(ArrayList<String> texts) {
        StringBuffer stringBuffer = new StringBuffer();
        // An empty list gives "", a single item gets no separator, and null elements are appended
        // as the text "null".
        for (int i = 0; i < texts.size(); i++) {
            if (i > 0)
                stringBuffer.append(",");
            stringBuffer.append(texts.get(i));
        }
        return stringBuffer.toString();
    }

    public static ArrayList<String> encodeKeys(String[] keys) {
        ArrayList<String> encodedKeys = new ArrayList<String>();
        for (int i = 0; i < keys.length; i++) {
            // A null or empty key becomes a null entry, so the list always has one entry per input
            // key.
            encodedKeys.add(encodeKey(keys[i]));
        }
        return encodedKeys;
    }

    private static byte[] md5Bytes(byte[] bytes) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (null != md5) {
            md5.update(bytes);
            return md5.digest();
        }
        return null;
    }

    // packs the first 8 bytes of a 16-byte digest into a long, big-endian
    private static long bytesToLong(byte[] bytes) {
        long result = 0;
        if (bytes != null && bytes.length == 16) {
            // Example: a digest starting 01 02 03 04 05 06 07 08 gives 0x0102030405060708; a first
            // byte of 0x80 or more makes the long negative.
            for (int i = 0; i < 8; i++) {
                result <<= 8;
                // Masking with 0xFF stops sign extension; without it a byte of -1 would set all 64
                // bits of the result.
                result |= (bytes[i] & 0xFF);
            }
        }
        return result;
    }

    private static String encodeKey(String key) {
        if (!TextUtils.isEmpty(key))
            return Md5Util.stringMd5(key.toLowerCase() + "booster");
        else
            return null;
    }

    public static String joinPlus(ArrayList<String> texts)
    {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < texts.size(); i++)
        {
            if (i > 0)
                stringBuffer.append("+");
            stringBuffer.append(texts.get(i));
        }
        return stringBuffer.toString();
    }

    public static String encodeAllComma(String[] keys)
    {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < keys.length; i++)
        {
            // encodeKey gives null for an empty key, and StringBuffer appends that as "null", so
            // {"a", ""} ends in ",null". encodeAllPlus below does the same with "+".
            String s = encodeKey(keys[i]);
            if (i > 0)
                stringBuffer.append(",");
            stringBuffer.append(s);
        }
        return stringBuffer.toString();
    }

    public static String encodeAllPlus(String[] keys)
    {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < keys.length; i++)
        {
            String s = encodeKey(keys[i]);
            if (i > 0)
                stringBuffer.append("+");
            stringBuffer.append(s);
        }
        return stringBuffer.toString();
    }
}
