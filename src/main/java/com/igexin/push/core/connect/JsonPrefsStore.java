/*
 * Keeps one JSON object under a single preferences key: load replaces the cached object and
 * returns it, and save writes back whatever load last produced, including changes the caller made
 * to it in place.
 */
package com.igexin.push.core.connect;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecryptor;
import org.json.JSONException;
import org.json.JSONObject;

/** Pending vendor-channel feedback, one JSON object per task id, kept in preferences. */
public final class JsonPrefsStore {
    private static final String FILE = StringDecryptor.decrypt("").intern();
    private static final String KEY = StringDecryptor.decrypt("").intern();
    private final SharedPreferences preferences;
    private JSONObject all;

    public JsonPrefsStore(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public JSONObject load() {
        String text = preferences.getString(KEY, null);
        try {
            // A missing key and text that fails to parse both give an empty object, so load never
            // returns null.
            all = text == null ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            all = new JSONObject();
        }
        return all;
    }

    public void save() {
        // Until load has run there is no object, so save writes nothing.
        if (all != null) {
            preferences.edit().putString(KEY, all.toString()).apply();
        }
    }
}
