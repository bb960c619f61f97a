package com.xiaomi.push;

import apkmanager.stringen.v1.StringDecryptor;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/* Random tags and UTF-8 conversions. */
public final class am {
    private static final String CHARS = StringDecryptor.decrypt("").intern();
    private static final SecureRandom RANDOM = new SecureRandom();

    private am() {
    }

    public static String a(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String b(byte[] bArr) {
        return new String(bArr, StandardCharsets.UTF_8);
    }

    public static byte[] c(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }
}
