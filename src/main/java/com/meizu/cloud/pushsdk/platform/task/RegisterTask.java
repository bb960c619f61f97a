/*
 * Registers the app with the push server to obtain a push id, reusing a stored id while it still
 * matches the current device id and has not expired. execute runs registerWithServer, which checks
 * the stored id and expiry through isCachedValid and needsRefresh. Otherwise it clears the stored
 * id, requests a new one with app id, key and device id, and saves the returned id with an
 * absolute expiry time. When no device id exists yet, a retry is scheduled whose runnable posts
 * message 0 to a main-looper Handler that calls startTask again; retryCount carries state across
 * these attempts. Results reach the target package through PlatformMessageSender.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.net.request.HttpRequest;
import com.meizu.cloud.pushsdk.net.error.ErrorInfo;
import com.meizu.cloud.pushsdk.client.core.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.logging.DeviceIdentifier;
import com.meizu.cloud.pushsdk.platform.PlatformHelper;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.RequestBuilder;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PushPreferences;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterTask extends BasePushTask {
    /**
     * Counts retries made while the device id is empty; it is reset to 0 as soon as a server
     * request is sent.
     */
    private int retryCount = 0;
    private Handler handler;
    private ScheduledExecutorService scheduler;

    public RegisterTask(Context context, RequestBuilder requestBuilder, ScheduledExecutorService scheduledExecutorService) {
        this(context, null, null, requestBuilder, scheduledExecutorService);
    }

    public RegisterTask(Context context, String packageName, String appKeyGen, RequestBuilder requestBuilder, ScheduledExecutorService scheduledExecutorService) {
        super(context, packageName, appKeyGen, requestBuilder, scheduledExecutorService);
        // Retries use the executor from ExecutorProvider, not the one passed in; the cast requires
        // that executor to be a ScheduledExecutorService.
        scheduler = (ScheduledExecutorService) ExecutorProvider.getExecutor();
        // Bound to the main looper, so a retry posted from the scheduler thread calls startTask on
        // the main thread.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    RegisterTask.this.startTask();
                }
            }
        };
    }

    public RegisterTask(Context context, RequestBuilder requestBuilder, ScheduledExecutorService scheduledExecutorService, boolean isPushStop) {
        this(context, requestBuilder, scheduledExecutorService);
        this.flag = isPushStop;
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Returns true when either id is empty, when the push id does not start with the device id, or
     * when the current time in seconds is past expireTime. For example, device id abc, push id
     * abc123, expireTime 5000 and a current time of 4000 s give false.
     */
    private boolean needsRefresh(String deviceId, String pushId, int expireTime) {
        if(!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(pushId)) {
            if(!pushId.startsWith(deviceId)) {
                return true;
            } else {
                return System.currentTimeMillis() / 1000L > expireTime;
            }
        } else {
            return true;
        }
    }

    public void scheduleRetry(long delaySecnod) {
        this.scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // Calls getDeviceId before posting; message 0 then makes the handler restart the
                // task.
                DeviceIdentifier.getDeviceId(context);
                RegisterTask.getHandler(RegisterTask.this).sendEmptyMessage(0);
            }

        }, delaySecnod, TimeUnit.SECONDS);
    }

    /**
     * Static accessor the anonymous runnable uses to reach the handler.
     */
    public static Handler getHandler(RegisterTask registerTask) {
        return registerTask.handler;
    }

    @Override
    public void handleStatus(BasicPushStatus status) {
        sendStatus((RegisterStatus) status);
    }

    public void sendStatus(RegisterStatus status) {
        // Falls back to the context's own package when pushPackage is empty.
        PlatformMessageSender.sendMessage(context, !TextUtils.isEmpty(pushPackage)
                ? pushPackage : context.getPackageName(), status);
    }

    @Override
    public boolean isValid() {
        DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + Boolean.toString(MzSystemUtils.isBrandMeizu(context)));
        // Valid only when both app id and app key are non-empty; the brand check is only logged.
        return !TextUtils.isEmpty(this.appId) && !TextUtils.isEmpty(this.appKey);
    }

    public boolean isCachedValid(String pushId, int expireTime) {
        String mDeviceId = DeviceIdentifier.getDeviceId(context);
        boolean ret = this.needsRefresh(mDeviceId, pushId, expireTime);
        // Returns true only when both the stored push id and the platform id that PlatformHelper
        // derives from it need a refresh. If the first check returns false, false is returned
        // without the second check.
        return ret?this.needsRefresh(mDeviceId, PlatformHelper.getPlatformId(pushId), expireTime):ret;
    }

    @Override
    public BasicPushStatus createStatus() {
        return buildRegisterStatus();
    }

    @Override
    public Intent createIntent() {
        Intent result = new Intent();
        result.putExtra(StringDecryptor._se_v1("").intern(), this.appId);
        result.putExtra(StringDecryptor._se_v1("").intern(), this.appKey);
        result.putExtra(StringDecryptor._se_v1("").intern(), this.context.getPackageName());
        result.putExtra(StringDecryptor._se_v1("").intern(), this.getType());
        return result;
    }

    @Override
    public BasicPushStatus execute() {
        return registerWithServer();
    }

    @Override
    public BasicPushStatus executeFallback() {
        return buildFallbackStatus();
    }

    public RegisterStatus buildRegisterStatus() {
        RegisterStatus result = new RegisterStatus();
        // Builds a status with a fixed code; the message depends on which credential is empty,
        // with app id checked first, and no message is set when both are present.
        result.setCode(StringDecryptor._se_v1("").intern());
        if(TextUtils.isEmpty(appId)) {
            result.setMessage(StringDecryptor._se_v1("").intern());
        } else if(TextUtils.isEmpty(appKey)) {
            result.setMessage(StringDecryptor._se_v1("").intern());
        }

        return result;
    }

    public RegisterStatus buildFallbackStatus() {
        return null;
    }

    public RegisterStatus registerWithServer() {
        HttpRequest<String> response = null;
        RegisterStatus result = new RegisterStatus();
        String mLastPushId = PushPreferences.getPushId(context, pushPackage);
        int expireTime = PushPreferences.getExpireTime(context, pushPackage);
        // A false result means the stored id is still usable, so it is returned with its remaining
        // lifetime in seconds. For example, a stored expireTime of 4600 at 2000 s gives 2600.
        if(!isCachedValid(mLastPushId, expireTime)) {
            result.setCode(StringDecryptor._se_v1("").intern());
            result.setMessage(StringDecryptor._se_v1("").intern());
            result.setPushId(mLastPushId);
            result.setExpireTime((int) (expireTime - System.currentTimeMillis() / 1000L));
        } else {

            // Clears the stored id before requesting a new one; it is written again only after a
            // successful response that carries a push id.
            PushPreferences.setPushId(context, "", pushPackage);
            String mDeviceId = DeviceIdentifier.getDeviceId(context);
            // No device id yet: retry up to three times with a growing delay
            if(TextUtils.isEmpty(mDeviceId)) {
                if (retryCount < 3) {
                    DebugLogger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + retryCount * 10 + StringDecryptor._se_v1("").intern());
                    // The delay is retryCount * 10 seconds: 0, 10 and 20 for the first three
                    // attempts. On the next call, with retryCount at 3, the request is sent with
                    // the empty device id.
                    scheduleRetry(retryCount * 10);
                    retryCount++;
                    result.setCode(StringDecryptor._se_v1("").intern());
                    result.setMessage(StringDecryptor._se_v1("").intern());
                    return result;
                }
            }
            retryCount = 0;
            response = requestBuilder.requestRegister(appId, appKey, mDeviceId);
            if (response.isSuccess()) {
                result = new RegisterStatus(response.getResult());
                DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + result);
                if (!TextUtils.isEmpty(result.getPushId())) {
                    PushPreferences.setPushId(context, result.getPushId(), pushPackage);
                    // Stores an absolute expiry as the current time in seconds plus the returned
                    // lifetime. For example, 1000 s plus a lifetime of 3600 stores 4600.
                    PushPreferences.setPushIdExpireTime(context, (int) (System.currentTimeMillis() / 1000L
                              + result.getExpireTime()), pushPackage);
                }
            } else {
                ErrorInfo errorInfo = response.getError();
                if (errorInfo.getDetail() != null) {
                    DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + errorInfo.getCode()
                            + StringDecryptor._se_v1("").intern() + errorInfo.getDetail());
                }
                // The error code and message are copied into the status; the detail is only
                // logged.
                result.setCode(String.valueOf(errorInfo.getCode()));
                result.setMessage(errorInfo.getMessage());
                DebugLogger.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + result);
            }
        }
        return result;
    }
}
