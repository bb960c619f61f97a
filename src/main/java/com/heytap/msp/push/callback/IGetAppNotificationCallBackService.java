package com.heytap.msp.push.callback;

/* The app's callback for the state of its notification switch. */
public interface IGetAppNotificationCallBackService {
    void onGetAppNotificationSwitch(int code, int status);
}
