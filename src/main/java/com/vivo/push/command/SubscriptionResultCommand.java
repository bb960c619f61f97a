/*
 * A command that carries two string lists beside the base command's fields, written to and read
 * back from a BundleWrapper under one key each.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;

import java.util.ArrayList;
import java.util.List;

public final class SubscriptionResultCommand extends BaseCommand {
    private ArrayList<String> firstList = null;
    private ArrayList<String> secondList = null;

    public SubscriptionResultCommand(int i) {
        super(i);
    }

    @Override
    public final void onWrite(BundleWrapper bundleWrapper) {
        super.onWrite(bundleWrapper);
        bundleWrapper.putStringArrayList(StringDecryptor.decrypt("").intern(), this.firstList);
        bundleWrapper.putStringArrayList(StringDecryptor.decrypt("").intern(), this.secondList);
    }

    @Override
    public final void onRead(BundleWrapper bundleWrapper) {
        super.onRead(bundleWrapper);
        // A list missing from the bundle reads back as null, which is also the value before any
        // read.
        this.firstList = bundleWrapper.getStringArrayList(StringDecryptor.decrypt("").intern());
        this.secondList = bundleWrapper.getStringArrayList(StringDecryptor.decrypt("").intern());
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }

    public final ArrayList<String> getFirstList() {
        return this.firstList;
    }

    /**
     * Returns the stored list itself, typed as List, not a copy.
     */
    public final List<String> getSecondList() {
        return this.secondList;
    }
}
