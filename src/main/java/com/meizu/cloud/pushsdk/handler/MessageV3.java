/*
 * Carries one push message: its routing ids, a through message and the raw notification text. That
 * text is parsed once into a JSONObject, and the notification getters read it with opt lookups, so
 * a missing or mistyped field gives a default or null rather than an exception. The message
 * travels between processes as a Parcel and becomes JSON through toJson. Both forms carry the same
 * eight strings, and the parsed object is rebuilt from the notification text on read rather than
 * stored.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message: its ids, and the notification message, a JSON object with the title, content, activity,
 * url, uri package, parameters (the app's own content), report delay, style, bright-remind flag,
 * advertisement, time window and notify fields, each under its own hidden key.
 */
public class MessageV3 implements Parcelable {
    private String packageName;
    /**
     * Set apart from packageName by the nine-argument parse and by its setter.
     */
    private String uploadDataPackageName;
    private String deviceId;
    private String taskId;
    private String seqId;
    private String pushTimestamp;
    private String throughMessage;
    private String notificationMessage;
    /**
     * Parsed form of notificationMessage, read by every notification getter. It is never null: it
     * starts as an empty object and is replaced only in setNotificationMessage, so a message built
     * with the no-arg constructor answers each getter with its default.
     */
    private JSONObject json = new JSONObject();

    public MessageV3() {
    }

    /**
     * Copies the ids as given and routes message through setNotificationMessage so json matches
     * it; throughMessage stays null.
     */
    public static MessageV3 parse(String packageName, String uploadDataPackageName, String pushTimestamp, String deviceId,
                                  String taskId, String seqId, String message, boolean discard, long timestamp) {
        MessageV3 messageV3 = new MessageV3();
        messageV3.packageName = packageName;
        messageV3.uploadDataPackageName = uploadDataPackageName;
        messageV3.pushTimestamp = pushTimestamp;
        messageV3.deviceId = deviceId;
        messageV3.taskId = taskId;
        messageV3.seqId = seqId;
        messageV3.setNotificationMessage(message);
        return messageV3;
    }

    public static MessageV3 parse(String packageName, String deviceId, String taskId, MPushMessage message) {
        return parse(packageName, packageName, null, deviceId, taskId, null, null, false, 0);
    }

    /**
     * The raw text and its parsed form change together here. Null, empty or non-object text leaves
     * json empty; e.g. "plain text" makes the JSONObject constructor throw, and getTitle then
     * returns optString's default.
     */
    private void setNotificationMessage(String message) {
        notificationMessage = message;
        // Reset before parsing so a failed parse leaves an empty object rather than fields from
        // earlier text.
        json = new JSONObject();
        if (!TextUtils.isEmpty(message)) {
            try {
                json = new JSONObject(message);
            } catch (JSONException e) {
                // not a JSON message: it has no notification fields
            }
        }
    }

    /**
     * All eight string fields go in one chain, and org.json's put with a null value removes the
     * key, so null fields are simply absent from the output. A JSONException is rethrown
     * unchecked, so toString and MessageSerializer need no try.
     */
    JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(StringDecryptor._se_v1("").intern(), packageName)
                    .put(StringDecryptor._se_v1("").intern(), uploadDataPackageName)
                    .put(StringDecryptor._se_v1("").intern(), deviceId)
                    .put(StringDecryptor._se_v1("").intern(), taskId)
                    .put(StringDecryptor._se_v1("").intern(), seqId)
                    .put(StringDecryptor._se_v1("").intern(), pushTimestamp)
                    .put(StringDecryptor._se_v1("").intern(), throughMessage)
                    .put(StringDecryptor._se_v1("").intern(), notificationMessage);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public void setUploadDataPackageName(String uploadDataPackageName) {
        this.uploadDataPackageName = uploadDataPackageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public void setPushTimestamp(String pushTimestamp) {
        this.pushTimestamp = pushTimestamp;
    }

    public String getThroughMessage() {
        return throughMessage;
    }

    public void setThroughMessage(String throughMessage) {
        this.throughMessage = throughMessage;
    }

    /**
     * The text exactly as received, kept even when it did not parse as JSON.
     */
    public String getNotificationMessage() {
        return notificationMessage;
    }

    /**
     * The string getters read json with optString, so an absent key gives the default and a number
     * or boolean comes back in string form.
     */
    public String getTitle() {
        return json.optString(StringDecryptor._se_v1("").intern());
    }

    public String getContent() {
        return json.optString(StringDecryptor._se_v1("").intern());
    }

    public String getActivity() {
        return json.optString(StringDecryptor._se_v1("").intern());
    }

    public String getWebUrl() {
        return json.optString(StringDecryptor._se_v1("").intern());
    }

    public String getUriPackageName() {
        return json.optString(StringDecryptor._se_v1("").intern());
    }

    public String getSelfDefineContent() {
        return json.optString(StringDecryptor._se_v1("").intern());
    }

    /**
     * optLong gives 0 when the key is absent and converts a numeric string, e.g. "2500" gives
     * 2500.
     */
    public long getDelayedReportMillis() {
        return json.optLong(StringDecryptor._se_v1("").intern());
    }

    /**
     * Returns null when the key is missing or its value is not a JSON object, so callers must
     * check.
     */
    public JSONObject getNotify() {
        return json.optJSONObject(StringDecryptor._se_v1("").intern());
    }

    /**
     * Returns null without a style object; inside it, each missing int reads as 0.
     */
    public NotificationStyle getNotificationStyle() {
        JSONObject style = json.optJSONObject(StringDecryptor._se_v1("").intern());
        return style == null ? null : new NotificationStyle(style.optInt(StringDecryptor._se_v1("").intern()),
                style.optInt(StringDecryptor._se_v1("").intern()));
    }

    /**
     * has, not opt, decides the null case: an absent key gives null, while a present key yields a
     * setting whose flag follows optBoolean, e.g. "true" gives true and 1 gives false.
     */
    public BrightRemindSetting getBrightRemindSetting() {
        return json.has(StringDecryptor._se_v1("").intern()) ? new BrightRemindSetting(json.optBoolean(StringDecryptor._se_v1("").intern())) : null;
    }

    /**
     * Returns null when the advertisement object is missing; its two strings are read with
     * optString.
     */
    public AdvertisementOption getAdvertisementOption() {
        JSONObject ad = json.optJSONObject(StringDecryptor._se_v1("").intern());
        return ad == null ? null : new AdvertisementOption(ad.optString(StringDecryptor._se_v1("").intern()),
                ad.optString(StringDecryptor._se_v1("").intern()));
    }

    /**
     * Returns null without the time object; the two times stay strings and are not converted here.
     */
    public TimeDisplaySetting getTimeDisplaySetting() {
        JSONObject time = json.optJSONObject(StringDecryptor._se_v1("").intern());
        return time == null ? null : new TimeDisplaySetting(time.optString(StringDecryptor._se_v1("").intern()),
                time.optString(StringDecryptor._se_v1("").intern()));
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must match createFromParcel exactly, as a Parcel holds no field names, so
        // swapping two writes would swap the values on the other side. json is not written,
        // because it is rebuilt from notificationMessage on read.
        parcel.writeString(packageName);
        parcel.writeString(uploadDataPackageName);
        parcel.writeString(deviceId);
        parcel.writeString(taskId);
        parcel.writeString(seqId);
        parcel.writeString(pushTimestamp);
        parcel.writeString(throughMessage);
        parcel.writeString(notificationMessage);
    }

    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel parcel) {
            MessageV3 message = new MessageV3();
            message.packageName = parcel.readString();
            message.uploadDataPackageName = parcel.readString();
            message.deviceId = parcel.readString();
            message.taskId = parcel.readString();
            message.seqId = parcel.readString();
            message.pushTimestamp = parcel.readString();
            message.throughMessage = parcel.readString();
            // Read last and passed through setNotificationMessage so the receiving side reparses
            // json.
            message.setNotificationMessage(parcel.readString());
            return message;
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };

    /**
     * Returns the JSON form from toJson, so printing a message shows all its ids and text.
     */
    @Override
    public String toString() {
        return toJson().toString();
    }

    /** An advertisement's package, and the package whose recent install holds the notification back. */
    public static class AdvertisementOption {
        private final String adPackage;
        private final String adInstallPackage;

        /**
         * Package-private: built by getAdvertisementOption from the parsed JSON.
         */
        AdvertisementOption(String adPackage, String adInstallPackage) {
            this.adPackage = adPackage;
            this.adInstallPackage = adInstallPackage;
        }

        public String getAdPackage() {
            return adPackage;
        }

        public String getAdInstallPackage() {
            return adInstallPackage;
        }
    }

    /** The window, in epoch milliseconds, in which the notification may show. */
    public static class TimeDisplaySetting {
        private final String startShowTime;
        private final String endShowTime;

        /**
         * Package-private: built by getTimeDisplaySetting from the parsed JSON.
         */
        TimeDisplaySetting(String startShowTime, String endShowTime) {
            this.startShowTime = startShowTime;
            this.endShowTime = endShowTime;
        }

        public boolean isTimeDisplay() {
            return true;
        }

        public String getStartShowTime() {
            return startShowTime;
        }

        public String getEndShowTime() {
            return endShowTime;
        }
    }
}
