package com.getui.gtc.cache;

/**
 * Opens the SDK's cache database: the rate-limit table ({@code store}) and the id records ({@code dataCache}).
 */
public final class CacheManager {
    public final CacheTable store = new CacheTable();
    public final DataCache dataCache;

    private CacheManager() {
        RecordTable records = new RecordTable();
        new CacheDb().addTable(store).addTable(records).open();
        dataCache = new DataCache(records);
    }

    public static final class CacheHolder {
        private static final CacheManager instance = new CacheManager();

        public static CacheManager getInstance() {
            return instance;
        }
    }
}
