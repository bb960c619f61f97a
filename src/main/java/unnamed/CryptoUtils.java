/*
 * Derives a key from three strings and a salt. Each string is converted to bytes, and the password
 * is the byte-by-byte XOR of the three, as long as the shortest of them. The input is rejected
 * unless that length and the salt length are both at least 16 bytes. The boolean then picks one of
 * two Pbkdf2Helper routines, and both run 10000 iterations.
 */
package unnamed;

import android.annotation.SuppressLint;

import apkmanager.stringen.v1.StringDecryptor;

public class CryptoUtils {

    public static final String TAG = "";

    /**
     * Returns the smallest of the three values. For example, (20, 18, 25): first becomes 18, then
     * 25 >= 18, so 18 is returned.
     */
    public static int minLength(int first, int second, int third) {
        if (second < first) {
            first = second;
        }
        return third >= first ? first : third;
    }

    /**
     * 128 / 8 is 16, so any size of 16 or more passes.
     */
    public static boolean isSizeValid(int size) {
        return size >= 128 / 8;
    }

    public static boolean isInputValid(int size, byte[] salt) {
        // The non-short-circuit & evaluates both sides, so a null salt throws a
        // NullPointerException even when the size check already failed.
        return isSizeValid(size) & isLongEnough(salt);
    }

    public static boolean isLongEnough(byte[] salt) {
        return salt.length >= 128 / 8;
    }

    @SuppressLint("NewApi")
    public static byte[] deriveKey(String first, String second, String third, byte[] salt, int keyLength, boolean is4Thread) {
        byte[] firstBytes = ByteConverter.toBytes(first);
        byte[] secondBytes = ByteConverter.toBytes(second);
        byte[] thirdBytes = ByteConverter.toBytes(third);
        int length = minLength(firstBytes.length, secondBytes.length, thirdBytes.length);
        if (!isInputValid(length, salt)) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }

        // The password is the XOR of the three inputs, cut to the shortest one
        char[] password = new char[length];
        for (int i = 0; i < length; ++i) {
            // XOR of bytes yields a sign-extended int. For example, 0x80 ^ 0x00 ^ 0x00 is -128,
            // which casts to char 0xFF80.
            password[i] = (char) (firstBytes[i] ^ secondBytes[i] ^ thirdBytes[i]);
        }

        if (!is4Thread) {
            Logger.debug(TAG, StringDecryptor._se_v1("").intern());
            // keyLength is in bytes and the helper receives bits, so 16 becomes 128.
            return Pbkdf2Helper.derive(password, salt, 10000, keyLength * 8);
        }

        Logger.debug(TAG, StringDecryptor._se_v1("").intern());
        return Pbkdf2Helper.deriveAlternate(password, salt, 10000, keyLength * 8);
    }

    @SuppressLint("NewApi")
    public static byte[] deriveDefaultKey(String first, String second, String third, byte[] salt, boolean is4Thread) {
        return deriveKey(first, second, third, salt, 128 / 8, is4Thread);
    }
}
