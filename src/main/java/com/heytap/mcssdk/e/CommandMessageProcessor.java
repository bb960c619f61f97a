/*
 * Turns command results into calls on the app's registered callbacks. process accepts only
 * messages of type 4105, logs them and queues delivery on ThreadUtil's single worker thread, so
 * callbacks run off the caller's thread and in arrival order. deliver looks up the callbacks on
 * the PushService singleton when it runs and branches on the command id. It passes on the result
 * code and, for some commands, the content parsed as an integer.
 */
package com.heytap.mcssdk.e;

import android.content.Context;

import apkmanager.stringen.v1.H33dc6ddd;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.c.CommandMessage;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.mcssdk.utils.LogUtil;
import com.heytap.mcssdk.utils.ThreadUtil;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public class CommandMessageProcessor implements MessageProcessor {
    // Passes a command result to the matching registered callback.
    private void deliver(CommandMessage commandMessage, PushService pushService) {
        if (commandMessage == null) {
            LogUtil.e(H33dc6ddd._se_v1("").intern());
            return;
        }
        if (pushService == null) {
            LogUtil.e(H33dc6ddd._se_v1("").intern());
            return;
        }
        // This check comes before the switch, so a missing result callback drops every command,
        // including 12316 to 12318, which use other callbacks.
        if (pushService.getPushCallback() == null) {
            LogUtil.e(H33dc6ddd._se_v1("").intern());
            return;
        }
        switch (commandMessage.getCommand()) {
            case 12287:
                ICallBackResultService pushCallback = pushService.getPushCallback();
                if (pushCallback != null) {
                    pushCallback.onError(commandMessage.getCode(), commandMessage.getContent());
                    return;
                }
                return;
            case 12289:
                // A code of 0 marks a successful registration; only then is the content stored as
                // the register id, and the callback gets the result either way.
                if (commandMessage.getCode() == 0) {
                    pushService.setRegisterID(commandMessage.getContent());
                }
                pushService.getPushCallback().onRegister(commandMessage.getCode(), commandMessage.getContent());
                return;
            case 12290:
                pushService.getPushCallback().onUnRegister(commandMessage.getCode());
                return;
            case 12298:
                pushService.getPushCallback().onSetPushTime(commandMessage.getCode(), commandMessage.getContent());
                return;
            case 12306:
                // Utils.parseInt turns content that is not a number, for example "abc", into
                // status 0.
                pushService.getPushCallback().onGetPushStatus(commandMessage.getCode(), Utils.parseInt(commandMessage.getContent()));
                return;
            case 12309:
                pushService.getPushCallback().onGetNotificationStatus(commandMessage.getCode(), Utils.parseInt(commandMessage.getContent()));
                return;
            case 12318:
                // Stays 0 when the content is null or not a number, the same result Utils.parseInt
                // gives in the other status branches.
                int switchState = 0;
                try {
                    switchState = Integer.parseInt(commandMessage.getContent());
                } catch (Exception ignored) {
                }
                IGetAppNotificationCallBackService pushGetAppNotificationCallBack = pushService.getPushGetAppNotificationCallBack();
                if (pushGetAppNotificationCallBack != null) {
                    pushGetAppNotificationCallBack.onGetAppNotificationSwitch(commandMessage.getCode(), switchState);
                    return;
                }
                return;
            // Both commands report a change of the app's notification switch, so they share one
            // callback that receives only the code.
            case 12316:
            case 12317:
                ISetAppNotificationCallBackService pushSetAppNotificationCallBack = pushService.getPushSetAppNotificationCallBack();
                if (pushSetAppNotificationCallBack != null) {
                    pushSetAppNotificationCallBack.onSetAppNotificationSwitch(commandMessage.getCode());
                    return;
                }
                return;
            // Command ids not listed here are dropped without a log line.
            default:
                return;
        }
    }

    @Override
    public void process(Context context, BaseMode baseMode, IDataMessageCallBackService iDataMessageCallBackService) {
        if (baseMode == null) {
            return;
        }
        if (baseMode.getType() == 4105) {
            final CommandMessage commandMessage = (CommandMessage) baseMode;
            LogUtil.d(H33dc6ddd._se_v1("").intern() + commandMessage.toString());
            // PushService.getInstance is read on the worker thread, so the callbacks in place at
            // delivery time are the ones used.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    deliver(commandMessage, PushService.getInstance());
                }
            });
        }
    }
}
