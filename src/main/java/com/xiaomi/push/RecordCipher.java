/*
 * encrypt and decrypt each build a new Cipher and process the whole buffer in one doFinal call.
 * The same key bytes serve as both the secret key and the IV, so the key length must suit both.
 * Every failure reaches the caller as one of the declared checked exceptions.
 */
package com.xiaomi.push;

import apkmanager.stringen.v1.StringDecryptor;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/* AES (CBC, PKCS#5 padding) of the cached event records; the key also serves as the IV. */
public final class RecordCipher {
    private RecordCipher() {
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        // Expects the output of encrypt under the same key; a different key or damaged data can
        // fail the padding check and throw BadPaddingException.
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
    }

    /**
     * A fresh Cipher on each call means concurrent callers share no cipher state; a key of the
     * wrong length fails in init with InvalidKeyException or InvalidAlgorithmParameterException.
     */
    private static Cipher cipher(int mode, byte[] key) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt("").intern());
        cipher.init(mode, new SecretKeySpec(key, StringDecryptor.decrypt("").intern()), new IvParameterSpec(key));
        return cipher;
    }
}
