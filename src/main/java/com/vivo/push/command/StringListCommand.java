/*
 * Client request that carries a list of strings after ClientRequestCommand's entries. The boolean
 * given at construction picks type 2002 or 2003.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;

import java.util.ArrayList;

public final class StringListCommand extends ClientRequestCommand {
    private ArrayList<String> items;

    /**
     * The caller's list is kept, not copied, so any change made to it before writeTo is sent.
     */
    public StringListCommand(boolean flag, String str, ArrayList<String> arrayList) {
        super(flag ? 2002 : 2003, str);
        this.items = arrayList;
    }

    @Override
    public final void writeTo(BundleWrapper bundle) {
        super.writeTo(bundle);
        bundle.putStringArrayList(StringDecryptor.decrypt("").intern(), this.items);
    }

    @Override
    public final void readFrom(BundleWrapper bundle) {
        super.readFrom(bundle);
        // Replaces the list given to the constructor with the one read from the bundle.
        this.items = bundle.getStringArrayList(StringDecryptor.decrypt("").intern());
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(StringDecryptor.decrypt("").intern());
        builder.append(getCommand());
        return builder.toString();
    }
}
