/*
 * Adds a name and a timestamp on top of the base string and int fields. Subclasses call these
 * methods first, so the field order is base, then payload, then subclass. Subclasses use the
 * timestamp as the message id of what they carry.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;

public abstract class PayloadCommand extends BaseCommand {
    private String name;
    private long timestamp;

    public PayloadCommand(int i) {
        super(i);
    }

    @Override
    public void onWrite(BundleWrapper bundleWrapper) {
        super.onWrite(bundleWrapper);
        bundleWrapper.putString(StringDecryptor.decrypt("").intern(), this.name);
        bundleWrapper.putLong(StringDecryptor.decrypt("").intern(), this.timestamp);
    }

    @Override
    public void onRead(BundleWrapper bundleWrapper) {
        super.onRead(bundleWrapper);
        this.name = bundleWrapper.getString(StringDecryptor.decrypt("").intern());
        // A missing timestamp reads as -1.
        this.timestamp = bundleWrapper.getLong(StringDecryptor.decrypt("").intern(), -1L);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getName() {
        return this.name;
    }
}
