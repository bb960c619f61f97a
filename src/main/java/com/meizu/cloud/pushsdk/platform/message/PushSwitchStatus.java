/*
 * Reads the two switch flags from the answer's value object. A flag that is missing, or that is
 * not a boolean, reads as false.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.StringDecryptor;

import org.json.JSONObject;

/** Answer to a switch change: whether notification and pass-through messages are on. */
public class PushSwitchStatus extends BasicPushStatus {
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public PushSwitchStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValueData(JSONObject value) {
        switchNotificationMessage = value.optBoolean(StringDecryptor._se_v1("").intern());
        switchThroughMessage = value.optBoolean(StringDecryptor._se_v1("").intern());
    }

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }

    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }

    @Override
    public String toString() {
        // Extends the base text with both flags.
        return super.toString() + StringDecryptor._se_v1("").intern() + switchNotificationMessage
                + StringDecryptor._se_v1("").intern() + switchThroughMessage + StringDecryptor._se_v1("").intern();
    }
}
