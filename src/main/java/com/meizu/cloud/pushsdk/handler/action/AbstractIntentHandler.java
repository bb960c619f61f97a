/*
 * Base class for push intent handlers. handle() checks an incoming Intent with canHandle, has the
 * subclass parse it into a message of type T, asks shouldHandle, runs onBeforeHandle, and then
 * uses getNotifyType to decide whether a notification is shown and whether callbacks fire.
 * Subclasses override hooks whose defaults let everything through. processMessage checks a
 * MessageV3 by signing its payload with a token stored per package; if that fails, it fetches a
 * fresh token over HTTP and stores it only when it verifies. Other helpers read intent extras with
 * fallbacks, remove or clear notifications, and pass messages on to the target package by direct
 * callback or broadcast.
 */
package com.meizu.cloud.pushsdk.handler.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushCore;
import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.MessageSerializer;
import com.meizu.cloud.pushsdk.handler.notify.NotificationDisplay;
import com.meizu.cloud.pushsdk.handler.rule.MessageRule;
import com.meizu.cloud.pushsdk.logging.DeviceIdentifier;
import com.meizu.cloud.pushsdk.net.RequestFactory;
import com.meizu.cloud.pushsdk.net.request.HttpRequest;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.model.NotificationIdentifier;
import com.meizu.cloud.pushsdk.notification.resource.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.request.PushPlatform;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PushPreferences;
import com.meizu.cloud.pushsdk.util.SignUtils;

import org.json.JSONObject;

public abstract class AbstractIntentHandler<T> implements IntentHandler {
    /**
     * Maps processor-type bit values (powers of two from 2 to 1048576, with 1 absent) to names,
     * used only by the log line in handle; getTypeName returns null for any type not listed here.
     */
    private SparseArray<String> typeNames;
    private Context context;
    private MessageHandler handler;

    /**
     * A null context throws IllegalArgumentException; a null handler is accepted here, but
     * forwardMessage calls it on one of its paths.
     */
    public AbstractIntentHandler(Context context, MessageHandler handler) {
        if (context == null) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
        }
        // Only the application context is kept, so the handler never holds a reference to a
        // short-lived Activity or Service context.
        this.context = context.getApplicationContext();
        this.handler = handler;

        typeNames = new SparseArray<>();
        typeNames.put(2, StringDecryptor.decrypt("").intern());
        typeNames.put(4, StringDecryptor.decrypt("").intern());
        typeNames.put(16, StringDecryptor.decrypt("").intern());
        typeNames.put(32, StringDecryptor.decrypt("").intern());
        typeNames.put(8, StringDecryptor.decrypt("").intern());
        typeNames.put(64, StringDecryptor.decrypt("").intern());
        typeNames.put(128, StringDecryptor.decrypt("").intern());
        typeNames.put(256, StringDecryptor.decrypt("").intern());
        typeNames.put(512, StringDecryptor.decrypt("").intern());
        typeNames.put(2048, StringDecryptor.decrypt("").intern());
        typeNames.put(1024, StringDecryptor.decrypt("").intern());
        typeNames.put(4096, StringDecryptor.decrypt("").intern());
        typeNames.put(8192, StringDecryptor.decrypt("").intern());
        typeNames.put(16384, StringDecryptor.decrypt("").intern());
        typeNames.put(32768, StringDecryptor.decrypt("").intern());
        typeNames.put(65536, StringDecryptor.decrypt("").intern());
        typeNames.put(131072, StringDecryptor.decrypt("").intern());
        typeNames.put(262144, StringDecryptor.decrypt("").intern());
        typeNames.put(524288, StringDecryptor.decrypt("").intern());
        typeNames.put(1048576, StringDecryptor.decrypt("").intern());
    }

    private String getTypeName(int type) {
        return typeNames.get(type);
    }

    /**
     * The parsed value is passed unchanged to every hook that handle calls, so subclasses decide
     * what a null result means.
     */
    public abstract T parseMessage(Intent intent);

    public abstract void showNotification(T msg, NotificationCallback callback);

    public MessageHandler getHandler() {
        return this.handler;
    }

    /**
     * A missing extra counts as false.
     */
    public boolean isFlagSet(Intent intent) {
        boolean isFlagOn = intent.getBooleanExtra(StringDecryptor.decrypt("").intern(), false);
        DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + isFlagOn);
        return isFlagOn;
    }

    /**
     * The hooks below do nothing or allow everything by default. A subclass that overrides none of
     * them gets notify type 0, and handle then reaches showNotification with a null callback.
     */
    public boolean shouldNotify(T msg) {
        return true;
    }

    public NotificationCallback buildNotification(T msg) {
        return null;
    }

    public void onBeforeHandle(T msg) {
    }

    public void onAfterHandle(T msg) {
    }

    public boolean shouldHandle(T msg, String pushId) {
        return true;
    }

    public int getNotifyType(T msg) {
        return 0;
    }

    public void onClicked(T msg) {
    }

    public void onDeleted(T msg) {
    }

    public String getPushTimestamp(Intent intent) {
        String pushTimestamp = intent.getStringExtra(StringDecryptor.decrypt("").intern());
        DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + pushTimestamp);
        // A missing or empty extra falls back to the current time in whole seconds as a string.
        // For example, 12345678 ms becomes "12345".
        return TextUtils.isEmpty(pushTimestamp) ? String.valueOf(System.currentTimeMillis() / 1000) : pushTimestamp;
    }

    public String getTargetPackage(Intent intent) {
        String packageName = intent.getStringExtra(StringDecryptor.decrypt("").intern());
        // Falls back to this app's own package name when the extra is missing or empty.
        return TextUtils.isEmpty(packageName) ? getContext().getPackageName() : packageName;
    }

    /**
     * Compares one string field of the JSON in clientPackage with this app's package name.
     * Malformed JSON, a missing field or any other exception is logged and gives false.
     */
    public boolean isSamePackage(String clientPackage) {
        try {
            return getContext().getPackageName().equals(new JSONObject(clientPackage).getString(StringDecryptor.decrypt("").intern()));
        } catch (Exception e) {
            DebugLogger.e(StringDecryptor.decrypt("").intern(),
                    StringDecryptor.decrypt("").intern());
            return false;
        }
    }

    public String requestToken() {
        // Runs the request synchronously on the calling thread and treats its result as a String,
        // which MessageRule.RuleParams parses; the returned token is that object's extra.
        HttpRequest request = RequestFactory.create(StringDecryptor.decrypt("").intern()).build().execute();
        MessageRule.RuleParams params = new MessageRule.RuleParams((String) request.getResult());
        return params.getExtra();
    }

    /**
     * Type 0 checks the notification-message switch and type 1 checks the pass-through switch. Any
     * other type returns true without reading preferences.
     */
    public boolean checkPermission(int type, String packageName) {
        boolean result = true;
        if (type == 0) {
            result = PushPreferences.isNotificationMessageSwitchOn(getContext(), packageName);
        } else if (type == 1) {
            result = PushPreferences.isThroughMessageSwitchOn(getContext(), packageName);
        }
        DebugLogger.i(StringDecryptor.decrypt("").intern(), packageName + (type == 0 ? StringDecryptor.decrypt("").intern() :
                StringDecryptor.decrypt("").intern()) + result);
        return result;
    }

    /**
     * Final so the order of checks stays fixed: empty payload, one-time package status, stored
     * token, then freshly fetched token. An empty payload returns false before any token is read
     * or fetched.
     */
    public final boolean processMessage(MessageV3 message, String signature) {
        String payload = MessageRule.extractPayloadValue(message);
        if (TextUtils.isEmpty(payload)) {
            DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return false;
        }
        String token = PushPreferences.getToken(getContext(), message.getPackageName());
        DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + token);
        // This check can accept the message before any signature is computed; see
        // handlePackageStatus for the conditions.
        if (handlePackageStatus(token, message, signature)) {
            DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return true;
        }
        boolean result = verifyMessage(token, message, payload);
        if (result) {
            DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return true;
        }
        // The fetched token may still be null or empty after both attempts, and verifyMessage then
        // returns false.
        token = requestTokenWithRetry();
        DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + token);
        result = verifyMessage(token, message, payload);
        if (result) {
            // The stored token is overwritten only after the new one verifies, so a failed or
            // empty fetch leaves the previous token in place.
            PushPreferences.setToken(this.getContext(), message.getPackageName(), token);
            DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return true;
        }
        DebugLogger.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        return false;
    }

    /**
     * Returns true only when no token is stored, the signature equals a fixed constant and the
     * package flag is set. Every other combination logs one of three messages and returns false.
     */
    private boolean handlePackageStatus(String token, MessageV3 message, String signature) {
        String tag = StringDecryptor.decrypt("").intern();
        String logMessage;
        if (!TextUtils.isEmpty(token)) {
            logMessage = StringDecryptor.decrypt("").intern();
        } else if (!StringDecryptor.decrypt("").intern().equals(signature)) {
            logMessage = StringDecryptor.decrypt("").intern();
        } else {
            if (PushPreferences.isPackageFlagSet(getContext(), message.getPackageName())) {
                // the flag is one-shot: clear it once it has been used
                PushPreferences.setPackageFlag(getContext(), message.getPackageName(), false);
                return true;
            }
            logMessage = StringDecryptor.decrypt("").intern();
        }
        DebugLogger.i(tag, logMessage);
        return false;
    }

    /**
     * The expected signature is derived from the token and the payload with SignUtils.sign, and
     * MessageRule.matches compares it against the message. An empty token fails at once without
     * signing.
     */
    private boolean verifyMessage(String token, MessageV3 message, String payload) {
        if (TextUtils.isEmpty(token)) {
            DebugLogger.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return false;
        }

        String signature = SignUtils.sign(token, payload);
        DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + signature);

        boolean result = MessageRule.matches(signature, message);
        DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + result);
        return result;
    }

    // tries at most twice until a non-empty token is received
    private String requestTokenWithRetry() {
        String token = null;
        for (int i = 0; i < 2; i++) {
            token = requestToken();
            if (!TextUtils.isEmpty(token)) {
                break;
            }
        }
        // If both attempts return empty, the last empty or null value is returned as-is.
        return token;
    }

    /**
     * Reads a nested JSON object and returns its callback field when that field is present and
     * non-empty. Otherwise, and on any parse exception, it returns an empty string, never null.
     */
    public String parseExtraString(String clientPackage) {
        String packageName = "";
        String callBackStr = StringDecryptor.decrypt("").intern();
        try {
            JSONObject jsonObject = new JSONObject(clientPackage);
            JSONObject meizuPush = jsonObject.getJSONObject(StringDecryptor.decrypt("").intern());
            if (meizuPush.has(callBackStr) && !TextUtils.isEmpty(meizuPush.getString(callBackStr))) {
                packageName = meizuPush.getString(callBackStr);
            }
            return packageName;
        } catch (Exception e) {
            DebugLogger.e(StringDecryptor.decrypt("").intern(),
                    StringDecryptor.decrypt("").intern());
        }

        return packageName;
    }

    public String getTaskId(Intent data) {
        return data.getStringExtra(StringDecryptor.decrypt("").intern());
    }

    public long getTimestamp(Intent intent) {
        // A missing extra gives 0.
        long timestamp = intent.getLongExtra(StringDecryptor.decrypt("").intern(), 0L);
        DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + timestamp);
        return timestamp;
    }

    /**
     * Unlike the other getters, this accepts a null intent. A missing or empty extra falls back to
     * DeviceIdentifier.
     */
    public String getDeviceId(Intent intent) {
        String deviceId = intent != null ? intent.getStringExtra(StringDecryptor.decrypt("").intern()) : null;
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdentifier.getDeviceId(getContext());
            DebugLogger.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + deviceId);
        }
        return deviceId;
    }

    public String getPushId(Intent intent) {
        return intent.getStringExtra(StringDecryptor.decrypt("").intern());
    }

    public String getSeqId(Intent intent) {
        return intent.getStringExtra(StringDecryptor.decrypt("").intern());
    }

    @Override
    public boolean handle(Intent data) {
        if (!canHandle(data)) {
            return false;
        }

        DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + getTypeName(getProcessorType()));

        String tag = StringDecryptor.decrypt("").intern();
        T msg = parseMessage(data);
        if (!shouldHandle(msg, getPushId(data))) {
            DebugLogger.e(tag, StringDecryptor.decrypt("").intern());
            return false;
        }

        DebugLogger.i(tag, StringDecryptor.decrypt("").intern() + msg);
        onBeforeHandle(msg);

        // Types 0 and 2 show a notification with callbacks. Types 1 and 5 do neither. Types 3 and
        // 4 call onClicked or onDeleted, mark the notification as shown and suppress callbacks.
        // Any other value leaves the flags at false and true, so handle returns false.
        int notifyType = getNotifyType(msg);
        boolean shouldShowNotification = false;
        boolean shouldTriggerCallback = true;

        if (notifyType == 0) {
            DebugLogger.i(tag, StringDecryptor.decrypt("").intern());
            shouldShowNotification = true;
        } else if (notifyType == 1) {
            DebugLogger.i(tag, StringDecryptor.decrypt("").intern());
            shouldTriggerCallback = false;
        } else if (notifyType == 2) {
            DebugLogger.i(tag, StringDecryptor.decrypt("").intern());
            shouldShowNotification = true;
        } else if (notifyType == 3) {
            DebugLogger.i(tag, StringDecryptor.decrypt("").intern());
            onClicked(msg);
            shouldTriggerCallback = false;
            shouldShowNotification = true;
        } else if (notifyType == 4) {
            DebugLogger.i(tag, StringDecryptor.decrypt("").intern());
            onDeleted(msg);
            shouldTriggerCallback = false;
            shouldShowNotification = true;
        } else if (notifyType == 5) {
            DebugLogger.i(tag, StringDecryptor.decrypt("").intern());
            shouldTriggerCallback = false;
        }

        // shouldNotify runs for every notify type, including those whose outcome it cannot change.
        boolean shouldDisplay = shouldNotify(msg);
        DebugLogger.i(tag, StringDecryptor.decrypt("").intern() + shouldDisplay);

        // All three flags are true only for notify types 0 and 2 with shouldNotify returning true,
        // so only then do showNotification and onAfterHandle run.
        if (shouldShowNotification && shouldTriggerCallback && shouldDisplay) {
            showNotification(msg, buildNotification(msg));
            onAfterHandle(msg);
            DebugLogger.i(tag, StringDecryptor.decrypt("").intern());
        }

        // The result reflects the notify type, not whether anything was displayed. For example,
        // type 0 with shouldNotify false still returns true, and type 3 returns true without
        // calling showNotification.
        return shouldShowNotification;
    }

    /**
     * On devices where MinSdkChecker reports no small drawable icon support, the notification is
     * removed locally through showDefaultNotification. Otherwise PushPlatform is asked to clear
     * it. A null identifier does nothing on either path.
     */
    public void handleNotificationMessage(MessageV3 messageV3) {
        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            showDefaultNotification(messageV3);
        } else {
            NotificationIdentifier advanceNotification = NotificationIdentifier.from(messageV3);
            if (null != advanceNotification) {
                DebugLogger.e(StringDecryptor.decrypt("").intern(),
                        StringDecryptor.decrypt("").intern() + advanceNotification.getNotifyId() +
                                StringDecryptor.decrypt("").intern() + advanceNotification.getNotifyKey());
                // A non-empty notify key takes precedence; the numeric id is used only when the
                // key is empty, wrapped in a one-element array.
                if (!TextUtils.isEmpty(advanceNotification.getNotifyKey())) {
                    PushPlatform.getInstance(getContext()).clearNotificationByKey(messageV3.getUploadDataPackageName(), advanceNotification.getNotifyKey());
                } else {
                    PushPlatform.getInstance(getContext()).clearNotificationByIds(messageV3.getUploadDataPackageName(), new int[]{advanceNotification.getNotifyId()});
                }
            }
        }
    }

    /**
     * Despite its name, this removes the message's notification through NotificationHelper, by key
     * when one is set and by id otherwise.
     */
    public void showDefaultNotification(MessageV3 messageV3) {
        NotificationIdentifier advanceNotification = NotificationIdentifier.from(messageV3);
        if (null != advanceNotification) {
            DebugLogger.i(StringDecryptor.decrypt("").intern(),
                    StringDecryptor.decrypt("").intern() + advanceNotification.getNotifyKey() +
                            StringDecryptor.decrypt("").intern() + advanceNotification.getNotifyId());
            if (!TextUtils.isEmpty(advanceNotification.getNotifyKey())) {
                NotificationHelper.removeNotification(getContext(), messageV3.getUploadDataPackageName(), advanceNotification.getNotifyKey());
            } else {
                NotificationHelper.removeNotificationId(getContext(), messageV3.getUploadDataPackageName(), advanceNotification.getNotifyId());
            }
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Acts only for messages whose advertisement option has a non-empty package. Uses the passed
     * context rather than the stored one, and does nothing if there is no notification display or
     * no identifier.
     */
    public void reportAdvertisement(Context context, MessageV3 messageV3) {
        if (messageV3.getAdvertisementOption() != null && !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
            NotificationDisplay notificationDisplay = PushCore.getInstance(context).getNotificationDisplay();
            if (notificationDisplay != null) {
                NotificationIdentifier advanceNotification = NotificationIdentifier.from(messageV3);
                if (advanceNotification != null) {
                    notificationDisplay.notifyAdvertisement(advanceNotification.getNotifyId());
                }
            }
        }
    }

    public void forwardMessage(MessageV3 message) {
        // Messages with an advertisement package are never forwarded by this method.
        if (message != null && message.getAdvertisementOption() != null && !TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage())) {
            return;
        }
        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            // On devices without small drawable icon support, the message is delivered in-process
            // through the handler's onMessage callback.
            getHandler().onMessage(getContext(), MzPushMessage.fromMessageV3(message));
        } else if (MzSystemUtils.isRunningProcess(getContext(), message.getUploadDataPackageName())) {
            DebugLogger.i(StringDecryptor.decrypt("").intern(),
                    StringDecryptor.decrypt("").intern() + message.getUploadDataPackageName());
            Intent intent = new Intent();
            // Whether the target package supports the serialized form decides the encoding: the
            // serialized value from MessageSerializer, or the MessageV3 object itself as an extra.
            if (MinSdkChecker.isSupportTransmitMessageValue(context, message.getUploadDataPackageName())) {
                intent.putExtra(StringDecryptor.decrypt("").intern(), MessageSerializer.serialize(message));
            } else {
                intent.putExtra(StringDecryptor.decrypt("").intern(), message);
            }
            intent.putExtra(StringDecryptor.decrypt("").intern(),
                    StringDecryptor.decrypt("").intern());
            MzSystemUtils.sendMessageFromBroadcast(getContext(), intent, StringDecryptor.decrypt("").intern(), message.getUploadDataPackageName());
        }
    }
}
