/*
 * Holds a string map of extras and a numeric code as push command type 2012. The map is serialised
 * as one object and the code as a long. logExtras builds a debug line from the code and one extra
 * value, looking that value up under a first key and then a second.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;
import com.vivo.push.PushCommand;
import com.vivo.push.util.LogUtil;

import java.util.HashMap;

public final class ExtrasCommand extends PushCommand {
    private HashMap<String, String> extras;
    private long code;

    public ExtrasCommand() {
        super(2012);
    }

    public final void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    /**
     * Chains to the no-argument constructor so the type stays 2012, then sets the code. Extras
     * stay null until setExtras or onRead assigns them.
     */
    public ExtrasCommand(long code) {
        this();
        this.code = code;
    }

    @Override
    public final void onRead(BundleWrapper bundleWrapper) {
        // Casts the stored object back to a HashMap, so a non-null object of another type under
        // this key throws ClassCastException. The code falls back to its current value when its
        // key is absent.
        this.extras = (HashMap) bundleWrapper.getObject(StringDecryptor.decrypt("").intern());
        this.code = bundleWrapper.getLong(StringDecryptor.decrypt("").intern(), this.code);
    }

    @Override
    public final String toString() {
        return new StringBuilder(StringDecryptor.decrypt("").intern()).append(this.code).append(StringDecryptor.decrypt("").intern()).toString();
    }

    @Override
    public final void onWrite(BundleWrapper bundleWrapper) {
        bundleWrapper.putSerializable(StringDecryptor.decrypt("").intern(), this.extras);
        bundleWrapper.putLong(StringDecryptor.decrypt("").intern(), this.code);
    }

    public final void logExtras() {
        String tag = StringDecryptor.decrypt("").intern();
        String message;
        // With no extras only a fixed message is logged, so no lookup is made on a null map.
        if (this.extras == null) {
            message = StringDecryptor.decrypt("").intern();
        } else {
            message = new StringBuilder(StringDecryptor.decrypt("").intern()).append(this.code).append(StringDecryptor.decrypt("").intern()).toString();
            String value = this.extras.get(StringDecryptor.decrypt("").intern());
            StringBuilder builder = new StringBuilder().append(message);
            // Fall back to a second key when the first one has no value
            if (!TextUtils.isEmpty(value)) {
                message = value;
            } else {
                message = this.extras.get(StringDecryptor.decrypt("").intern());
            }
            // The chosen value is appended after the code text. If neither key has a value,
            // StringBuilder appends the text null.
            message = builder.append(message).toString();
        }
        LogUtil.d(tag, message);
    }
}
