/*
 * Hashes text with a MessageDigest and a charset, both named by decrypted strings, renders bytes
 * as lowercase hex, and parses hex back into bytes.
 */
package com.igexin.base.util;

import apkmanager.stringen.v1.StringDecryptor;

import java.security.MessageDigest;

/** MD5 and hexadecimal text. */
public final class StringUtil {
    private StringUtil() {
    }

    public static String getMD5(String text) {
        try {
            return bytesToHexString(MessageDigest.getInstance(StringDecryptor.decrypt("").intern())
                    .digest(text.getBytes(StringDecryptor.decrypt("").intern())));
        } catch (Exception e) {
            // Any failure, including an unknown algorithm or charset, gives null instead of an
            // exception.
            return null;
        }
    }

    public static String bytesToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Each byte becomes two hex digits, high nibble first. The 0xF masks drop sign bits,
            // so byte -1 gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        // An odd-length string loses its last character, and a non-hex pair throws
        // NumberFormatException. "ff" parses to 255, which the cast turns into byte -1.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
