package com.igexin.push.connect;

import com.igexin.push.core.PushConfig;

/** The server-address list used on mobile networks; it takes the results of its own probes. */
public final class MobileXfrListManager extends XfrListManager implements XfrPolicy {
    private static MobileXfrListManager instance;

    private MobileXfrListManager() {
        super(PushConfig.mobileXfrCache, PushConfig.mobileXfrState);
    }

    public static synchronized MobileXfrListManager getInstance() {
        if (instance == null) {
            instance = new MobileXfrListManager();
        }
        return instance;
    }

    @Override
    public int getPriority() {
        return XfrConfig.ConnMode.MOBILE;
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
