/*
 * Holds one link entry (name, label, enabled flag, schema and path) that can be built from a JSON
 * object or sent through an Android Parcel. fromJson fills only name, label and enabled from the
 * JSON. Schema and path are set only through their setters or a parcel. The parcel constructor
 * must read fields in exactly the order writeToParcel writes them, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.meizu.cloud.pushsdk.handler.rule;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLink implements Parcelable{

    private String name;

    private String label;

    private boolean enabled = false;

    private String schema;

    private String path;


    //写数据时需要根据下面的顺序
    public AppLink(){

    }

    /**
     * Reads the five fields in the same sequence writeToParcel writes them: two strings, one byte,
     * then two strings. Swapping any step shifts every later value, for example putting the label
     * into name.
     */
    public AppLink(Parcel in){
        name = in.readString();
        label = in.readString();
        // The flag travels as a single byte, 1 for true and 0 for false, so any non-zero byte
        // reads back as enabled.
        enabled = in.readByte() != 0;
        schema = in.readString();
        path = in.readString();
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSchema(String schema){
        this.schema = schema;
    }

    public boolean isEnabled(){
        return enabled;
    }

    public String getSchema(){
        return schema;
    }

    public void setPath(String path){
        this.path = path;
    }

    /**
     * Always returns a new AppLink, never null. A null argument is only logged, and keys that are
     * absent or JSON null leave the field at its default (null strings, enabled false). If a
     * getter throws, fields set before the failure are kept: an enabled value of "yes" makes
     * getInt throw after name and label are already set, so the result keeps them with enabled
     * still false.
     */
    public static AppLink fromJson(JSONObject applink) {
        String enabledKey = StringDecryptor._se_v1("").intern();
        String labelKey = StringDecryptor._se_v1("").intern();
        String nameKey = StringDecryptor._se_v1("").intern();
        AppLink result = new AppLink();
        String tag = StringDecryptor._se_v1("").intern();
        if (applink != null) {
            try {
                if (!applink.isNull(nameKey)) {
                    result.setName(applink.getString(nameKey));
                }
                if (!applink.isNull(labelKey)) {
                    result.setLabel(applink.getString(labelKey));
                }
                if (!applink.isNull(enabledKey)) {
                    // a non-zero value marks the link as enabled
                    result.setEnabled(applink.getInt(enabledKey) != 0);
                }
            } catch (JSONException e) {
                DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + e.getMessage());
            }
        }else{
            DebugLogger.e(tag, StringDecryptor._se_v1("").intern());
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPath(){
        return path;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + name + "" +
                StringDecryptor._se_v1("").intern() + label + "" +
                StringDecryptor._se_v1("").intern() + enabled +
                StringDecryptor._se_v1("").intern() + schema + "" +
                StringDecryptor._se_v1("").intern() + path +
                "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(label);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(schema);
        dest.writeString(path);
    }

    public static final Creator<AppLink> CREATOR = new Creator<AppLink>() {
        @Override
        public AppLink createFromParcel(Parcel in) {
            return new AppLink(in);
        }

        @Override
        public AppLink[] newArray(int size) {
            return new AppLink[size];
        }
    };
}
