package com.igexin.push.core;

import com.igexin.sdk.PushService;

/** Constants of the push core. */
public final class PushConstants {
    /** The SDK's own push service; a host that declares no subclass of it uses this one. */
    public static final String DEFAULT_ACTIVITY_NAME = PushService.class.getName();
    public static final String pushServiceClassName = PushService.class.getName();
    /** Message posted to the main thread once logged in. */
    public static final int MSG_ONLINE = 1;

    private PushConstants() {
    }
}
