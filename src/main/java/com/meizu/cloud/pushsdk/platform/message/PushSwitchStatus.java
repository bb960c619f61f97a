package com.meizu.cloud.pushsdk.platform.message;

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
        switchNotificationMessage = value.optBoolean("switchNotificationMessage");
        switchThroughMessage = value.optBoolean("switchThroughMessage");
    }

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }

    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }

    @Override
    public String toString() {
        return super.toString() + "{notification=" + switchNotificationMessage + ", through=" + switchThroughMessage + "}";
    }
}
