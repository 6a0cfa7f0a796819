package com.solrenix.sdk.config;

/**
 * Addresses of the SDK's servers. <br>
 */
public final class PathKeys {

    /**
     * The log server that LogUploader posts the event lines to. A setting: it points at the report
     * server on this machine (stubs/report_server.py) and may be set to another address.
     */
    public static String pathB = "http://127.0.0.1:8099/sdk/log";
}
