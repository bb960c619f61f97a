package com.igexin.push.check;

import com.igexin.crypt.Rc4Cipher;
import com.igexin.push.core.PushConfig;

/** Wraps a session key for storage with the storage key (RC4, its own inverse). */
public final class KeyEncoder {
    private KeyEncoder() {
    }

    public static byte[] encode(byte[] key) {
        return Rc4Cipher.crypt(key, PushConfig.storageKey);
    }
}
