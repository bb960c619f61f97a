/*
 * Pairs a raw JSON string with the ClickStats and AppLink parsed from two nested objects inside
 * it, and moves all three across Parcels. The three-argument constructor keeps the raw string and
 * also sets the schema and path on the link. fromJson parses the same two sections but keeps
 * neither the string nor any schema or path. When parsing throws, both paths fall back to a new
 * empty ClickStats and AppLink.
 */
package com.meizu.cloud.pushsdk.handler.rule;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushPayload implements Parcelable {
    public static final Creator<PushPayload> CREATOR = new Creator<PushPayload>() {
        @Override
        public PushPayload createFromParcel(Parcel parcel) {
            return new PushPayload(parcel);
        }

        @Override
        public PushPayload[] newArray(int size) {
            return new PushPayload[size];
        }
    };
    private String json;
    private ClickStats stats;
    private AppLink info;

    public PushPayload() {
    }

    public PushPayload(Parcel parcel) {
        this.json = parcel.readString();
        // The nested objects are read with their own class loaders, in the order writeToParcel
        // wrote them: json, stats, info.
        this.stats = parcel.readParcelable(ClickStats.class.getClassLoader());
        this.info = parcel.readParcelable(AppLink.class.getClassLoader());
    }

    // Falls back to empty stats and link when the JSON is empty or cannot be parsed.
    public PushPayload(String json, String schema, String path) {
        this.json = json;
        if(!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                // getJSONObject throws if a key is missing or its value is not an object. An
                // absent section therefore sends the whole payload to the catch, which also
                // discards any stats that were already parsed.
                this.stats = ClickStats.fromJson(object.getJSONObject(StringDecryptor._se_v1("").intern()));
                this.info = AppLink.fromJson(object.getJSONObject(StringDecryptor._se_v1("").intern()));
                // The schema and path come from the caller, not from the JSON, and they are
                // applied only when parsing succeeds.
                this.info.setSchema(schema);
                this.info.setPath(path);
            } catch (JSONException e) {
                // On failure the raw string stays in this.json, even though stats and info are
                // replaced with empty objects.
                this.stats = new ClickStats();
                this.info = new AppLink();
                String message = StringDecryptor._se_v1("").intern();
                message = message + e.getMessage();
                DebugLogger.e(StringDecryptor._se_v1("").intern(), message);
            }
        } else {
            this.stats = new ClickStats();
            this.info = new AppLink();
        }

    }

    /**
     * Unlike the constructor, this catches any Exception. It also never sets json, so toString and
     * writeToParcel see a null json for payloads built here.
     */
    public static PushPayload fromJson(String json) {
        PushPayload payload = new PushPayload();

        try {
            JSONObject object = new JSONObject(json);
            payload.setStats(ClickStats.fromJson(object.getJSONObject(StringDecryptor._se_v1("").intern())));
            payload.setInfo(AppLink.fromJson(object.getJSONObject(StringDecryptor._se_v1("").intern())));
        } catch (Exception e) {
            String message = StringDecryptor._se_v1("").intern();
            message = message + e.getMessage();
            DebugLogger.e(StringDecryptor._se_v1("").intern(), message);
            // The fallback replaces both fields, including stats that were set before the failure.
            payload.setInfo(new AppLink());
            payload.setStats(new ClickStats());
        }

        return payload;
    }

    public ClickStats getStats() {
        return this.stats;
    }

    public void setStats(ClickStats stats) {
        this.stats = stats;
    }

    public void setInfo(AppLink info) {
        this.info = info;
    }

    public AppLink getInfo() {
        return this.info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + this.json + StringDecryptor._se_v1("").intern() + this.stats + StringDecryptor._se_v1("").intern() + this.info + "";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.json);
        parcel.writeParcelable(this.stats, flags);
        parcel.writeParcelable(this.info, flags);
    }
}
