/*
 * Holds a platform answer read from JSON. The constructor takes the code and the message, then
 * hands the nested value object, if there is one, to parseValueData so that each subclass fills
 * its own fields. Malformed JSON leaves the code null and puts the parser's error text in the
 * message.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A status the push platform answers with: a code, a message and, in a value object, the kind's own fields. */
public abstract class BasicPushStatus implements Serializable {
    private String code;
    private String message;

    public BasicPushStatus() {
    }

    /**
     * parseValueData runs here, before the subclass field initializers. Subclass fields it sets
     * must therefore have no initializers, or those would reset them afterwards.
     */
    public BasicPushStatus(String json) {
        try {
            JSONObject object = new JSONObject(json);
            code = object.optString(StringDecryptor._se_v1("").intern(), null);
            message = object.optString(StringDecryptor._se_v1("").intern(), null);
            JSONObject value = object.optJSONObject(StringDecryptor._se_v1("").intern());
            if (value != null) {
                parseValueData(value);
            }
        } catch (JSONException e) {
            message = e.getMessage();
        }
    }

    /**
     * Does nothing by default. It is called only when the value object exists, so otherwise
     * subclass fields keep their defaults.
     */
    protected void parseValueData(JSONObject value) {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + StringDecryptor._se_v1("").intern() + code + StringDecryptor._se_v1("").intern() + message
                + StringDecryptor._se_v1("").intern();
    }
}
