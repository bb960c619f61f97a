package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;
import com.vivo.push.PushCommand;
import com.vivo.push.util.LogUtil;

import java.util.HashMap;

public final class ExtrasCommand extends PushCommand {
    private HashMap<String, String> extras;
    private long sequence;

    public ExtrasCommand() {
        super(2012);
    }

    public final void setExtras(HashMap<String, String> hashMap) {
        this.extras = hashMap;
    }

    public ExtrasCommand(long j) {
        this();
        this.sequence = j;
    }

    @Override
    public final void onRead(BundleWrapper bundleWrapper) {
        this.extras = (HashMap) bundleWrapper.getObject(StringDecryptor.decrypt("").intern());
        this.sequence = bundleWrapper.getLong(StringDecryptor.decrypt("").intern(), this.sequence);
    }

    @Override
    public final String toString() {
        return new StringBuilder(StringDecryptor.decrypt("").intern()).append(this.sequence).append(StringDecryptor.decrypt("").intern()).toString();
    }

    @Override
    public final void onWrite(BundleWrapper bundleWrapper) {
        bundleWrapper.putSerializable(StringDecryptor.decrypt("").intern(), this.extras);
        bundleWrapper.putLong(StringDecryptor.decrypt("").intern(), this.sequence);
    }

    public final void logExtras() {
        String str = StringDecryptor.decrypt("").intern();
        String str2;
        if (this.extras == null) {
            str2 = StringDecryptor.decrypt("").intern();
        } else {
            str2 = new StringBuilder(StringDecryptor.decrypt("").intern()).append(this.sequence).append(StringDecryptor.decrypt("").intern()).toString();
            String str3 = this.extras.get(StringDecryptor.decrypt("").intern());
            StringBuilder append = new StringBuilder().append(str2);
            // Fall back to a second key when the first one has no value
            if (!TextUtils.isEmpty(str3)) {
                str2 = str3;
            } else {
                str2 = this.extras.get(StringDecryptor.decrypt("").intern());
            }
            str2 = append.append(str2).toString();
        }
        LogUtil.d(str, str2);
    }
}
