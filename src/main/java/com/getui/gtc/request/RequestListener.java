package com.getui.gtc.request;

import java.util.Map;

/**
 * Outcome of a config request. {@code onComplete} gets the config held before and the one just
 * fetched; by default it reports a change to {@code onConfigChanged}.
 */
public abstract class RequestListener {

    public void onFailure(String key) {
    }

    public void onConfigChanged(Map<String, String> oldValueMap, Map<String, String> newValueMap) {
    }

    public void onResponse(String response) {
    }

    public void onComplete(Map<String, String> result, Map<String, String> options) {
        if (options != null && !options.equals(result)) {
            onConfigChanged(result, options);
        }
    }

    public void onError(Exception e) {
    }
}
