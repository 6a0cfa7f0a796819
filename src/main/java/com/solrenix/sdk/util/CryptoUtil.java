package com.solrenix.sdk.util;

/**
 * Stands where the SDK decodes its hidden strings. No decoding is done here: the stored text is
 * returned as it is. <br>
 */
public final class CryptoUtil {

    public static String decrypt(String text) {
        return text;
    }
}
