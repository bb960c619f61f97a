/*
 * Type-2013 command that carries one token string. It writes and reads the token directly, without
 * calling the parent's writeTo or readFrom.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.BundleWrapper;

public final class TokenCommand extends PushCommand {
    private String token;

    /**
     * The token stays null until readFrom fills it.
     */
    public TokenCommand() {
        super(2013);
    }

    public TokenCommand(String str) {
        this();
        this.token = str;
    }

    @Override
    public final void writeTo(BundleWrapper bundle) {
        bundle.putString(StringDecryptor.decrypt("").intern(), this.token);
    }

    @Override
    public final void readFrom(BundleWrapper bundle) {
        this.token = bundle.getString(StringDecryptor.decrypt("").intern());
    }
}
