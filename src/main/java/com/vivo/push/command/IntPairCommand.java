/*
 * Type-12 command that carries two int states after BaseCommand's entries. Both states start at
 * -1, and readFrom overwrites them only when the bundle has an entry.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;

public final class IntPairCommand extends BaseCommand {
    private int serviceState;
    private int receiverState;

    public IntPairCommand() {
        super(12);
        this.serviceState = -1;
        this.receiverState = -1;
    }

    @Override
    public final void writeTo(BundleWrapper bundle) {
        super.writeTo(bundle);
        bundle.putInt(StringDecryptor.decrypt("").intern(), this.serviceState);
        bundle.putInt(StringDecryptor.decrypt("").intern(), this.receiverState);
    }

    public final int getServiceState() {
        return this.serviceState;
    }

    public final int getReceiverState() {
        return this.receiverState;
    }

    @Override
    public final void readFrom(BundleWrapper bundle) {
        super.readFrom(bundle);
        // Each field's current value serves as the default, so a missing entry leaves it
        // unchanged, for example -1 on a fresh command.
        this.serviceState = bundle.getInt(StringDecryptor.decrypt("").intern(), this.serviceState);
        this.receiverState = bundle.getInt(StringDecryptor.decrypt("").intern(), this.receiverState);
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }
}
