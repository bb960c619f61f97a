/*
 * Resolves device values by key through a timestamped lookup and holds grouped string settings.
 * The constructor opens the store table, makes sure the config registry exists and binds the
 * device-id provider, all when the singleton is first used. get(key) is the plain form: one-hour
 * windows, no system call and no expired fallback.
 */
package com.getui.gtc.dim;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.config.CacheEntry;
import com.getui.gtc.dim.config.ConfigRegistry;
import com.getui.gtc.dim.d.DeviceUtil;
import com.getui.gtc.dim.device.DeviceIdManager;
import com.getui.gtc.dim.store.CacheDb;
import com.getui.gtc.dim.store.CacheTable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device values: from the RAM cache, then the encrypted store, then (if the request allows) the system;
 * an expired value serves when the request accepts one. Also keeps the server's tuning values, and starts the
 * device-id lookup.
 */
public final class DimManager {
    private static final DimManager instance = new DimManager();
    /**
     * A ConcurrentHashMap rejects a null key, so every request must name one.
     */
    private final Map<String, CacheEntry> ramCache = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> settings = new HashMap<>();
    private final CacheTable store = new CacheTable();

    private DimManager() {
        new CacheDb().addTable(store).open();
        ConfigRegistry.InstanceHolder.getInstance();
        // the vendor id service of this device, bound once
        DeviceIdManager.appContext = GtcProvider.context();
        // bindProvider is only called when a provider is present; initialized is true only if one
        // was present and the bind succeeded.
        DeviceIdManager.initialized = DeviceIdManager.provider != null
                && DeviceIdManager.provider.bindProvider(DeviceIdManager.appContext);
    }

    public static DimManager getInstance() {
        return instance;
    }

    public Object get(String key) {
        return get(new DimRequest.Builder().key(key).build());
    }

    public Object get(DimRequest request) {
        long now = System.currentTimeMillis();
        CacheEntry ram = ramCache.get(request.key);
        // The age check is in ms. An entry taken 1,800,000 ms ago passes the default 3,600,000
        // window; one taken 3,600,001 ms ago falls through to the store.
        if (ram != null && now - ram.time <= request.ramCacheValidTime) {
            return ram.value;
        }
        CacheEntry stored = store.readEntry(request.key);
        if (stored != null && now - stored.time <= request.storageCacheValidTime) {
            // The stored entry moves to RAM with its original time, so it expires there when it
            // would in the store.
            ramCache.put(request.key, stored);
            return stored.value;
        }
        // Any non-null allowSysCall permits the call; the one-key get never sets it.
        if (request.allowSysCall != null) {
            Object value = DeviceUtil.invokeTelephony(0, DeviceUtil.resolveAlias(request.key), GtcProvider.context());
            // A null answer from the system is not cached and leads on to the expired fallback.
            if (value != null) {
                ramCache.put(request.key, new CacheEntry(value, now));
                store.writeEntry(request.key, value);
                return value;
            }
        }
        if (request.useExpiredCacheForReserve) {
            // The RAM copy is preferred over the stored one.
            if (ram != null) {
                return ram.value;
            }
            if (stored != null) {
                return stored.value;
            }
        }
        return null;
    }

    public synchronized void set(String group, String key, String value) {
        // Synchronized on the instance, so two first writes to one group can't each create a
        // separate map.
        Map<String, String> values = settings.get(group);
        if (values == null) {
            values = new HashMap<>();
            settings.put(group, values);
        }
        values.put(key, value);
    }
}
