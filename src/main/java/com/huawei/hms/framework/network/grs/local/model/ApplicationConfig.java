/*
 * Holds one app's bundled address configuration; services are filed by name in a concurrent map
 * through a(String, ServiceConfig) and read back through a(String).
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bundled address configuration of an app: its name, version, time stamp and services by name.
 */
public class ApplicationConfig {
    private String appName;

    private String version;

    private long timestamp;

    private final Map<String, ServiceConfig> services = new ConcurrentHashMap<>(16);

    public void setName(String name) {
        this.appName = name;
    }

    public String getAppName() {
        return appName;
    }

    public void b(String version) {
        this.version = version;
    }

    public void a(long timestamp) {
        this.timestamp = timestamp;
    }

    public ServiceConfig a(String serviceName) {
        // ConcurrentHashMap throws on a null key, so a null name returns null before the lookup;
        // an unknown name also gives null.
        return serviceName == null ? null : services.get(serviceName);
    }

    public void a(String serviceName, ServiceConfig service) {
        // Pairs with a null name or service are dropped silently because the map refuses nulls; a
        // repeated name replaces the earlier service.
        if (serviceName != null && service != null) {
            services.put(serviceName, service);
        }
    }
}
