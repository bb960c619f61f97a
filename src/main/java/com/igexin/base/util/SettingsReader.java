/*
 * Helpers for stored settings: digests, ids made from random UUIDs, a null-tolerant compare and
 * default, and RC4 coding keyed by the digest of the app key. encode and decode are the same call
 * because RC4 is its own inverse.
 */
package com.igexin.base.util;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.crypt.Rc4Cipher;
import com.igexin.push.core.PushConfig;
import java.util.UUID;

/** Digests, new ids, and the RC4 coding of stored and exchanged settings under the app key. */
public final class SettingsReader {
    private SettingsReader() {
    }

    public static String digest(String text) {
        return text == null ? null : StringUtil.getMD5(text);
    }

    public static String newId() {
        // Every occurrence of a decrypted string is removed from the UUID text.
        return UUID.randomUUID().toString().replace(StringDecryptor.decrypt("").intern(), "");
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static byte[] encode(byte[] data) {
        return Rc4Cipher.crypt(data, key());
    }

    public static byte[] decode(byte[] data) {
        return Rc4Cipher.crypt(data, key());
    }

    public static String getOrDefault(String value, String def) {
        return value == null ? def : value;
    }

    private static byte[] key() {
        // An unset app key is digested as the empty string. The cipher key is the bytes of the hex
        // digest text, not the raw digest bytes.
        String key = digest(PushConfig.appKey == null ? "" : PushConfig.appKey);
        return key.getBytes();
    }
}
