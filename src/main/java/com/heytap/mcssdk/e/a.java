package com.heytap.mcssdk.e;

import android.content.Context;

import apkmanager.stringen.v1.H33dc6ddd;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.mcssdk.utils.d;
import com.heytap.mcssdk.utils.f;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public class a implements c {
    // Passes a command result to the matching registered callback.
    private void a(com.heytap.mcssdk.c.b commandMessage, PushService pushService) {
        if (commandMessage == null) {
            d.e(H33dc6ddd._se_v1("").intern());
            return;
        }
        if (pushService == null) {
            d.e(H33dc6ddd._se_v1("").intern());
            return;
        }
        if (pushService.getPushCallback() == null) {
            d.e(H33dc6ddd._se_v1("").intern());
            return;
        }
        switch (commandMessage.e()) {
            case 12287:
                ICallBackResultService pushCallback = pushService.getPushCallback();
                if (pushCallback != null) {
                    pushCallback.onError(commandMessage.g(), commandMessage.f());
                    return;
                }
                return;
            case 12289:
                if (commandMessage.g() == 0) {
                    pushService.setRegisterID(commandMessage.f());
                }
                pushService.getPushCallback().onRegister(commandMessage.g(), commandMessage.f());
                return;
            case 12290:
                pushService.getPushCallback().onUnRegister(commandMessage.g());
                return;
            case 12298:
                pushService.getPushCallback().onSetPushTime(commandMessage.g(), commandMessage.f());
                return;
            case 12306:
                pushService.getPushCallback().onGetPushStatus(commandMessage.g(), Utils.parseInt(commandMessage.f()));
                return;
            case 12309:
                pushService.getPushCallback().onGetNotificationStatus(commandMessage.g(), Utils.parseInt(commandMessage.f()));
                return;
            case 12318:
                int i = 0;
                try {
                    i = Integer.parseInt(commandMessage.f());
                } catch (Exception ignored) {
                }
                IGetAppNotificationCallBackService pushGetAppNotificationCallBack = pushService.getPushGetAppNotificationCallBack();
                if (pushGetAppNotificationCallBack != null) {
                    pushGetAppNotificationCallBack.onGetAppNotificationSwitch(commandMessage.g(), i);
                    return;
                }
                return;
            case 12316:
            case 12317:
                ISetAppNotificationCallBackService pushSetAppNotificationCallBack = pushService.getPushSetAppNotificationCallBack();
                if (pushSetAppNotificationCallBack != null) {
                    pushSetAppNotificationCallBack.onSetAppNotificationSwitch(commandMessage.g());
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void a(Context context, BaseMode baseMode, IDataMessageCallBackService iDataMessageCallBackService) {
        if (baseMode == null) {
            return;
        }
        if (baseMode.getType() == 4105) {
            final com.heytap.mcssdk.c.b commandMessage = (com.heytap.mcssdk.c.b) baseMode;
            d.b(H33dc6ddd._se_v1("").intern() + commandMessage.toString());
            f.b(new Runnable() {
                @Override
                public void run() {
                    a(commandMessage, PushService.getInstance());
                }
            });
        }
    }
}
