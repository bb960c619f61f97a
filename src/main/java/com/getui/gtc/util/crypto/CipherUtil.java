/*
 * Derives a 16-byte key from the app's package name and uses it to encrypt and decrypt byte data;
 * hash gives a hex digest of text. Data encrypted under one package name decrypts correctly only
 * under the same name.
 */
package com.getui.gtc.util.crypto;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;

/**
 * Hashing for generated ids and the cipher of the id files, keyed by the package name.
 */
public final class CipherUtil {

    public static String hash(String text) {
        // getBytes uses the platform's default charset.
        return CryptTools.digestToHexString(StringDecryptor._se_v1("").intern(), text.getBytes());
    }

    public static byte[] deriveKey(String packageName) {
        byte[] key = new byte[16];
        // Keeps the first 16 bytes of the digest, which must be at least that long or arraycopy
        // throws.
        System.arraycopy(CryptTools.digest(StringDecryptor._se_v1("").intern(), packageName.getBytes()), 0, key, 0, 16);
        return key;
    }

    public static byte[] encrypt(byte[] data) {
        // Needs GtcProvider.context() to be available, as the key comes from its package name.
        return CipherEngine.crypt(true, data, deriveKey(GtcProvider.context().getPackageName()));
    }

    public static byte[] decrypt(byte[] data) {
        return CipherEngine.decrypt(data, deriveKey(GtcProvider.context().getPackageName()));
    }
}
