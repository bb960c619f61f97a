/*
 * Plain holder of a country group's id, name, description and set of countries, with no checks on
 * any of them.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A country group: its id, name, description and countries.
 */
public class CountryGroup {
    private String id;

    private String name;

    private String description;

    private Set<String> countries = new HashSet<>();

    public void b(String id) {
        this.id = id;
    }

    public String b() {
        return id;
    }

    public void c(String name) {
        this.name = name;
    }

    public void a(String description) {
        this.description = description;
    }

    public void a(Set<String> countries) {
        // Keeps the caller's set itself, not a copy, so later changes to it show through a();
        // passing null makes a() return null.
        this.countries = countries;
    }

    public Set<String> a() {
        return countries;
    }
}
