package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;

public final class IntPairCommand extends BaseCommand {
    private int count;
    private int limit;

    public IntPairCommand() {
        super(12);
        this.count = -1;
        this.limit = -1;
    }

    @Override
    public final void writeTo(BundleWrapper bundle) {
        super.writeTo(bundle);
        bundle.putInt(StringDecryptor.decrypt("").intern(), this.count);
        bundle.putInt(StringDecryptor.decrypt("").intern(), this.limit);
    }

    public final int getCount() {
        return this.count;
    }

    public final int getLimit() {
        return this.limit;
    }

    @Override
    public final void readFrom(BundleWrapper bundle) {
        super.readFrom(bundle);
        this.count = bundle.getInt(StringDecryptor.decrypt("").intern(), this.count);
        this.limit = bundle.getInt(StringDecryptor.decrypt("").intern(), this.limit);
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }
}
