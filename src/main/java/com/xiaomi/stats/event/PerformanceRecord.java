/*
 * A performance record that adds code, count and duration to the base JSON.
 * StatsManager.countPerformance sums the count field across all cached records to decide when to
 * flush.
 */
package com.xiaomi.stats.event;

import apkmanager.stringen.v1.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public final class PerformanceRecord extends BaseRecord {
    public int code = 0;
    /**
     * Starts at -1. countPerformance adds this value as it stands, so a cached record left at -1
     * lowers the sum by one.
     */
    public long count = -1;
    public long duration = -1;

    @Override // com.xiaomi.stats.event.BaseRecord
    public final JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            // Stops if the base fields could not be serialized, passing the null on to
            // toJsonString.
            if (json == null) {
                return null;
            }
            json.put(StringDecryptor.decrypt("").intern(), this.code);
            json.put(StringDecryptor.decrypt("").intern(), this.count);
            json.put(StringDecryptor.decrypt("").intern(), this.duration);
            return json;
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.LogUtil.logException(e);
            return null;
        }
    }

    @Override // com.xiaomi.stats.event.BaseRecord
    public final String toJsonString() {
        return super.toJsonString();
    }
}
