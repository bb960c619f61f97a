/*
 * Type-8 command that carries a list of strings. The list is filled only by readFrom, because
 * neither a setter nor a constructor argument supplies it.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;

import java.util.ArrayList;

public final class ValueListCommand extends BaseCommand {
    private ArrayList<String> values;

    public ValueListCommand() {
        super(8);
    }

    @Override
    public final void writeTo(BundleWrapper bundle) {
        super.writeTo(bundle);
        bundle.putStringArrayList(StringDecryptor.decrypt("").intern(), this.values);
    }

    /**
     * Returns the held list itself, so callers share it and can change it; it is null before
     * readFrom.
     */
    public final ArrayList<String> getValues() {
        return this.values;
    }

    @Override
    public final void readFrom(BundleWrapper bundle) {
        super.readFrom(bundle);
        this.values = bundle.getStringArrayList(StringDecryptor.decrypt("").intern());
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }
}
