package com.meizu.cloud.pushsdk.util;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens a message's signed rule: the payload is the rule's JSON, encrypted with a key digested from the
 * app's token, in Base64. Null when the payload does not open with this token.
 */
public class SignUtils {

    public static String sign(String token, String payload) {
        try {
            byte[] key = MessageDigest.getInstance(StringDecryptor._se_v1("").intern()).digest(token.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(StringDecryptor._se_v1("").intern());
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, StringDecryptor._se_v1("").intern()));
            return new String(cipher.doFinal(Base64.decode(payload, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
