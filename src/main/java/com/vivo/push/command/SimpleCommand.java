/*
 * Type-9 command whose overrides only delegate to BaseCommand, so it carries exactly what
 * BaseCommand writes and reads, plus the header from pack.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;

public final class SimpleCommand extends BaseCommand {
    public SimpleCommand() {
        super(9);
    }

    @Override
    public final void writeTo(BundleWrapper bundle) {
        super.writeTo(bundle);
    }

    @Override
    public final void readFrom(BundleWrapper bundle) {
        super.readFrom(bundle);
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }
}
