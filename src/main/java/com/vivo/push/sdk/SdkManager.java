package com.vivo.push.sdk;

import com.vivo.push.PushClient;

/** The SDK's state that follows the app's push components. */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /** After a component switch: the push service is looked up again. */
    public void refresh() {
        PushClient.getInstance().refresh();
    }
}
