/*
 * Turns a registration-status intent into a RegisterStatus, records its push id and expiry in
 * PushPreferences, and hands it to the MessageHandler. parseStatus reads either a string extra run
 * through StatusParser or a serialized object, and stores the push id under this app's package
 * name. onBeforeHandle also starts a background token request on CachedThreadPool, which reads and
 * updates a pending flag and a token in PushPreferences keyed by the push service package.
 * showNotification casts to RegisterStatus, so it must receive what parseStatus returned.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.thread.CachedThreadPool;
import com.meizu.cloud.pushsdk.handler.action.AbstractIntentHandler;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PushPreferences;

public class RegisterStatusHandler extends AbstractIntentHandler {

    public RegisterStatusHandler(Context context, MessageHandler messageHandler) {
        super(context, messageHandler);
    }

    @Override
    public int getProcessorType() {
        return 512;
    }

    public void handleRegisterAsync(final RegisterStatus registerStatus) {
        // The task runs on the shared pool, so the preference reads and the token request stay off
        // the calling thread.
        CachedThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                runRestore(RegisterStatusHandler.this);
            }
        });
    }


    public static void runRestore(RegisterStatusHandler registerStatusHandler) {
        registerStatusHandler.requestTokenWithRetry();
    }

    public void handleStatus(RegisterStatus registerStatus, NotificationCallback callback) {
        if (getHandler() != null && registerStatus != null) {
            getHandler().onRegisterStatus(getContext(), registerStatus);
        }
    }

    // Requests a token once while a request is pending and none is stored yet.
    private void requestTokenWithRetry() {
        // The pending flag and token are keyed by the push service's package name, not by this
        // app's.
        String app = MzSystemUtils.getMzPushServicePackageName(getContext());
        if (PushPreferences.isTokenRequestPending(getContext(), app)) {
            // The flag is cleared before anything else, so if the request below returns empty the
            // pending state is gone and this method will not try again until something sets the
            // flag anew.
            PushPreferences.setTokenRequestPending(getContext(), app, false);
            String token = PushPreferences.getToken(getContext(), app);
            if (!TextUtils.isEmpty(token)) {
                return;
            }
            token = requestToken();
            // Only a non-empty result is stored; an empty or null one leaves the stored token
            // untouched.
            if (!TextUtils.isEmpty(token)) {
                PushPreferences.setToken(getContext(), app, token);
            }
        }
    }

    @Override
    public void showNotification(Object msg, NotificationCallback callback) {
        handleStatus((RegisterStatus) msg, callback);
    }

    @Override
    public boolean canHandle(Intent intent) {
        DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        String action = intent.getAction();
        if (StringDecryptor._se_v1("").intern().equals(action)) {
            String pushId = getPushId(intent);

            if (StringDecryptor._se_v1("").intern().equals(pushId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return parseStatus(intent);
    }

    @Override
    public void onBeforeHandle(Object msg) {
        handleRegisterAsync((RegisterStatus)msg);
    }

    public RegisterStatus parseStatus(Intent intent) {
        RegisterStatus registerStatus;
        String message = intent.getStringExtra(StringDecryptor._se_v1("").intern());
        // A non-empty string extra takes precedence; only when it is null or empty is the
        // serializable extra used, and either path may yield null.
        if (!TextUtils.isEmpty(message)) {
            registerStatus = StatusParser.parseRegisterStatus(message);
        } else {
            registerStatus = (RegisterStatus) intent.getSerializableExtra(StringDecryptor._se_v1("").intern());
        }
        if (registerStatus != null && !TextUtils.isEmpty(registerStatus.getPushId())) {
            PushPreferences.setPushId(getContext(), registerStatus.getPushId(), getContext().getPackageName());
            // Expiry is stored in whole seconds: current milliseconds divided by 1000 plus
            // getExpireTime, cast to int. For example 5,000,000 ms and an expire time of 600 give
            // 5000 + 600 = 5600.
            PushPreferences.setPushIdExpireTime(getContext(),
                    (int) (System.currentTimeMillis() / 1000 + registerStatus.getExpireTime()),
                    getContext().getPackageName());
        }

        return registerStatus;
    }
}
