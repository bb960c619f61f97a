/*
 * Static helpers that pair key creation and parsing with cipher and digest calls. Keys from
 * generateKey or wrapperKey feed the IV-based encrypt and decrypt, which share one crypt routine
 * that builds a fresh Cipher on each call. parsePublicKey feeds the public-key encrypt. Apart from
 * generateKey's NoSuchAlgorithmException, checked crypto failures are rethrown unchecked.
 */
package com.getui.gtc.base.crypt;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Thin wrappers over the platform's ciphers and digests; failures surface as unchecked exceptions.
 */
public final class CryptTools {

    public static SecretKey generateKey(String algorithm, int size) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        generator.init(size);
        return generator.generateKey();
    }

    /**
     * Wraps raw key bytes as given; nothing here checks them against the algorithm.
     */
    public static SecretKey wrapperKey(String algorithm, byte[] key) {
        return new SecretKeySpec(key, algorithm);
    }

    public static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name is treated as a caller error rather than a checked
            // exception.
            throw new IllegalArgumentException(e);
        }
    }

    public static String digestToHexString(String algorithm, byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest(algorithm, data)) {
            // Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xF
            // drops the sign extension, so byte 0xAB (-85) gives 'a' then 'b'.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static byte[] encrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) {
        return crypt(Cipher.ENCRYPT_MODE, transformation, key, iv, data);
    }

    public static byte[] decrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data) {
        return crypt(Cipher.DECRYPT_MODE, transformation, key, iv, data);
    }

    public static byte[] encrypt(String transformation, PublicKey key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static PublicKey parsePublicKey(String algorithm, String base64Key) {
        try {
            return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] crypt(int mode, String transformation, SecretKey key, IvParameterSpec iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // A fresh Cipher per call keeps no state between calls. A wrong key, IV, padding or
            // transformation all end as IllegalStateException.
            cipher.init(mode, key, iv);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
