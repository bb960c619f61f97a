package com.igexin.push.check;

import com.igexin.push.core.PushConfig;

/** The identity that the client presents to the server: its client id. */
public final class DeviceIdentity {
    private DeviceIdentity() {
    }

    public static String getIdentity() {
        return PushConfig.clientId == null ? "" : PushConfig.clientId;
    }
}
