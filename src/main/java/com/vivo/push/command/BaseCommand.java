/*
 * Serves as a base push command carrying one string and one int, and passes the command type
 * straight to PushCommand. onWrite stores both values and onRead restores them. Subclasses call
 * super first so these fields go into the bundle alongside their own.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;
import com.vivo.push.PushCommand;

public class BaseCommand extends PushCommand {
    /**
     * Starts at 0. onRead keeps the current value when the bundle lacks the int key, because it
     * passes that value as the fallback.
     */
    private int intValue = 0;
    private String stringValue = null;

    public BaseCommand(int i) {
        super(i);
    }

    public final String getStringValue() {
        return this.stringValue;
    }

    @Override
    public void onRead(BundleWrapper bundleWrapper) {
        this.stringValue = bundleWrapper.getString(StringDecryptor.decrypt("").intern());
        this.intValue = bundleWrapper.getInt(StringDecryptor.decrypt("").intern(), this.intValue);
    }

    public final int getIntValue() {
        return this.intValue;
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt("").intern();
    }

    @Override
    public void onWrite(BundleWrapper bundleWrapper) {
        bundleWrapper.putString(StringDecryptor.decrypt("").intern(), this.stringValue);
        bundleWrapper.putInt(StringDecryptor.decrypt("").intern(), this.intValue);
    }
}
