/*
 * Type-0 command whose writeTo and readFrom do nothing, so its bundle holds only the header
 * written by pack.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.BundleWrapper;

public final class BooleanFlagCommand extends PushCommand {
    /**
     * Neither override touches this, so getFlag returns Java's default false.
     */
    private boolean flag;

    @Override
    public final void writeTo(BundleWrapper bundle) {
    }

    @Override
    public final void readFrom(BundleWrapper bundle) {
    }

    public final boolean getFlag() {
        return this.flag;
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }

    protected BooleanFlagCommand() {
        super(0);
    }
}
