/*
 * Carries a task's level, active flag and tag list parsed from a JSON config, together with the
 * raw JSON and a PushPayload built from a class name, key and value. The four-argument constructor
 * parses the JSON. The Parcel constructor and writeToParcel move the same state across an Android
 * Parcel, and those two must handle the fields in the same order.
 */
package com.meizu.cloud.pushsdk.handler.rule;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskConfig implements Parcelable {

    private int level;

    private boolean active;

    private List<String> tags;

    private String json;

    private PushPayload target;

    /**
     * Reads in the order writeToParcel writes: int level, byte flag, string list, the PushPayload,
     * then the raw JSON. The PushPayload class loader is passed so the nested parcelable can be
     * rebuilt.
     */
    public TaskConfig(Parcel parcel) {
        level = parcel.readInt();
        active = parcel.readByte() != 0;
        tags = parcel.createStringArrayList();
        target = parcel.readParcelable(PushPayload.class.getClassLoader());
        json = parcel.readString();
    }

    /**
     * Keeps the raw text even when it does not parse. Absent keys leave level 0, active false and
     * tags null rather than an empty list. A JSONException is only logged, and fields read before
     * it stay set.
     */
    public TaskConfig(String taskConfig, String className, String key, String value) {
        String tagsKey = StringDecryptor._se_v1("").intern();
        String activeKey = StringDecryptor._se_v1("").intern();
        String levelKey = StringDecryptor._se_v1("").intern();

        this.json = taskConfig;
        try {
            JSONObject configJsonObject = new JSONObject(taskConfig);
            if (!configJsonObject.isNull(levelKey)) {
                level = configJsonObject.getInt(levelKey);
            }
            if (!configJsonObject.isNull(activeKey)) {
                active = configJsonObject.getBoolean(activeKey);
            }
            if (!configJsonObject.isNull(tagsKey)) {
                // getJSONArray throws if the value is not an array, which leaves tags null; if
                // reading an element throws, tags keeps the elements added before it.
                JSONArray jsonArray = configJsonObject.getJSONArray(tagsKey);
                tags = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    tags.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            String message = StringDecryptor._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecryptor._se_v1("").intern(), message);
        }
        // This runs after the try, so target is built even when the config JSON fails to parse.
        target = new PushPayload(className, key, value);
    }

    public int getLevel() {
        return level;
    }

    public boolean isActive() {
        return active;
    }

    public List<String> getTags() {
        return tags;
    }

    public PushPayload getTarget() {
        return target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + level +
                StringDecryptor._se_v1("").intern() + active +
                StringDecryptor._se_v1("").intern() + tags +
                StringDecryptor._se_v1("").intern() + target +
                StringDecryptor._se_v1("").intern() + json + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeStringList(tags);
        dest.writeParcelable(target, flags);
        dest.writeString(json);
    }

    public static final Creator<TaskConfig> CREATOR = new Creator<TaskConfig>() {
        @Override
        public TaskConfig createFromParcel(Parcel in) {
            return new TaskConfig(in);
        }

        @Override
        public TaskConfig[] newArray(int size) {
            return new TaskConfig[size];
        }
    };
}
