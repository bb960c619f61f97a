/*
 * Decrypts and encrypts byte arrays with a key, taking the IV from a digest of that same key, so a
 * given key always uses one IV. CipherUtil reaches encryption through the package-private crypt.
 */
package com.getui.gtc.util.crypto;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.crypt.CryptTools;

import javax.crypto.spec.IvParameterSpec;

/**
 * AES/CBC with the IV taken from the key's MD5.
 */
public final class CipherEngine {

    public static byte[] decrypt(byte[] data, byte[] key) {
        return crypt(false, data, key);
    }

    static byte[] crypt(boolean encrypt, byte[] data, byte[] key) {
        // Computed on each call from the key alone.
        IvParameterSpec iv = new IvParameterSpec(CryptTools.digest(StringDecryptor._se_v1("").intern(), key));
        return encrypt ? CryptTools.encrypt(StringDecryptor._se_v1("").intern(), CryptTools.wrapperKey(StringDecryptor._se_v1("").intern(), key), iv, data)
                : CryptTools.decrypt(StringDecryptor._se_v1("").intern(), CryptTools.wrapperKey(StringDecryptor._se_v1("").intern(), key), iv, data);
    }
}
