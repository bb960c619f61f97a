/*
 * Command with a type chosen by the caller that carries title, body and URL strings after
 * BaseCommand's entries. readFrom fills all three strings, but only the title and URL have
 * getters.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;

public final class TripleStringCommand extends BaseCommand {
    private String body;
    private String title;
    private String url;

    /**
     * The value of i becomes the command type, so this one class serves several types.
     */
    public TripleStringCommand(int i) {
        super(i);
    }

    @Override
    public final void writeTo(BundleWrapper bundle) {
        super.writeTo(bundle);
        bundle.putString(StringDecryptor.decrypt("").intern(), this.title);
        bundle.putString(StringDecryptor.decrypt("").intern(), this.body);
        bundle.putString(StringDecryptor.decrypt("").intern(), this.url);
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public final void readFrom(BundleWrapper bundle) {
        super.readFrom(bundle);
        this.title = bundle.getString(StringDecryptor.decrypt("").intern());
        this.body = bundle.getString(StringDecryptor.decrypt("").intern());
        this.url = bundle.getString(StringDecryptor.decrypt("").intern());
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }
}
