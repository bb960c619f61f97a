package com.getui.gtc.util.crypto;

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
        IvParameterSpec iv = new IvParameterSpec(CryptTools.digest("MD5", key));
        return encrypt ? CryptTools.encrypt("AES/CBC/PKCS5Padding", CryptTools.wrapperKey("AES", key), iv, data)
                : CryptTools.decrypt("AES/CBC/PKCS5Padding", CryptTools.wrapperKey("AES", key), iv, data);
    }
}
