/*
 * Carries a single alias string as push command type 2008. onWrite copies the alias into a bundle
 * and onRead copies it back out.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;
import com.vivo.push.PushCommand;

public final class AliasCommand extends PushCommand {
    private String alias;

    public AliasCommand() {
        super(2008);
    }

    @Override
    public final void onRead(BundleWrapper bundleWrapper) {
        // Overwrites the alias with the bundle's string for this key, so this key must be the one
        // onWrite writes with.
        this.alias = bundleWrapper.getString(StringDecryptor.decrypt("").intern());
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }

    /**
     * Builds a command ready to write, with the alias set directly instead of read from a bundle.
     */
    public AliasCommand(String str) {
        super(2008);
        this.alias = str;
    }

    @Override
    public final void onWrite(BundleWrapper bundleWrapper) {
        bundleWrapper.putString(StringDecryptor.decrypt("").intern(), this.alias);
    }
}
