/*
 * Builds a request signature: the parameters are sorted by name and written as name=value pairs
 * run together, the secret is appended, and the UTF-8 bytes are digested and formatted as a
 * number. For {b=2, a=1} with secret s, the digested text is a=1b=2s.
 */
package com.meizu.cloud.pushsdk.platform;

import apkmanager.stringen.v1.StringDecryptor;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/** Signs request parameters: the hex digest of the key-sorted name=value pairs followed by the secret. */
public class ParamsSigner {

    public static String sign(Map<String, String> params, String secret) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap orders the pairs by key, so equal parameters give the same
        // signature whatever map the caller passes.
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            // A null value is written as nothing, so a=null and a= sign alike.
            builder.append(param.getKey()).append('=').append(param.getValue() == null ? "" : param.getValue());
        }
        builder.append(secret == null ? "" : secret);
        try {
            byte[] digest = MessageDigest.getInstance(StringDecryptor._se_v1("").intern()).digest(builder.toString().getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as a non-negative magnitude, so a leading
            // 1 bit never gives a minus sign.
            return String.format(StringDecryptor._se_v1("").intern(), new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
