/*
 * Tracks modules by name in a concurrent map. refresh(info) registers or replaces the module and
 * asks the server for its config, which is saved under the module's app id when the callback
 * fires. refreshAll repeats that for every module, and refresh(name) only drops one.
 */
package com.getui.gtc.loader;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.ConfigFacade;
import com.getui.gtc.request.RequestHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered modules: refreshing one fetches its config and stores it under its app id;
 * refreshing by name drops the module.
 */
public final class StubManager {
    public final Map<String, SdkInfo> modules = new ConcurrentHashMap<>();

    public void refresh(final SdkInfo info) {
        // String.valueOf keys a null module name as "null"; a later module with the same name
        // replaces the earlier one.
        modules.put(String.valueOf(info.getModuleName()), info);
        RequestHelper.fetchByPsUrl(info, new RequestHelper.ResultCallback() {
            @Override
            public void onResult(Map<String, String> result) {
                // Runs when the fetch reports back; the result is passed on unchanged.
                ConfigFacade.saveConfig(GtcProvider.context(), info.getAppid(), result);
            }
        });
    }

    public void refresh(String name) {
        modules.remove(String.valueOf(name));
    }

    /** Refreshes every registered module again. */
    public void refreshAll() {
        // Copied first, so the set of modules refreshed is fixed while refresh writes to the map.
        for (SdkInfo info : new ArrayList<>(modules.values())) {
            refresh(info);
        }
    }

    public static final class InstanceHolder {
        private static final StubManager instance = new StubManager();

        public static StubManager getInstance() {
            return instance;
        }
    }
}
