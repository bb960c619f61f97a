/*
 * Builds a JSON request body naming GRS services. Callers may collect service keys through addKey.
 * toJson then serializes those keys, or, if none were added, every service listed in the
 * LocalConfigStore for the context's package and base info. Either way the names go into a JSON
 * array under one fixed field, and an empty string stands for "nothing to send".
 */
package com.huawei.hms.framework.network.grs.info;

import android.content.Context;

import apkmanager.stringen.v1.H33dc6ddd;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.localconfig.LocalConfigStore;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInfoBuilder {
    /**
     * A HashSet, so adding the same key twice yields one array entry, and the array order is not
     * the order of addKey calls.
     */
    private Set<String> keys = new HashSet<>();

    private GrsBaseInfo baseInfo;

    private Context context;

    public ServiceInfoBuilder(GrsBaseInfo baseInfo, Context context) {
        this.baseInfo = baseInfo;
        this.context = context;
    }

    /**
     * Used when no keys were added, so the request covers every service the local configuration
     * knows. An empty service set yields "" instead of an object with an empty array.
     */
    private String buildRequestJson() {
        Set<String> urlKeys =
                LocalConfigStore.getInstance(context.getPackageName(), baseInfo).getServices();
        if (urlKeys.isEmpty()) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String key : urlKeys) {
            jsonArray.put(key);
        }
        try {
            // A failed put also yields "", so callers see the same result as for an empty service
            // set.
            jsonObject.put(H33dc6ddd._se_v1("").intern(), jsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.i(H33dc6ddd._se_v1("").intern(),
            H33dc6ddd._se_v1("")
            .intern(), jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Unlike buildRequestJson, an empty set is not checked here, because toJson only calls this
     * after at least one key was added.
     */
    private String buildLocalJson() {
        Logger.v(H33dc6ddd._se_v1("").intern(),
            H33dc6ddd._se_v1("").intern());
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String key : keys) {
            jsonArray.put(key);
        }
        try {
            jsonObject.put(H33dc6ddd._se_v1("").intern(), jsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.v(H33dc6ddd._se_v1("").intern(),
            H33dc6ddd._se_v1("")
            .intern(), jsonObject.toString());
        return jsonObject.toString();
    }

    public Context getContext() {
        return context;
    }

    public void addKey(String key) {
        keys.add(key);
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * Picks the source by whether any key was added: with no keys it asks the local config; after
     * addKey("a") it returns an object whose fixed field holds ["a"].
     */
    public String toJson() {
        if (keys.size() == 0) {
            return buildRequestJson();
        } else {
            return buildLocalJson();
        }
    }

    /**
     * Returns the live set, so changes made through it affect later toJson calls.
     */
    public Set<String> getKeys() {
        return keys;
    }
}
