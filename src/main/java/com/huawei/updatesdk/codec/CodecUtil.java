/*
 * Static helpers for URL encoding, hex hashing, hex parsing and a bracket check. hashToLowerCase
 * calls hashString, which turns a non-empty string into bytes with a decrypted charset name and
 * hands them to toHexDigest. Each step returns null on failure, and that null is passed back up
 * the chain. The charset, digest algorithm, format pattern and messages all come from
 * StringDecryptor.decrypt.
 */
package com.huawei.updatesdk.codec;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.a.a.a;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class CodecUtil {
    /**
     * A null url gives null. Otherwise the URLEncoder output goes through three replacements in
     * order, each taking its target and replacement from decrypted strings. An
     * UnsupportedEncodingException is passed to a.a and null is returned.
     */
    public static String urlEncode(String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLEncoder.encode(url, StringDecryptor.decrypt("").intern()).replace(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern()).replace(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern()).replace(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        } catch (UnsupportedEncodingException unsupportedExec) {
            a.a(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), unsupportedExec);
            return null;
        }
    }

    /**
     * Feeds the bytes to the MessageDigest named by a decrypted string, then formats each digest
     * byte with a decrypted pattern under Locale.ENGLISH, so the output does not depend on the
     * device locale. Any exception, including a missing algorithm or a bad pattern, leads to a
     * call to a.c with the tag and a null result.
     */
    public static String toHexDigest(byte[] bytes) {
        String tag = StringDecryptor.decrypt("").intern();
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecryptor.decrypt("").intern());
            md.update(bytes);
            StringBuilder sb = new StringBuilder(256);
            for (byte b : md.digest()) {
                sb.append(String.format(Locale.ENGLISH, StringDecryptor.decrypt("").intern(), new Object[]{Byte.valueOf(b)}));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            a.c(tag, StringDecryptor.decrypt("").intern());
            return null;
        } catch (IllegalFormatException e2) {
            a.c(tag, StringDecryptor.decrypt("").intern());
            return null;
        } catch (Exception ex) {
            a.c(tag, StringDecryptor.decrypt("").intern());
            return null;
        }
    }

    /**
     * Lowercases with the default locale, and returns null whenever hashString does.
     */
    public static String hashToLowerCase(String str) {
        String encryptedString = hashString(str);
        if (encryptedString == null) {
            return null;
        }
        return encryptedString.toLowerCase(Locale.getDefault());
    }

    /**
     * Turns each pair of hex characters into one byte. A trailing odd character is ignored, and a
     * null value throws. For example, "7F80" gives 0x7F = 127 and 0x80 = 128, which is stored as
     * -128.
     */
    public static byte[] hexToBytes(String value) {
        char[] achar = value.toCharArray();
        byte[] barray = new byte[(achar.length / 2)];
        int b1 = 0;
        while (b1 < barray.length) {
            int tempch = Character.digit(achar[b1 * 2], 16);
            int b = Character.digit(achar[(b1 * 2) + 1], 16) | (tempch << 4);
            // Map values above 127 into the signed byte range
            if (b > 127) {
                b -= 256;
            }
            barray[b1] = Byte.valueOf(String.valueOf(b)).byteValue();
            b1++;
        }
        return barray;
    }

    public static String hashString(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            return toHexDigest(str.getBytes(StringDecryptor.decrypt("").intern()));
        } catch (UnsupportedEncodingException exc) {
            a.c(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return null;
        }
    }

    /**
     * True only for a non-null value whose trimmed form starts with one decrypted marker and ends
     * with another.
     */
    public static boolean isBracketed(String value) {
        if (value == null || !value.trim().startsWith(StringDecryptor.decrypt("").intern()) || !value.trim().endsWith(StringDecryptor.decrypt("").intern())) {
            return false;
        }
        return true;
    }
}
