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
    private static PrivateKey privateKey;
    private static PublicKey publicKey;
    private static KeyStore keyStore;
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

    private static void generateKeyPair(Context context) {
        String intern = StringDecryptor._se_v1("").intern();
        String intern2 = StringDecryptor._se_v1("").intern();
        try {
            if (context == null) {
                LogUtil.debug(intern2, "");
            } else if (!containsAlias(intern)) {
                Calendar instance = Calendar.getInstance();
                Calendar instance2 = Calendar.getInstance();
                // certificate valid for 999 years (field 1 = Calendar.YEAR)
                instance2.add(1, 999);
                KeyPairGeneratorSpec.Builder serialNumber = new KeyPairGeneratorSpec.Builder(context.getApplicationContext()).setAlias(intern).setSubject(subject).setSerialNumber(BigInteger.valueOf(1337));
                serialNumber.setStartDate(instance.getTime());
                serialNumber.setEndDate(instance2.getTime());
                KeyPairGeneratorSpec.Builder builder = serialNumber;
                KeyPairGenerator instance3 = KeyPairGenerator.getInstance(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                instance3.initialize(builder.build());
                instance3.generateKeyPair();
            } else {
                LogUtil.debug(intern2, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(intern2, StringDecryptor._se_v1("").intern() + e.getMessage());
        }
    }

    private static PrivateKey getPrivateKey(Context context) {
        String intern = StringDecryptor._se_v1("").intern();
        String intern2 = StringDecryptor._se_v1("").intern();
        try {
            PrivateKey privateKey = KeyPairSigner.privateKey;
            if (privateKey != null) {
                return privateKey;
            }
            if (context == null) {
                LogUtil.debug(intern2, StringDecryptor._se_v1("").intern());
                privateKey = null;
            } else {
                if (!containsAlias(intern)) {
                    generateKeyPair(context);
                }
                KeyStore.Entry entry = keyStore.getEntry(intern, null);
                if (entry instanceof KeyStore.PrivateKeyEntry) {
                    privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                    KeyPairSigner.privateKey = privateKey;
                    return privateKey;
                }
            }
            return privateKey;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(intern2, StringDecryptor._se_v1("").intern() + e.getMessage());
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

    private static boolean containsAlias(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            return keyStore.containsAlias(str);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
            return false;
        }
    }

    @Override
    public final String sign(String str) {
        String tag = StringDecryptor._se_v1("").intern();
        String str2;
        try {
            if (!TextUtils.isEmpty(str)) {
                if (getPrivateKey(this.context) != null) {
                    byte[] bytes = str.getBytes(StringDecryptor._se_v1("").intern());
                    PrivateKey signingKey = getPrivateKey(this.context);
                    Signature instance = Signature.getInstance(StringDecryptor._se_v1("").intern());
                    instance.initSign(signingKey);
                    instance.update(bytes);
                    // flag 2 = Base64.NO_WRAP
                    str2 = Base64.encodeToString(instance.sign(), 2);
                    LogUtil.debug(tag, str.hashCode() + StringDecryptor._se_v1("").intern() + str2);
                    return str2;
                }
            }
            str2 = null;
            return str2;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(tag, StringDecryptor._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    @Override
    public final PublicKey getPublicKey() {
        String intern = StringDecryptor._se_v1("").intern();
        try {
            PublicKey publicKey = KeyPairSigner.publicKey;
            if (publicKey != null) {
                return publicKey;
            }
            if (!containsAlias(intern)) {
                generateKeyPair(this.context);
            }
            KeyStore.Entry entry = keyStore.getEntry(intern, null);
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
    public final boolean verify(byte[] bArr, PublicKey publicKey, byte[] bArr2) {
        try {
            Signature instance = Signature.getInstance(StringDecryptor._se_v1("").intern());
            instance.initVerify(publicKey);
            instance.update(bArr);
            return instance.verify(bArr2);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.getMessage());
            return false;
        }
    }
}
