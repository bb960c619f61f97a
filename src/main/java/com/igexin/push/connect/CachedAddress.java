/*
 * Holds one server entry: a fixed origin, plus an optionally measured address with its latency,
 * port and measurement time. resolve hands out the measured address while it is fresh and unspent,
 * and otherwise falls back to origin. update stores a new measurement, and clear drops it. Hit and
 * miss counters link resolve to canRetry, and toJson writes the entry out, omitting an unset
 * latency and timestamp. All public methods except toJson are synchronized on the instance.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class CachedAddress {
    private static final String empty = "";

    public String address;
    /**
     * Integer.MAX_VALUE means no latency has been measured, and toJson then skips the field.
     */
    public long latency = Integer.MAX_VALUE;
    /**
     * -1 means never measured, and toJson then skips the field.
     */
    public long timestamp = -1;
    public int port;
    public boolean valid = true;

    private String origin;
    private int missCount;
    private int hitCount;
    private final int version = 1;

    public CachedAddress() {
    }

    public CachedAddress(String origin, int port) {
        this.origin = origin;
        this.port = port;
    }

    private void setPort(int port) {
        this.port = port;
    }

    private void setLatency(long latency) {
        this.latency = latency;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private void setAddress(String address) {
        this.address = address;
    }

    private void setValid(boolean valid) {
        this.valid = valid;
    }

    private String getAddress() {
        return address;
    }

    private int getPort() {
        return port;
    }

    private void resetState() {
        address = null;
        hitCount = 0;
        valid = true;
    }

    /**
     * The entry is usable when a measured address exists, it is no older than
     * XfrConfig.cacheExpiry ms, and no cached resolve has taken it since the last update.
     */
    private boolean isUsable() {
        if(address == null) {
            return false;
        }

        if(System.currentTimeMillis() - timestamp > XfrConfig.cacheExpiry) {
            return false;
        }

        return hitCount <= 0;
    }

    public final synchronized String getOrigin() {
        return origin;
    }

    public final synchronized String resolve(boolean useCache) {
        String msg;

        if(isUsable()) {
            if(useCache) {
                // Counting the hit makes the next useCache call fail isUsable, so a cached caller
                // gets the measured address once per update and origin after that.
                hitCount++;
            }

            valid = false;

            return address;
        }
        else {
            // A stale or spent entry drops its address, so later calls keep falling back to origin
            // until update supplies a new one.
            resetState();

            msg = StringDecryptor.decrypt("").intern() + origin;
            LogHelper.log(msg);

            if(useCache) {
                missCount++;
            }

            return origin;
        }
    }

    public final synchronized void setOrigin(String origin) {
        this.origin = origin;
    }

    public final synchronized void update(String address, long latency, long timestamp) {
        this.address = address;
        this.latency = latency;
        this.timestamp = timestamp;
        this.hitCount = 0;
        this.missCount = 0;
        this.valid = false;
    }

    public final synchronized void clear() {
        this.address = null;
        this.latency = Integer.MAX_VALUE;
        this.timestamp = -1;
        this.valid = true;
        this.hitCount = 0;
    }

    public final synchronized long getLatency() {
        return latency;
    }

    /**
     * A miss since the last check returns false once and clears the count. For example,
     * resolve(true) misses, canRetry then gives false, and the next canRetry gives true.
     */
    public final synchronized boolean canRetry() {
        if(isUsable()) {
            return true;
        }
        else if(missCount > 0) {
            missCount = 0;

            return false;
        }

        return true;
    }

    public final synchronized void resetCounters() {
        hitCount = 0;
        missCount = 0;
    }

    public final JSONObject toJson() {
        // Without both an origin and a measured address there is nothing to save, so null is
        // returned. A JSONException also yields null.
        if(origin == null || address == null) {
            return null;
        }

        try {
            JSONObject object = new JSONObject();
            String key = StringDecryptor.decrypt("").intern();
            object.put(key, origin);
            key = StringDecryptor.decrypt("").intern();
            object.put(key, address);
            if(latency != Integer.MAX_VALUE) {
                key = StringDecryptor.decrypt("").intern();
                object.put(key, latency);
            }
            key = StringDecryptor.decrypt("").intern();
            object.put(key, port);
            if(timestamp != -1) {
                key = StringDecryptor.decrypt("").intern();
                object.put(key, timestamp);
            }
            key = StringDecryptor.decrypt("").intern();
            object.put(key, valid);
            key = StringDecryptor.decrypt("").intern();
            object.put(key, version);

            return object;
        }
        catch(JSONException e) {

        }

        return null;
    }
}
