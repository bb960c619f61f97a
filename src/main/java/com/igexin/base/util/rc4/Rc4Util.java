/*
 * Implements the RC4 stream cipher. crypt builds a 256-entry permutation from the key, then XORs
 * each input byte with the next keystream byte. Encryption and decryption are the same call, so
 * crypt(crypt(b, k), k) returns b.
 */
package com.igexin.base.util.rc4;

import apkmanager.stringen.v1.StringDecryptor;

public final class Rc4Util {
    private static void swap(int[] data, int i, int j) {
        final int temp = data[i];
        data[i] = data[j];
        data[j] = temp;
    }

    // A key is accepted when it is 1..256 bytes long and holds at most three 0x0E bytes
    public static boolean isValidKey(byte[] key) {
        int keysize = key.length;

        if(keysize <= 0 || keysize > 256) {
            return false;
        }

        int k = 0;
        for(byte b : key) {
            int l = b & 255;

            if(l == 14) {
                k++;

                if(k > 3) {
                    return false;
                }
            }
        }

        return true;
    }

    public static byte[] crypt(byte[] buffer, byte[] key) {
        // Invalid keys (see isValidKey) and empty buffers both throw IllegalArgumentException
        // rather than returning an empty array.
        if(!isValidKey(key)) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
        }

        if(buffer.length <= 0) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
        }

        int[] data = new int[256];
        for(int i = 0; i < 256; i++) {
            data[i] = i;
        }

        int temp = 0;
        for(int i = 0; i < 256; i++) {
            // The key repeats cyclically: with a 3-byte key, position i = 5 uses key[2]. The & 255
            // reads each key byte as 0..255.
            temp = (temp + data[i] + (key[i % key.length] & 255)) % 256;
            swap(data, i, temp);
        }

        int length = buffer.length;
        // The result goes into a new array, and the input buffer is left unchanged.
        byte[] buff = new byte[length];

        int x = 0;
        int y = 0;
        for(int i = 0; i < length; i++) {
            x = (x + 1) % 256;
            y = (y + data[x]) % 256;
            swap(data, x, y);
            int temp2 = (data[x] + data[y]) % 256;
            buff[(int)i] = (byte)(buffer[(int)i] ^ data[temp2]);
        }

        return buff;
    }
}
