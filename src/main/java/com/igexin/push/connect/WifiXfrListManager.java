package com.igexin.push.connect;

import com.igexin.push.core.PushConfig;

/** The server-address list used on wifi networks; it takes the results of its own probes. */
public final class WifiXfrListManager extends XfrListManager implements XfrPolicy {
    private static WifiXfrListManager instance;

    private WifiXfrListManager() {
        super(PushConfig.wifiXfrCache, PushConfig.wifiXfrState);
    }

    public static synchronized WifiXfrListManager getInstance() {
        if (instance == null) {
            instance = new WifiXfrListManager();
        }
        return instance;
    }

    @Override
    public int getPriority() {
        return XfrConfig.ConnMode.WIFI;
    }

    @Override
    public XfrPolicy getPolicy() {
        return this;
    }

    /** A reachable address joins the list, and the list is saved a little later. */
    @Override
    public void onResult(int result, CachedAddress address) {
        if (result == XfrConfig.ProbeResult.SUCCESS) {
            addItem(address);
            scheduleSave();
        }
    }
}
