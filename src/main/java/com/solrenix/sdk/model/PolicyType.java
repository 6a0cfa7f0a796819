package com.solrenix.sdk.model;

/**
 * The kinds of stored data a CacheConfig sets a policy for. <br>
 */
public enum PolicyType {
    PACKAGE_REMOVED
}
