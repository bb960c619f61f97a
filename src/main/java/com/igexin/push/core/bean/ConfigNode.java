package com.igexin.push.core.bean;

import java.util.List;

/** A node of the server's dependency rules: its name, the names it depends on, and how many depend on it. */
public final class ConfigNode {
    public String name;
    public List<String> dependencies;
    public int refCount;
}
