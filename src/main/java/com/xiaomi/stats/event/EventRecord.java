/*
 * An event record that adds tag, type, timestamp and content to the base JSON.
 * StatsManager.createEvent fills these fields, and StatsManager.countEvents counts these records
 * to decide when to flush.
 */
package com.xiaomi.stats.event;

import apkmanager.stringen.v1.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecord extends BaseRecord {
    public String content;
    public String tag;
    public long timestamp;
    public int type;

    @Override // com.xiaomi.stats.event.BaseRecord
    public final JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            // If the base serialization failed, returns at once rather than writing keys into a
            // null object.
            if (json == null) {
                return null;
            }
            json.put(StringDecryptor.decrypt("").intern(), this.tag);
            json.put(StringDecryptor.decrypt("").intern(), this.type);
            json.put(StringDecryptor.decrypt("").intern(), this.timestamp);
            // Null content is written as "", so the key is present whenever serialization
            // succeeds.
            json.put(StringDecryptor.decrypt("").intern(), this.content == null ? "" : this.content);
            return json;
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.LogUtil.logException(e);
            return null;
        }
    }

    @Override // com.xiaomi.stats.event.BaseRecord
    public final String toJsonString() {
        // super.toJsonString calls toJson virtually, so the output includes the event fields added
        // above.
        return super.toJsonString();
    }
}
