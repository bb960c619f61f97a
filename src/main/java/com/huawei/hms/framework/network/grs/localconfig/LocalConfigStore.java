/*
 * Keeps one store per package and set of lookup parameters in a static concurrent map, and each
 * store wraps the parser it was registered with. register files a store under the package name
 * joined to the parameter tag. getInstance looks it up by the same key and, when nothing is
 * registered, returns an empty store whose getters yield null and an empty set.
 */
package com.huawei.hms.framework.network.grs.localconfig;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.b.AbstractConfigParser;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bundled configuration loaded for each package and set of lookup parameters.
 */
public class LocalConfigStore {
    private static final Map<String, LocalConfigStore> STORES = new ConcurrentHashMap<>(16);

    private final AbstractConfigParser loader;

    private LocalConfigStore(AbstractConfigParser loader) {
        this.loader = loader;
    }

    public static void register(String packageName, GrsBaseInfo baseInfo, AbstractConfigParser loader) {
        // A second registration under the same key replaces the first.
        STORES.put(packageName + baseInfo.getGrsParasTag(true, false, null), new LocalConfigStore(loader));
    }

    /**
     * @return the registered store, or an empty one
     */
    public static LocalConfigStore getInstance(String packageName, GrsBaseInfo baseInfo) {
        LocalConfigStore store = STORES.get(packageName + baseInfo.getGrsParasTag(true, false, null));
        // The empty fallback is not added to STORES, so each miss builds a new one.
        return store != null ? store : new LocalConfigStore(null);
    }

    public com.huawei.hms.framework.network.grs.local.model.ApplicationConfig getConfigModel() {
        return loader == null ? null : loader.a();
    }

    public Set<String> getServices() {
        return loader == null ? Collections.<String>emptySet() : loader.b();
    }
}
