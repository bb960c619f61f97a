/*
 * Collects key/value pairs in insertion order. Each put returns this so calls chain, and a
 * repeated key keeps its first position but takes the latest value.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/**
 * The fields of one statistics event.
 */
public class HianalyticsBaseData {
    private final LinkedHashMap<String, String> data = new LinkedHashMap<>();

    public HianalyticsBaseData put(String key, String value) {
        data.put(key, value);
        return this;
    }

    /**
     * Numbers are stored as decimal text, e.g. 42 becomes "42".
     */
    public HianalyticsBaseData put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public HianalyticsBaseData put(LinkedHashMap<String, String> map) {
        if (map != null) {
            data.putAll(map);
        }
        return this;
    }

    /**
     * This is the live map, not a copy, so changes made by the caller show up in this event.
     */
    public LinkedHashMap<String, String> get() {
        return data;
    }
}
