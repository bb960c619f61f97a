/*
 * Signs strings with a private key kept in a KeyStore under one fixed alias, and exposes the
 * matching public key and a general verify routine. The key store, subject and both keys are
 * static, so all instances share them; each constructor reloads the store and subject, then
 * creates the key pair if the alias is absent. Both key getters return a static cache first,
 * create the pair on demand, read the alias entry, and cache what they find. All failures are
 * logged and reported as null or false.
 */
package com.vivo.push.security;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.util.LogUtil;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class KeyPairSigner implements SignatureProvider {
    /**
     * Once set, every instance returns this key without consulting the store, even if the store is
     * reloaded later.
     */
    private static PrivateKey privateKey;
    private static PublicKey publicKey;
    private static KeyStore keyStore;
    /**
     * Assigned at the end of initKeyStore, so it stays null if getInstance or load throws;
     * generateKeyPair passes it to setSubject.
     */
    private static X500Principal subject;
    private Context context;

    public KeyPairSigner(Context context) {
        this.context = context;
        try {
            initKeyStore();
            generateKeyPair(context);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * Does nothing when the context is null or the alias already exists. The pair that
     * generateKeyPair returns is discarded; getPrivateKey and getPublicKey instead read the entry
     * back from keyStore under the same alias.
     */
    private static void generateKeyPair(Context context) {
        String alias = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        try {
            if (context == null) {
                LogUtil.debug(tag, "");
            } else if (!containsAlias(alias)) {
                Calendar startDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                // certificate valid for 999 years
                endDate.add(Calendar.YEAR, 999);
                KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(context.getApplicationContext()).setAlias(alias).setSubject(subject).setSerialNumber(BigInteger.valueOf(1337));
                builder.setStartDate(startDate.getTime());
                builder.setEndDate(endDate.getTime());
                KeyPairGenerator generator = KeyPairGenerator.getInstance(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                generator.initialize(builder.build());
                generator.generateKeyPair();
            } else {
                LogUtil.debug(tag, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(tag, StringDecryptor._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * Returns null in several cases: when the context is null, when the entry is not a
     * PrivateKeyEntry, and on any exception. If the keyStore field is null, the exception comes
     * from getEntry.
     */
    private static PrivateKey getPrivateKey(Context context) {
        String alias = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        try {
            PrivateKey privateKey = KeyPairSigner.privateKey;
            if (privateKey != null) {
                return privateKey;
            }
            if (context == null) {
                LogUtil.debug(tag, StringDecryptor._se_v1("").intern());
                privateKey = null;
            } else {
                if (!containsAlias(alias)) {
                    // A failed alias check reports false, so generation is attempted again here.
                    generateKeyPair(context);
                }
                KeyStore.Entry entry = keyStore.getEntry(alias, null);
                if (entry instanceof KeyStore.PrivateKeyEntry) {
                    privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                    KeyPairSigner.privateKey = privateKey;
                    return privateKey;
                }
            }
            // Only reached with null: either the context was null or the entry had the wrong type,
            // and neither result is cached.
            return privateKey;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(tag, StringDecryptor._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    private static void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(StringDecryptor._se_v1("").intern());
            keyStore.load(null);
            subject = new X500Principal(StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * An empty or null alias returns false without touching the store. Otherwise the store is
     * initialized lazily, and any exception also gives false.
     */
    private static boolean containsAlias(String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            return keyStore.containsAlias(alias);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
            return false;
        }
    }

    @Override
    public final String sign(String content) {
        String tag = StringDecryptor._se_v1("").intern();
        String signature;
        try {
            // Null or empty content yields null, as does a missing private key.
            if (!TextUtils.isEmpty(content)) {
                if (getPrivateKey(this.context) != null) {
                    byte[] bytes = content.getBytes(StringDecryptor._se_v1("").intern());
                    // The earlier check cached the key in the static field, so this second call
                    // returns that same instance.
                    PrivateKey signingKey = getPrivateKey(this.context);
                    Signature signer = Signature.getInstance(StringDecryptor._se_v1("").intern());
                    signer.initSign(signingKey);
                    signer.update(bytes);
                    // NO_WRAP gives a single-line Base64 string with no line breaks.
                    signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
                    // Only the hash code of the content is logged next to the signature, not the
                    // content itself.
                    LogUtil.debug(tag, content.hashCode() + StringDecryptor._se_v1("").intern() + signature);
                    return signature;
                }
            }
            signature = null;
            return signature;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(tag, StringDecryptor._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    @Override
    public final PublicKey getPublicKey() {
        String alias = StringDecryptor._se_v1("").intern();
        try {
            PublicKey publicKey = KeyPairSigner.publicKey;
            if (publicKey != null) {
                return publicKey;
            }
            if (!containsAlias(alias)) {
                generateKeyPair(this.context);
            }
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                publicKey = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
                KeyPairSigner.publicKey = publicKey;
                return publicKey;
            }
            return publicKey;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    @Override
    public final boolean verify(byte[] content, PublicKey publicKey, byte[] signature) {
        try {
            Signature verifier = Signature.getInstance(StringDecryptor._se_v1("").intern());
            verifier.initVerify(publicKey);
            verifier.update(content);
            return verifier.verify(signature);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
            return false;
        }
    }
}
