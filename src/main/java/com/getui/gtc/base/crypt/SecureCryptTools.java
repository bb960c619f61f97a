/*
 * Encrypts and decrypts byte arrays with one symmetric key per app. key() creates that key on
 * first use and stores it Base64-encoded in private preferences, or reloads it from there, then
 * caches it in the singleton. encrypt writes a random 16-byte IV in front of the ciphertext and
 * decrypt reads it back from the same place, so decrypt expects input in the layout encrypt
 * produces. GtcProvider's context must be set before the first call.
 */
package com.getui.gtc.base.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES with a key made once per app and kept in its private preferences; each output starts with its IV.
 */
public final class SecureCryptTools {
    private static final String TRANSFORMATION = StringDecryptor._se_v1("").intern();
    private static final SecureCryptTools instance = new SecureCryptTools();
    private SecretKey key;

    public static SecureCryptTools getInstance() {
        return instance;
    }

    /**
     * Synchronized so concurrent first calls create and store a single key; the preference write
     * uses apply(), so it lands asynchronously.
     */
    private synchronized SecretKey key() throws NoSuchAlgorithmException {
        if (key == null) {
            SharedPreferences prefs = GtcProvider.context().getSharedPreferences(StringDecryptor._se_v1("").intern(), Context.MODE_PRIVATE);
            String stored = prefs.getString(StringDecryptor._se_v1("").intern(), null);
            if (stored == null) {
                key = CryptTools.generateKey(StringDecryptor._se_v1("").intern(), 128);
                prefs.edit().putString(StringDecryptor._se_v1("").intern(), Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
            } else {
                key = CryptTools.wrapperKey(StringDecryptor._se_v1("").intern(), Base64.decode(stored, Base64.NO_WRAP));
            }
        }
        return key;
    }

    public byte[] encrypt(byte[] data) throws NoSuchAlgorithmException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] body = CryptTools.encrypt(TRANSFORMATION, key(), new IvParameterSpec(iv), data);
        // Output length is 16 plus the ciphertext length, for example 36 bytes for 20 bytes of
        // ciphertext.
        byte[] out = new byte[16 + body.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    public byte[] decrypt(byte[] data) throws NoSuchAlgorithmException {
        // Input shorter than 16 bytes has no room for the IV and fails here.
        IvParameterSpec iv = new IvParameterSpec(data, 0, 16);
        byte[] body = new byte[data.length - 16];
        System.arraycopy(data, 16, body, 0, body.length);
        return CryptTools.decrypt(TRANSFORMATION, key(), iv, body);
    }
}
