/*
 * Uses the base command's string and int under type 6 and adds no fields. The overrides only
 * delegate to the base and mark the methods final.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;

public final class SimpleCommand2 extends BaseCommand {
    public SimpleCommand2() {
        super(6);
    }

    @Override
    public final void onWrite(BundleWrapper bundleWrapper) {
        super.onWrite(bundleWrapper);
    }

    @Override
    public final void onRead(BundleWrapper bundleWrapper) {
        super.onRead(bundleWrapper);
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }
}
