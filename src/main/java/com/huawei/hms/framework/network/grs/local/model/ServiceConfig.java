/*
 * Holds one service of the bundled configuration: its routeBy value, its own list of country
 * groups, and a concurrent map from group id to Serving that a(String, Serving) fills and
 * a(String) reads.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A service of the bundled configuration: how its country is chosen, its own country groups, and its values per group.
 */
public class ServiceConfig {
    private String name;

    private String routeBy;

    private List<CountryGroup> countryGroups;

    private final Map<String, Serving> servings = new ConcurrentHashMap<>(16);

    public void b(String name) {
        this.name = name;
    }

    public void c(String routeBy) {
        this.routeBy = routeBy;
    }

    public String b() {
        return routeBy;
    }

    public void a(List<CountryGroup> countryGroups) {
        // Keeps the caller's list itself; a() returns null until this is called.
        this.countryGroups = countryGroups;
    }

    public List<CountryGroup> a() {
        return countryGroups;
    }

    public void a(String groupId, Serving serving) {
        // Null ids or servings are skipped because the concurrent map refuses them; a repeated id
        // replaces the earlier serving.
        if (groupId != null && serving != null) {
            servings.put(groupId, serving);
        }
    }

    public Serving a(String groupId) {
        return groupId == null ? null : servings.get(groupId);
    }
}
