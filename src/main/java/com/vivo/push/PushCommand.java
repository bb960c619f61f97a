package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

/** The base of every push command: its type, the package it comes from, and its bundle form. */
public abstract class PushCommand {
    public static final String KEY_COMMAND = StringDecryptor.decrypt("").intern();
    public static final String KEY_PACKAGE = StringDecryptor.decrypt("").intern();

    private final int command;
    private String packageName;

    public PushCommand(int command) {
        this.command = command;
    }

    public final int getCommand() {
        return this.command;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** Commands that go to the push service's second entry. */
    public boolean isSpecial() {
        return false;
    }

    public void writeTo(BundleWrapper bundle) {
        onWrite(bundle);
    }

    public void readFrom(BundleWrapper bundle) {
        onRead(bundle);
    }

    public void onWrite(BundleWrapper bundle) {
    }

    public void onRead(BundleWrapper bundle) {
    }

    /** Writes the header (type and package), then the command's own entries. */
    public final void pack(BundleWrapper bundle) {
        bundle.putInt(KEY_COMMAND, this.command);
        bundle.putString(KEY_PACKAGE, this.packageName);
        writeTo(bundle);
    }

    /** Reads what {@link #pack} wrote into a command made for the header's type. */
    public final void unpack(BundleWrapper bundle) {
        this.packageName = bundle.getString(KEY_PACKAGE);
        readFrom(bundle);
    }

    public final void toIntent(Intent intent) {
        BundleWrapper bundle = new BundleWrapper(this.packageName, intent.getPackage(), new Bundle());
        pack(bundle);
        intent.putExtras(bundle.getBundle());
    }
}
