/*
 * Holds shared constants: a fixed list of error code names and the three levels of CPU temperature
 * style.
 */
package com.dormero.cleaner.util;

public class Const {
    public static String[] ERROR_CODES = new String[] { "ERROR_CODE_INTERNAL_ERROR", "ERROR_CODE_INVALID_REQUEST", "ERROR_CODE_NETWORK_ERROR", "ERROR_CODE_NO_FILL" };

    public enum CpuTempStyle {
        FINE,
        HIGH,
        OVERHEAT
    }
}
