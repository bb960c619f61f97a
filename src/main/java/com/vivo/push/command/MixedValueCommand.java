/*
 * Type-7 command that carries a label, a count and an enabled flag. Callers set these through the
 * setters before writeTo, and a receiver reads them through the getters after readFrom.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;

public final class MixedValueCommand extends BaseCommand {
    private int count = 0;
    private boolean enabled = false;
    private String label;

    public MixedValueCommand() {
        super(7);
    }

    public final void setCount(int i) {
        this.count = i;
    }

    public final void setEnabled(boolean z) {
        this.enabled = z;
    }

    public final void setLabel(String str) {
        this.label = str;
    }

    @Override
    public final void writeTo(BundleWrapper bundle) {
        // Adds the label, count and flag after BaseCommand's entries.
        super.writeTo(bundle);
        bundle.putString(StringDecryptor.decrypt("").intern(), this.label);
        bundle.putInt(StringDecryptor.decrypt("").intern(), this.count);
        bundle.putBoolean(StringDecryptor.decrypt("").intern(), this.enabled);
    }

    public final String getLabel() {
        return this.label;
    }

    @Override
    public final void readFrom(BundleWrapper bundle) {
        super.readFrom(bundle);
        this.label = bundle.getString(StringDecryptor.decrypt("").intern());
        // A missing count reads as 0, the same as the field's initial value, so an absent entry
        // and a count of zero look the same.
        this.count = bundle.getInt(StringDecryptor.decrypt("").intern(), 0);
        this.enabled = bundle.getBoolean(StringDecryptor.decrypt("").intern());
    }

    public final int getCount() {
        return this.count;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }
}
