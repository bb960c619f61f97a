package com.heytap.msp.push.callback;

/* The app's callback for the results of its push commands. */
public interface ICallBackResultService {
    void onError(int code, String message);

    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onSetPushTime(int code, String pushTime);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);
}
