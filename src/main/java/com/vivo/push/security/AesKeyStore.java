/*
 * Obtains one 256-bit secret key from a KeyStore and caches it in a field, all from the
 * constructor. The constructor loads the store first, then asks for the key: a cached key is
 * returned as is, an existing alias entry is read back, and otherwise a new key is generated from
 * a KeyGenParameterSpec. Every step catches its own exceptions, prints and logs them, and returns
 * null or false instead of throwing, so construction never fails but secretKey can end up null.
 */
package com.vivo.push.security;

import android.security.keystore.KeyGenParameterSpec;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.util.LogUtil;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class AesKeyStore implements KeyStoreProvider {
    /**
     * Set by loadKeyStore; it stays null if getInstance throws, and hasKeyAlias then tries loading
     * again.
     */
    private KeyStore keyStore;
    private SecretKey secretKey;

    public AesKeyStore() {
        loadKeyStore();
        getOrCreateSecretKey();
    }

    private void loadKeyStore() {
        try {
            this.keyStore = KeyStore.getInstance(StringDecryptor._se_v1("").intern());
            // A KeyStore must be loaded before containsAlias or getEntry can be used; passing null
            // loads it without an input stream.
            this.keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
        }
    }

    private SecretKey getOrCreateSecretKey() {
        try {
            SecretKey secretKey;
            if (this.secretKey != null) {
                return this.secretKey;
            }
            // If the alias check throws, hasKeyAlias returns false, so a failed check leads to
            // generating a new key rather than reading one.
            if (hasKeyAlias()) {
                secretKey = readSecretKey();
            } else {
                KeyGenerator generator = KeyGenerator.getInstance(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                // purposes 3 = encrypt | decrypt
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(StringDecryptor._se_v1("").intern(), 3);
                builder.setBlockModes(new String[]{StringDecryptor._se_v1("").intern()});
                builder.setEncryptionPaddings(new String[]{StringDecryptor._se_v1("").intern()});
                builder.setKeySize(256);
                generator.init(builder.build());
                secretKey = generator.generateKey();
            }
            // Once cached, later calls return this key without touching the store.
            this.secretKey = secretKey;
            return this.secretKey;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    private boolean hasKeyAlias() {
        try {
            if (this.keyStore == null) {
                loadKeyStore();
            }
            return this.keyStore.containsAlias(StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
            return false;
        }
    }

    /**
     * Returns null when the store is null, when the entry is missing, or when it is not a
     * SecretKeyEntry, because the failed cast is caught.
     */
    private SecretKey readSecretKey() {
        try {
            return ((KeyStore.SecretKeyEntry) this.keyStore.getEntry(StringDecryptor._se_v1("").intern(), null)).getSecretKey();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
            return null;
        }
    }
}
