/*
 * Carries one int flag as push command type 2011 and reports itself special through isSpecial,
 * which returns true here.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;
import com.vivo.push.PushCommand;

public final class FlagCommand extends PushCommand {
    /**
     * Stays 0 until onRead runs. With no setter, onWrite on a freshly built command writes 0.
     */
    private int flag = 0;

    public FlagCommand() {
        super(2011);
    }

    public final int getFlag() {
        return this.flag;
    }

    @Override
    public final boolean isSpecial() {
        return true;
    }

    @Override
    public final void onRead(BundleWrapper bundleWrapper) {
        // A missing flag reads as 0, matching the field default.
        this.flag = bundleWrapper.getInt(StringDecryptor.decrypt("").intern(), 0);
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }

    @Override
    public final void onWrite(BundleWrapper bundleWrapper) {
        bundleWrapper.putInt(StringDecryptor.decrypt("").intern(), this.flag);
    }
}
