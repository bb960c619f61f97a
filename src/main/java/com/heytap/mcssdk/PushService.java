/*
 * Holds the push client's process-wide state in an eagerly created singleton: three app callbacks,
 * the registration id and a fixed pair of message processors. Each incoming message passes through
 * both processors in turn, command first and then data, with the same context and data callback.
 * The callbacks and the id are plain fields behind matching accessors and stay null until set.
 */
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.e.CommandMessageProcessor;
import com.heytap.mcssdk.e.DataMessageProcessor;
import com.heytap.mcssdk.e.MessageProcessor;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

/* The push client: the app's callbacks, its registration id, and the processors of incoming messages. */
public final class PushService {
    private static final PushService INSTANCE = new PushService();
    /**
     * Fixed order: every message reaches the command processor before the data processor.
     */
    private final MessageProcessor[] processors = {new CommandMessageProcessor(), new DataMessageProcessor()};
    private ICallBackResultService pushCallback;
    private IGetAppNotificationCallBackService getAppNotificationCallBack;
    private ISetAppNotificationCallBackService setAppNotificationCallBack;
    /**
     * Null until setRegisterID is called; the getter returns whatever was set last.
     */
    private String registerID;

    /**
     * Private, so the static INSTANCE is the only object.
     */
    private PushService() {
    }

    public static PushService getInstance() {
        return INSTANCE;
    }

    /* Hands a message to every processor; each takes the messages of its own type. */
    public void processMessage(Context context, BaseMode message, IDataMessageCallBackService dataCallBack) {
        for (MessageProcessor processor : processors) {
            processor.process(context, message, dataCallBack);
        }
    }

    /**
     * Returns null before setPushCallback has been called.
     */
    public ICallBackResultService getPushCallback() {
        return pushCallback;
    }

    public void setPushCallback(ICallBackResultService pushCallback) {
        this.pushCallback = pushCallback;
    }

    public IGetAppNotificationCallBackService getPushGetAppNotificationCallBack() {
        return getAppNotificationCallBack;
    }

    public void setPushGetAppNotificationCallBack(IGetAppNotificationCallBackService callBack) {
        this.getAppNotificationCallBack = callBack;
    }

    public ISetAppNotificationCallBackService getPushSetAppNotificationCallBack() {
        return setAppNotificationCallBack;
    }

    public void setPushSetAppNotificationCallBack(ISetAppNotificationCallBackService callBack) {
        this.setAppNotificationCallBack = callBack;
    }

    public String getRegisterID() {
        return registerID;
    }

    public void setRegisterID(String registerID) {
        this.registerID = registerID;
    }
}
