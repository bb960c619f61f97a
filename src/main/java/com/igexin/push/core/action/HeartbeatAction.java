/*
 * Handles a heartbeat reply. When process receives a PingMessage, it tells the sender manager a
 * heartbeat response arrived, logs it, and raises a HEARTBEAT scheduler event on the push context.
 * Setup and teardown do nothing, and the action is non-blocking.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.state.ActionBase;
import com.igexin.push.sender.ClientRuntime;
import com.igexin.push.message.PingMessage;

public final class HeartbeatAction extends ActionBase {
    private static final String TAG;

    public HeartbeatAction() {
    }

    @Override
    public final void setUp() {
    }

    @Override
    public final boolean process(Object param) {
        if (param instanceof PingMessage) {
            ClientRuntime.SenderManagerHolder.getInstance().onHeartbeatResponse();
            LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            PushContext.getInstance().onEvent(PushContext.SchedulerEvent.HEARTBEAT);
        }
        // Returns true for any input, including null or non-ping objects, so the result does not
        // show whether anything was handled.
        return true;
    }

    @Override
    public final void tearDown() {
    }

    @Override
    public final boolean isBlocking() {
        return false;
    }

    static {
        TAG = "HeartbeatAction";
    }
}
