/*
 * Two string helpers: a hex-encoded message digest of a string under fixed charset and algorithm
 * names, and a masking routine that hides every second character matching a fixed pattern. The
 * digest path runs encode, digest, then toHex, and returns null if the charset or algorithm is
 * unavailable.
 */
package com.huawei.hms.framework.network.grs.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.H33dc6ddd;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class HashUtils {
    private static final String tag = "";

    /**
     * Compiled once and matched against one character at a time in maskMatchedChars.
     */
    private static final Pattern maskPattern = Pattern
        .compile(H33dc6ddd._se_v1("").intern());

    /**
     * Hashes the input with the default digest algorithm and returns it as a hex string.
     */
    public static String digest2(String input) {
        return digestWithAlgorithm(input, H33dc6ddd._se_v1("").intern());
    }

    /**
     * A null input throws NullPointerException at getBytes. A missing charset or algorithm is
     * logged and yields null, so callers must handle null.
     */
    private static String digestWithAlgorithm(String input, String algorithm) {
        String encoding = H33dc6ddd._se_v1("").intern();
        byte[] byteData;
        try {
            byteData = input.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            Logger.w(tag, H33dc6ddd._se_v1("")
                .intern());
            return null;
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            byte[] digestBytes = messageDigest.digest(byteData);
            return toHex(digestBytes);
        } catch (NoSuchAlgorithmException e) {
            Logger.w(tag, H33dc6ddd._se_v1("")
                .intern());
        }

        return null;
    }

    private static String toHex(byte[] data) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF stops a negative byte from sign-extending: byte -1 gives "ff", not
            // "ffffffff".
            String hex = Integer.toHexString(0xFF & data[i]);
            // A byte below 16, such as 10, gives the single digit "a", so a fixed prefix string is
            // appended before it.
            if (hex.length() == 1) {
                hexString.append(H33dc6ddd._se_v1("")
                    .intern());
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    // Replaces every second character matching the pattern with the mask string.
    public static String maskMatchedChars(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        // Any one-character input returns the same fixed string, whether or not it matches the
        // pattern.
        if (input.length() == 1) {
            return H33dc6ddd._se_v1("").intern();
        }
        StringBuffer maskCode = new StringBuffer();
        // Starts at 1, so the first match is kept and the second is replaced. Non-matching
        // characters do not advance the count: if only letters match, "a1b2" keeps "a" and
        // replaces "b".
        int matchIndex = 1;
        for (int i = 0; i < input.length(); i++) {
            String code = "" + input.charAt(i);
            if (maskPattern.matcher(code).matches()) {
                if (matchIndex % 2 == 0) {
                    code = H33dc6ddd._se_v1("").intern();
                }

                matchIndex++;
            }

            maskCode.append(code);
        }
        return maskCode.toString();
    }
}
