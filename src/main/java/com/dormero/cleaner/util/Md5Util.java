/*
 * Computes MD5 digests as lowercase 32-character hex strings, from a file at a path, from a
 * string's bytes or from a raw byte array. Failures give null for files, and an empty string for
 * strings and byte arrays.
 */
package com.dormero.cleaner.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Util {
    private static String fileMd5(File file) {
        try {
            StringBuffer sb = new StringBuffer();
            int len = -1;
            MessageDigest md = MessageDigest.getInstance("md5");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            // The file is read in 1 KB chunks fed into the digest, so a large file is never held
            // in memory whole.
            while ((len = fis.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            fis.close();
            byte[] data = md.digest();
            for (byte b : data) {
                // 0xFF & b maps the signed byte to 0..255, for example -1 to 255, which prints as
                // "ff"; a value such as 10 prints as "a" and is padded to "0a", so each byte takes
                // two characters.
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    sb.append("0" + hex);
                } else {
                    sb.append(hex);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String stringMd5(String str) {
        // getBytes uses the platform default charset, so non-ASCII text hashes according to that
        // encoding; null input gives an empty string instead of a digest.
        return str != null ? bytesMd5(str.getBytes()) : "";
    }

    public static String bytesMd5(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] secretBytes = md.digest(bytes);
            StringBuffer md5code = new StringBuffer();
            for (int i = 0; i < secretBytes.length; i++) {
                int c= secretBytes[i]&0x00FF;
                if (c < 16) {
                    md5code.append("0");
                }
                md5code.append(Integer.toHexString(c));
            }
            return md5code.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String filePathMd5(String path) {
        File file = new File(path);
        return fileMd5(file);
    }


}
