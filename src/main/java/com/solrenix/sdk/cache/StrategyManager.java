/*
 * Lazily made singleton holding one shared, mutable CacheConfig. Its constructor sets the only
 * policy: PACKAGE_REMOVED expires after 86400000 ms (24 × 3600 × 1000). getInstance ignores its
 * context.
 */
package com.solrenix.sdk.cache;

import android.content.Context;

import com.solrenix.sdk.model.CacheConfig;
import com.solrenix.sdk.model.PolicyType;

/**
 * Holds the SDK's cache strategy. Removed packages are kept for one day. <br>
 */
final class StrategyManager {
    private static StrategyManager instance = null;
    private final CacheConfig strategy = new CacheConfig();

    private StrategyManager() {
        strategy.setPolicy(PolicyType.PACKAGE_REMOVED, new CacheConfig.Policy(86400000L));
    }

    static synchronized StrategyManager getInstance(Context context) {
        if (instance == null) {
            instance = new StrategyManager();
        }
        return instance;
    }

    CacheConfig getStrategy() {
        return strategy;
    }
}
