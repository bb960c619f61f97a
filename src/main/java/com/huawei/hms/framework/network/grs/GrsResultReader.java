package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GrsResultReader {
    /**
     * Reads the value of a key of a service from the content of a query result.
     *
     * @return the value, or "" if the content holds none
     */
    public static String getValue(String content, String service, String key) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            JSONObject serviceObject = new JSONObject(content).optJSONObject(service);
            return serviceObject == null ? "" : serviceObject.optString(key);
        } catch (JSONException e) {
            return "";
        }
    }
}
