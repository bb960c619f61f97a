/*
 * Answers a config request from local preferences and refreshes it from the network. execute reads
 * the stored text for the module, queues the fetch on the shared single-thread queue and returns
 * at once. The queued task posts the body, stores the reply if it parses and then calls the
 * listener. toMap is the shared parser for stored and fetched config text.
 */
package com.getui.gtc.request;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.net.HttpClientHolder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs config requests: answers at once with the module's stored config, then fetches the new one in the
 * background, stores it and tells the listener ({@code onResponse}, then {@code onComplete(old, new)};
 * {@code onError} on failure).
 */
public final class RequestExecutor {

    public static Map<String, String> execute(Context context, final HttpRequest request) {
        final SharedPreferences prefs = context.getSharedPreferences(StringDecryptor._se_v1("").intern(), Context.MODE_PRIVATE);
        // Null when nothing is stored under the module name or the stored text doesn't parse; the
        // caller gets exactly this map.
        final Map<String, String> cached = toMap(prefs.getString(request.moduleName, null));
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                // Read when the task runs, not when execute is called.
                RequestListener listener = request.listener;
                try {
                    Request http = new Request.Builder().url(request.url).method(StringDecryptor._se_v1("").intern())
                            .body(RequestBody.create(MediaType.parse(StringDecryptor._se_v1("").intern()), request.body)).build();
                    Response response = HttpClientHolder.client.newCall(http).execute();
                    // A response without a body gives null text, which onResponse still receives.
                    String text = response.body() == null ? null : response.body().string();
                    if (listener != null) {
                        listener.onResponse(text);
                    }
                    Map<String, String> fresh = toMap(text);
                    // Only text that parses as a JSON object replaces the stored config; anything
                    // else keeps the old text.
                    if (fresh != null) {
                        prefs.edit().putString(request.moduleName, text).apply();
                    }
                    if (listener != null) {
                        // With fresh null, the default onComplete reports no change.
                        listener.onComplete(cached, fresh);
                    }
                } catch (Exception e) {
                    // Network failures land here, and so does an exception thrown by onResponse,
                    // which arrives before the new text is stored.
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        });
        return cached;
    }

    /**
     * Example: {"a":"1","b":2} gives a=1 and b=2, each value read with getString; an empty object
     * gives an empty map, and null or unparsable text gives null.
     */
    public static Map<String, String> toMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }
}
