package com.vivo.push.security;

import android.content.Context;

/** Holds the one signer of the device's key. */
public final class d {
    private static d instance;
    private final SignatureProvider signer;

    private d(Context context) {
        this.signer = new KeyPairSigner(context.getApplicationContext());
    }

    public static synchronized d a(Context context) {
        if (instance == null) {
            instance = new d(context);
        }
        return instance;
    }

    public final SignatureProvider a() {
        return this.signer;
    }
}
