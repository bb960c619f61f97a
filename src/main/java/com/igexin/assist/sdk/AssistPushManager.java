/*
 * Singleton that forwards turning off push and setting silent hours to the vendor channel held by
 * PushAssistant. It does nothing when no channel is set or the channel reports it is not
 * supported.
 */
package com.igexin.assist.sdk;

import android.content.Context;

/** Forwards the host's push settings to the vendor channel, when there is one. */
public final class AssistPushManager {
    private static final AssistPushManager INSTANCE = new AssistPushManager();

    private AssistPushManager() {
    }

    public static AssistPushManager getInstance() {
        return INSTANCE;
    }

    public void turnOffPush(Context context) {
        PushAssistant assistant = PushAssistant.getInstance();
        // isEnabled checks both that a manager is set and that it reports support; only then is
        // the manager called.
        if (assistant.isEnabled()) {
            assistant.manager.turnOffPush(context);
        }
    }

    public void setSilentTime(Context context, int beginHour, int hours) {
        PushAssistant assistant = PushAssistant.getInstance();
        if (assistant.isEnabled()) {
            // The arguments pass through unchanged, with no range check here. For example,
            // beginHour 22 and hours 8 are handed over as is.
            assistant.manager.setSilentTime(context, beginHour, hours);
        }
    }
}
