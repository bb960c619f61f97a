/*
 * Wraps a MessageV3 with a tag, a state code and an attempt count so the group can be passed as a
 * Parcelable. Only the message is set at construction; tag, state and attempts are filled through
 * setters and default to null, 0 and 0. Both the write and the read use the order message, tag,
 * state, attempts.
 */
package com.meizu.cloud.pushsdk.handler.rule;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageRecord implements Parcelable {
    public static final Creator<MessageRecord> CREATOR = new Creator<MessageRecord>() {
        @Override
        public MessageRecord createFromParcel(Parcel parcel) {
            return new MessageRecord(parcel);
        }

        @Override
        public MessageRecord[] newArray(int size) {
            return new MessageRecord[size];
        }
    };
    private MessageV3 message;
    private String tag;
    private int attempts;
    private int state;

    public MessageRecord(Parcel parcel) {
        // The MessageV3 class loader is passed so that the nested Parcelable's class can be
        // resolved during unparcelling.
        this.message = parcel.readParcelable(MessageV3.class.getClassLoader());
        this.tag = parcel.readString();
        // State is read before attempts to match writeToParcel; the order in which the fields are
        // declared doesn't matter.
        this.state = parcel.readInt();
        this.attempts = parcel.readInt();
    }

    public MessageRecord(MessageV3 message) {
        this.message = message;
    }

    public MessageV3 getMessage() {
        return this.message;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getState() {
        return this.state;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public int getAttempts() {
        return this.attempts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + this.message + StringDecryptor._se_v1("").intern() + this.tag + "" + StringDecryptor._se_v1("").intern() + this.state + "" + StringDecryptor._se_v1("").intern() + this.attempts + "";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The nested message is written with the same flags this method receives.
        parcel.writeParcelable(this.message, flags);
        parcel.writeString(this.tag);
        parcel.writeInt(this.state);
        parcel.writeInt(this.attempts);
    }
}
