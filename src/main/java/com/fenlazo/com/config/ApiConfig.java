package com.fenlazo.com.config;

/**
 * Addresses of the web pages that the app opens.
 */
public class ApiConfig {
    /** Help for users whose device has no root. */
    public static String ROOT_HELP_URL = "https://en.wikipedia.org/wiki/Rooting_(Android)";
}
