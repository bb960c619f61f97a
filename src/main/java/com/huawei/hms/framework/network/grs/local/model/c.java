package com.huawei.hms.framework.network.grs.local.model;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A service of the bundled configuration: how its country is chosen, its own country groups, and its values per group.
 */
public class c {
    private String name;

    private String routeBy;

    private List<b> countryGroups;

    private final Map<String, d> servings = new ConcurrentHashMap<>(16);

    public void b(String name) {
        this.name = name;
    }

    public void c(String routeBy) {
        this.routeBy = routeBy;
    }

    public String b() {
        return routeBy;
    }

    public void a(List<b> countryGroups) {
        this.countryGroups = countryGroups;
    }

    public List<b> a() {
        return countryGroups;
    }

    public void a(String groupId, d serving) {
        if (groupId != null && serving != null) {
            servings.put(groupId, serving);
        }
    }

    public d a(String groupId) {
        return groupId == null ? null : servings.get(groupId);
    }
}
