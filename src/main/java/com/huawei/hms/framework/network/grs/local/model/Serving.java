/*
 * Holds a group id and the map of values for that group; the map is kept as given, not copied, and
 * is null until set.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;

/**
 * The values of a service for one country group.
 */
public class Serving {
    private String groupId;

    private Map<String, String> values;

    public void a(String groupId) {
        this.groupId = groupId;
    }

    public String b() {
        return groupId;
    }

    public void a(Map<String, String> values) {
        this.values = values;
    }

    public Map<String, String> a() {
        return values;
    }
}
