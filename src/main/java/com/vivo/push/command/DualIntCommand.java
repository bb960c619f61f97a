/*
 * Type-2016 command that carries a start index and an end index after BaseCommand's entries.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;

public final class DualIntCommand extends BaseCommand {
    private int endIndex;
    private int startIndex;

    /**
     * -1 marks an index that has not been set; in this class only readFrom changes these fields.
     */
    public DualIntCommand() {
        super(2016);
        this.startIndex = -1;
        this.endIndex = -1;
    }

    @Override
    public final void writeTo(BundleWrapper bundle) {
        super.writeTo(bundle);
        bundle.putInt(StringDecryptor.decrypt("").intern(), this.startIndex);
        bundle.putInt(StringDecryptor.decrypt("").intern(), this.endIndex);
    }

    public final int getEndIndex() {
        return this.endIndex;
    }

    public final int getStartIndex() {
        return this.startIndex;
    }

    @Override
    public final void readFrom(BundleWrapper bundle) {
        super.readFrom(bundle);
        // An entry missing from the bundle reads as 1, not the -1 the constructor uses.
        this.startIndex = bundle.getInt(StringDecryptor.decrypt("").intern(), 1);
        this.endIndex = bundle.getInt(StringDecryptor.decrypt("").intern(), 1);
    }
}
