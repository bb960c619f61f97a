/*
 * Parses a JSON string into an ActionItem, copying up to three string fields through setters
 * inherited from BaseActionBean and deriving the private delayMs. Each key is checked with has()
 * first, so an absent key leaves the matching field untouched.
 */
package com.igexin.push.core.action3;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.extension.mod.BaseActionBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionItem
        extends BaseActionBean {
    private long delayMs;

    private long getDelayMs() {
        return delayMs;
    }

    private static ActionItem fromJson(String json)
            throws JSONException {
        ActionItem item = null;
        // A null or empty input skips parsing and yields null rather than an empty item; malformed
        // JSON throws JSONException from the JSONObject constructor.
        if (!TextUtils.isEmpty(json)) {
            item = new ActionItem();
            JSONObject object = new JSONObject(json);
            String key = StringDecryptor._se_v1("").intern();
            double d;
            if (object.has(key)) {
                item.setActionId(object.getString(key));
            }
            key = StringDecryptor._se_v1("").intern();
            if (object.has(key)) {
                item.setType(object.getString(key));
            }
            key = StringDecryptor._se_v1("").intern();
            if (object.has(key)) {
                item.setDoActionId(object.getString(key));
            }
            key = StringDecryptor._se_v1("").intern();
            // seconds converted to milliseconds; 200 ms when absent or not positive
            long delay;
            if (object.has(key) && !((d = object.getDouble(key)) <= 0.0D)) {
                // The cast truncates toward zero: 1.5 becomes 1500 ms, and 0.0004 becomes 0 ms
                // even though it passed the positive check.
                delay = (long) (d * 1000.0D);
            } else {
                delay = 200L;
            }
            item.delayMs = delay;
        }
        return item;
    }

    private void setDelayMs(long delayMs) {
        this.delayMs = delayMs;
    }
}
