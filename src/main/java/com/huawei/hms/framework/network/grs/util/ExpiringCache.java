/*
 * Keeps a process-wide map from cache keys to entries that record when they were stored and how
 * long they stay valid. getEntry and putEntry only look up and store; a caller must check isFresh
 * on the returned entry itself, since nothing is ever evicted.
 */
package com.huawei.hms.framework.network.grs.util;

import android.os.SystemClock;

import apkmanager.stringen.v1.H33dc6ddd;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExpiringCache {
    /**
     * Static, so every caller shares one map. ConcurrentHashMap allows concurrent access and
     * throws NullPointerException on a null key or value.
     */
    private static Map<String, CacheEntry> cache = new ConcurrentHashMap<>(16);

    /**
     * Returns null for an unknown key, and returns an entry whether or not it is still fresh.
     */
    public static CacheEntry getEntry(String cacheKey) {
        Logger.v(H33dc6ddd._se_v1("").intern(),
            H33dc6ddd._se_v1("").intern() + cache.size());
        CacheEntry entry = cache.get(cacheKey);
        Logger.v(H33dc6ddd._se_v1("").intern(),
            H33dc6ddd._se_v1("").intern() + cache.size());
        return entry;
    }

    public static void putEntry(String cacheKey, CacheEntry cacheEntry) {
        Logger.v(H33dc6ddd._se_v1("").intern(),
            H33dc6ddd._se_v1("").intern() + cache.size());
        // Replaces any earlier entry under the same key.
        cache.put(cacheKey, cacheEntry);
        Logger.v(H33dc6ddd._se_v1("").intern(),
            H33dc6ddd._se_v1("")
                .intern() + cache.size());
    }

    public static class CacheEntry {
        private long duration;

        private long timestamp;

        public CacheEntry(long duration, long timestamp) {
            this.duration = duration;
            this.timestamp = timestamp;
        }

        /**
         * The timestamp must come from SystemClock.elapsedRealtime for this to hold. With
         * timestamp 10000 and duration 5000, the entry is fresh at 15000 and stale at 15001.
         */
        public boolean isFresh() {
            long elapsedMillis = SystemClock.elapsedRealtime();
            return elapsedMillis - timestamp <= duration;
        }
    }
}
