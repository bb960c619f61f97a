/*
 * Combines two JSON texts, each an object holding a string array under one shared key, into a
 * single object whose array is the union of both arrays; equal inputs are returned as they are.
 */
package com.huawei.hms.framework.network.grs.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrsJsonMerger {
    public static String merge(String cache, String result) throws JSONException {
        // Equal texts need no merge, so parsing is skipped; cache must not be null here.
        if (cache.equals(result)) {
            return cache;
        }
        return mergeJsonArrays(cache, result);
    }

    private static String mergeJsonArrays(String cache, String result) throws JSONException {
        // The set drops duplicates and keeps no order: arrays [a, b] and [b, c] give three
        // elements in any order.
        Set<String> set = new HashSet<>();
        String tag = StringDecryptor.decrypt("").intern();

        if (!TextUtils.isEmpty(cache)) {
            JSONObject json = new JSONObject(cache);
            // getJSONArray throws JSONException when the key is absent or not an array, and that
            // exception reaches the caller of merge.
            JSONArray array = json.getJSONArray(tag);
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
        }

        if (!TextUtils.isEmpty(result)) {
            JSONObject json = new JSONObject(result);
            JSONArray array = json.getJSONArray(tag);
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
        }

        // Both inputs empty, or both arrays empty, yields an empty string rather than an object
        // with an empty array.
        if (set.isEmpty()) {
            return "";
        }

        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        for(String str : set) {
            array.put(str);
        }
        json.put(tag, array);
        return json.toString();
    }
}
