/*
 * Lazily creates, under the class lock, one KeyPairSigner bound to the application context and
 * returns it to every caller; the context passed on later calls is ignored.
 */
package com.vivo.push.security;

import android.content.Context;

/** Holds the one signer of the device's key. */
public final class SignerHolder {
    private static SignerHolder instance;
    private final SignatureProvider signer;

    private SignerHolder(Context context) {
        this.signer = new KeyPairSigner(context.getApplicationContext());
    }

    public static synchronized SignerHolder getInstance(Context context) {
        if (instance == null) {
            instance = new SignerHolder(context);
        }
        return instance;
    }

    public final SignatureProvider getSigner() {
        return this.signer;
    }
}
