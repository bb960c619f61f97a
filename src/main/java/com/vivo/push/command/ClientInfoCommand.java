/*
 * Client request that carries an app id, registration id, app key and package name on top of what
 * ClientRequestCommand writes. The boolean given at construction picks the command type, and the
 * string goes to the parent constructor.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;

public final class ClientInfoCommand extends ClientRequestCommand {
    private String appId;
    private String appKey;
    private boolean flag = false;
    private String pkgName;
    private String regId;

    /**
     * Passing true gives type 2006; passing false gives 2007.
     */
    public ClientInfoCommand(boolean flag, String str) {
        super(flag ? 2006 : 2007, str);
    }

    @Override
    public final void writeTo(BundleWrapper bundle) {
        // Parent entries go first, then a fixed long value of 323 and the four strings.
        super.writeTo(bundle);
        bundle.putString(StringDecryptor.decrypt("").intern(), this.appId);
        bundle.putLong(StringDecryptor.decrypt("").intern(), 323L);
        bundle.putString(StringDecryptor.decrypt("").intern(), this.regId);
        bundle.putString(StringDecryptor.decrypt("").intern(), this.appKey);
        bundle.putString(StringDecryptor.decrypt("").intern(), this.pkgName);
    }

    /**
     * After this call, writeTo stores null under the app-key entry; clearRegId does the same for
     * the registration id.
     */
    public final void clearAppKey() {
        this.appKey = null;
    }

    public final void clearRegId() {
        this.regId = null;
    }

    /**
     * Reads back the four strings but not the 323 long, which stays in the bundle unread.
     */
    @Override
    public final void readFrom(BundleWrapper bundle) {
        super.readFrom(bundle);
        this.appId = bundle.getString(StringDecryptor.decrypt("").intern());
        this.regId = bundle.getString(StringDecryptor.decrypt("").intern());
        this.appKey = bundle.getString(StringDecryptor.decrypt("").intern());
        this.pkgName = bundle.getString(StringDecryptor.decrypt("").intern());
    }

    @Override
    public final String toString() {
        // The text ends with the numeric type, for example 2006 for a command built with true.
        StringBuilder builder = new StringBuilder(StringDecryptor.decrypt("").intern());
        builder.append(getCommand());
        return builder.toString();
    }
}
