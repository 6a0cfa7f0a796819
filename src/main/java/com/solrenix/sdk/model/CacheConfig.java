package com.solrenix.sdk.model;

import java.util.EnumMap;
import java.util.Map;

/**
 * The SDK's cache strategy: how long each kind of stored data is kept. <br>
 */
public class CacheConfig {

    /**
     * How long one kind of data is kept.
     */
    public static class Policy {
        private final long expireTime;

        public Policy(long expireTime) {
            this.expireTime = expireTime;
        }

        /**
         * @return the time to keep an entry, in milliseconds
         */
        public long getExpireTime() {
            return expireTime;
        }
    }

    private final Map<PolicyType, Policy> policies = new EnumMap<PolicyType, Policy>(PolicyType.class);

    public void setPolicy(PolicyType type, Policy policy) {
        policies.put(type, policy);
    }

    public Policy getPolicy(PolicyType type) {
        return policies.get(type);
    }
}
