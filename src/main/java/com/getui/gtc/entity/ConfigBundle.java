/*
 * Builds a bundle of configuration items from a string map. One map entry holds a JSON document
 * whose app id and item array are parsed into ConfigItem objects keyed by their seq in a
 * SparseArray. A second entry holds a delimited list of seq numbers that marks the matching items
 * as done. The bundle can be written back to JSON, and each item can also travel through a Parcel
 * or be written to JSON on its own. Items are reached by seq through getItemByKey, or by position
 * through getItem and removeItem, where position follows ascending seq order.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.util.log.InternalLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigBundle {

    private String appId;

    /**
     * Keyed by each item's seq, so iteration by position runs in ascending seq order and a second
     * item with the same seq replaces the first.
     */
    public SparseArray<ConfigItem> items;

    public ConfigBundle() {
        this.items = new SparseArray();
    }

    /**
     * Returns null when the config entry is missing or empty, or when any part of it fails to
     * parse, and the done list is only applied to a non-null bundle.
     */
    public static ConfigBundle fromMap(Map<String, String> params) {

        ConfigBundle bundle = null;

        // These keys are read both at the top level and in every item, so they are looked up once
        // before the loop.
        String keyExpireTime = StringDecryptor._se_v1("").intern();
        String keyEnabled = StringDecryptor._se_v1("").intern();
        String keyAppId = StringDecryptor._se_v1("").intern();

        String configJson = params.get(StringDecryptor._se_v1("").intern());

        if (!TextUtils.isEmpty(configJson)) {
            try {
                JSONObject object = new JSONObject(configJson);

                ConfigBundle parsed = new ConfigBundle();
                // getString throws when the key is absent, which sends control to the outer catch
                // and makes the whole result null.
                parsed.appId = object.getString(keyAppId);

                JSONArray itemArray = object.getJSONArray(StringDecryptor._se_v1("").intern());
                // An empty array still yields a bundle, just one with no items.
                if (itemArray != null && itemArray.length() > 0) {
                    for (int i = 0, n = itemArray.length(); i < n; i++) {

                        JSONObject json = itemArray.getJSONObject(i);

                        ConfigItem item = new ConfigItem();

                        item.seq = json.getInt(StringDecryptor._se_v1("").intern());
                        item.appId = json.getString(keyAppId);
                        item.title = json.getString(StringDecryptor._se_v1("").intern());
                        item.content = json.getString(StringDecryptor._se_v1("").intern());
                        item.extra = json.getString(StringDecryptor._se_v1("").intern());
                        item.url = json.getString(StringDecryptor._se_v1("").intern());

                        item.type = json.getString(StringDecryptor._se_v1("").intern());

                        // The enabled flag is optional and stays false when absent.
                        if (json.has(keyEnabled)) {
                            item.enabled = json.getBoolean(keyEnabled);
                        }

                        if (json.has(keyExpireTime)) {

                            String jsonExpireTime = json.getString(keyExpireTime);

                            // value is given in seconds, stored in milliseconds
                            long expireTime = 0;
                            try {
                                // The value arrives in seconds, so "30" becomes 30000; an
                                // unparsable value is logged and the item keeps an expiry of 0.
                                expireTime = Long.parseLong(jsonExpireTime) * 1000L;
                            } catch (Exception e) {
                                InternalLog.logException(e);
                            }
                            item.expireTime = expireTime;
                        }

                        // A repeated seq overwrites the item stored earlier under that key.
                        parsed.items.put(item.seq, item);
                    }
                }
                // only a fully parsed bundle is returned
                bundle = parsed;
            } catch (Throwable e) {
                // Any failure discards the items parsed so far, because bundle is only assigned
                // after the loop finishes.
                InternalLog.logException(e);
            }
        }

        String doneList = params.get(StringDecryptor._se_v1("").intern());

        if (bundle != null && !TextUtils.isEmpty(doneList)) {
            // String.split treats the separator as a regular expression; each piece that is not an
            // integer, or names no stored seq, is silently skipped.
            String[] doneKeys = doneList.split(StringDecryptor._se_v1("").intern());

            for (String key : doneKeys) {
                try {
                    ConfigItem item = bundle.getItemByKey(Integer.parseInt(key));
                    if (item != null) {
                        item.done = true;
                    }
                } catch (Exception ignore) {
                }
            }
        }

        return bundle;
    }

    public final ConfigBundle.ConfigItem getItemByKey(int key) {
        return this.items.get(key);
    }

    /**
     * The index is a position from 0 to size minus 1 in seq order, not a seq value.
     */
    public final ConfigBundle.ConfigItem getItem(int index) {
        return this.items.get(this.items.keyAt(index));
    }

    /**
     * Removing by position shifts every later item down one place, so a caller looping by index
     * must not advance past the gap.
     */
    public final void removeItem(int index) {
        this.items.removeAt(index);
    }

    /**
     * The done flag is not written, so a bundle rebuilt by fromMap only regains it from the
     * separate done list; on an exception the partly filled object is still returned as text.
     */
    public final String toJson() {

        JSONObject obj = new JSONObject();

        JSONArray arr;
        try {
            obj.put(StringDecryptor._se_v1("").intern(), appId);
            arr = new JSONArray();

            obj.put(StringDecryptor._se_v1("").intern(), arr);

            JSONObject child;
            for (int j = 0, n = this.items.size(); j < n; ++j) {
                ConfigItem item = this.items.get(this.items.keyAt(j));
                // The item's JSON text is parsed back into an object so that it nests as an object
                // rather than as a quoted string.
                child = new JSONObject(item.toJson());
                arr.put(j, child);
            }

        } catch (Exception e) {
            InternalLog.logError(e);
        }

        return obj.toString();
    }

    public static final class ConfigItem implements Parcelable {
        public int seq;
        public String appId;
        public String title;
        public String content;
        public String url;

        public long expireTime;
        public boolean enabled;

        public String type;
        public String extra;

        public boolean done;

        public static final Creator<ConfigItem> CREATOR = new Creator() {
            @Override
            public final ConfigBundle.ConfigItem createFromParcel(Parcel parcel) {
                return new ConfigBundle.ConfigItem(parcel);
            }

            @Override
            public final ConfigBundle.ConfigItem[] newArray(int size) {
                return new ConfigBundle.ConfigItem[size];
            }
        };

        /**
         * Fields must be read in exactly the order writeToParcel writes them, or every later value
         * is misread.
         */
        public ConfigItem(Parcel parcel) {
            this.seq = parcel.readInt();
            this.appId = parcel.readString();
            this.title = parcel.readString();
            this.content = parcel.readString();
            this.url = parcel.readString();
            this.type = parcel.readString();
            this.expireTime = parcel.readLong();
            this.extra = parcel.readString();
            // Booleans travel as one byte each, with any non-zero byte read as true.
            this.enabled = parcel.readByte() != 0;
            this.done = parcel.readByte() != 0;
        }

        public ConfigItem() {
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.seq);
            parcel.writeString(this.appId);
            parcel.writeString(this.title);
            parcel.writeString(this.content);
            parcel.writeString(this.url);
            parcel.writeString(this.type);
            parcel.writeLong(this.expireTime);
            parcel.writeString(this.extra);
            parcel.writeByte((byte) (this.enabled ? 1 : 0));
            parcel.writeByte((byte) (this.done ? 1 : 0));
        }

        public final String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(StringDecryptor._se_v1("").intern(), this.seq);
                jsonObject.put(StringDecryptor._se_v1("").intern(), this.appId);
                jsonObject.put(StringDecryptor._se_v1("").intern(), this.title);
                jsonObject.put(StringDecryptor._se_v1("").intern(), this.content);
                jsonObject.put(StringDecryptor._se_v1("").intern(), this.extra);
                jsonObject.put(StringDecryptor._se_v1("").intern(), this.enabled);
                // Milliseconds go back to seconds with integer division, so 30500 is written as
                // "30".
                jsonObject.put(StringDecryptor._se_v1("").intern(), String.valueOf(this.expireTime / 1000L));
                jsonObject.put(StringDecryptor._se_v1("").intern(), this.type);
                jsonObject.put(StringDecryptor._se_v1("").intern(), this.url);
            } catch (Exception exception) {
                InternalLog.logError(exception);
            }
            return jsonObject.toString();
        }
    }
}
