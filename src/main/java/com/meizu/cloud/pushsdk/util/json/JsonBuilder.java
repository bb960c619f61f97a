/*
 * Accumulates string pairs into one JSONObject through chained put calls, and toString returns its
 * compact text. Putting a null value removes the key instead of storing it.
 */
package com.meizu.cloud.pushsdk.util.json;

import org.json.JSONException;
import org.json.JSONObject;

/** Collects string pairs into a JSON object. */
public class JsonBuilder {
    private final JSONObject object = new JSONObject();

    public JsonBuilder put(String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            // Turns org.json's checked exception, raised for example by a null key, into an
            // unchecked one so that calls can still be chained.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
