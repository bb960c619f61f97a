/*
 * randomString draws each character uniformly from CHARS with one shared SecureRandom. fromUtf8
 * and toUtf8 always use UTF-8, so the results do not depend on the platform's default charset.
 */
package com.xiaomi.push;

import apkmanager.stringen.v1.StringDecryptor;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/* Random tags and UTF-8 conversions. */
public final class StringHelper {
    private static final String CHARS = StringDecryptor.decrypt("").intern();
    private static final SecureRandom RANDOM = new SecureRandom();

    private StringHelper() {
    }

    /**
     * A length of 0 gives an empty string; CHARS must not be empty, or nextInt throws.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String fromUtf8(byte[] bArr) {
        return new String(bArr, StandardCharsets.UTF_8);
    }

    public static byte[] toUtf8(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }
}
