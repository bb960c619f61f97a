package com.vivo.push.util;

import android.util.Base64;

import java.security.PublicKey;

/** A public key in the form an Intent extra carries. */
public final class KeyEncoder {
    private KeyEncoder() {
    }

    public static String toBase64(PublicKey key) {
        return key == null ? null : Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }
}
