/*
 * A base stats record. It captures the device id and OS version when it is constructed, and
 * serializes those two values with its public fields into a JSONObject. Subclasses override toJson
 * to add their own keys, and they reuse toJsonString, which calls toJson through the override.
 */
package com.xiaomi.stats.event;

import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.push.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRecord {
    /**
     * Read once, when the record is constructed, and not again at serialization time.
     */
    private String deviceId = DeviceInfo.getDeviceId();
    public int errorType;
    public String extra;
    public int level;
    public String message;
    public String name;
    /**
     * The release and incremental build strings, joined by a separator obtained from
     * StringDecryptor.
     */
    private String osVersion = (Build.VERSION.RELEASE + StringDecryptor.decrypt("").intern() + Build.VERSION.INCREMENTAL);

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecryptor.decrypt("").intern(), this.errorType);
            jsonObject.put(StringDecryptor.decrypt("").intern(), this.level);
            jsonObject.put(StringDecryptor.decrypt("").intern(), this.name);
            jsonObject.put(StringDecryptor.decrypt("").intern(), this.osVersion);
            jsonObject.put(StringDecryptor.decrypt("").intern(), this.deviceId);
            jsonObject.put(StringDecryptor.decrypt("").intern(), this.message);
            jsonObject.put(StringDecryptor.decrypt("").intern(), this.extra);
            return jsonObject;
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.LogUtil.logException(e);
            return null;
        }
    }

    public String toJsonString() {
        JSONObject json = toJson();
        // Guards against the null that toJson returns on failure, so callers get "" instead of a
        // NullPointerException.
        if (json == null) {
            return "";
        }
        return json.toString();
    }
}
