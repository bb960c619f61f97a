/*
 * Push command of type 101 that carries no payload: its empty overrides leave only the type and
 * package header that pack writes.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.BundleWrapper;

public final class AckCommand extends PushCommand {
    public AckCommand() {
        super(101);
    }

    @Override
    public final void writeTo(BundleWrapper bundle) {
    }

    @Override
    public final void readFrom(BundleWrapper bundle) {
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }
}
