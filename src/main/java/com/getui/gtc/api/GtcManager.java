package com.getui.gtc.api;

import com.getui.gtc.device.SdkManager;

/**
 * The SDK's front door; its first use boots the SDK ({@link SdkManager}).
 */
public final class GtcManager {
    private static final GtcManager instance = new GtcManager();
    private final SdkManager sdkManager = SdkManager.InstanceHolder.getInstance();

    public static GtcManager getInstance() {
        return instance;
    }

    public void loadSdk(SdkInfo info) {
        sdkManager.submitSdkInfo(info);
    }

    /** Removes the config entries with these ids ({@code name}: the caller's module). */
    public void removeExt(String name, int[] ids) {
        sdkManager.deleteEntries(ids);
    }
}
