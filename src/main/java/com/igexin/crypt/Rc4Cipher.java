/*
 * Encrypts or decrypts data with an RC4-style stream cipher. A key schedule permutes the values
 * 0..255, and each output byte is the data byte XORed with the next keystream value. Each call
 * builds a fresh state, so the same key and data always give the same output, and encrypting twice
 * restores the input.
 */
package com.igexin.crypt;

import apkmanager.stringen.v1.StringDecryptor;

public final class Rc4Cipher {

    private static final String emptyValue = "";

    private static String nullString() {
        return null;
    }

    private static void swap(int[] array, int src, int tar) {
        int tmp = array[src];
        array[src] = array[tar];
        array[tar] = tmp;
    }

    /**
     * Accepts keys of 1 to 256 bytes.
     */
    private static boolean isValidKey(byte[] key) {
        int len = key.length;
        if (len <= 0 || len > 256) {
            return false;
        }
        int sz = 0;
        for (byte b : key) {
            // More than three 0x0E bytes make the key invalid.
            if ((b & 0xFF) == 14 && ++sz > 3) {
                return false;
            }
        }
        return true;
    }

    public static byte[] cryptWithStringKey(byte[] data, String key) {
        // The key string is turned into bytes with the platform default charset, so encrypting and
        // decrypting sides must share that charset.
        return crypt(data, key.getBytes());
    }

    public static byte[] crypt(byte[] data, byte[] key) {
        if (!isValidKey(key)) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }
        // Empty data is rejected as well as an invalid key.
        if (!(data.length > 0)) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }

        final int N = 256;
        final int[] State = new int[N];
        for (int i = 0; i < N; i++) {
            State[i] = i;
        }

        for (int i = 0, j = 0; i < N; i++) {
            // The key repeats cyclically through index i % key.length, so a 5-byte key is reused
            // about 51 times across the 256 steps.
            j = (j + State[i] + (0xFF & key[i % key.length])) % N;
            swap(State, i, j);
        }

        int length = data.length;
        byte[] result = new byte[length];

        for (int i = 0, x = 0, y = 0; i < length; i++) {
            x = (x + 1) % N;
            y = (y + State[x]) % N;
            swap(State, x, y);
            int k = (State[x] + State[y]) % N;
            int KeyStreamByte = State[k];
            int InputByte = data[i];
            // Sign extension of a negative data byte only affects bits above the low eight, which
            // the byte cast drops.
            result[i] = (byte) (KeyStreamByte ^ InputByte);
        }

        return result;
    }

    public static byte[] decryptWithStringKey(byte[] data, String key) {
        // Decryption is the same XOR as encryption, so it also calls crypt.
        return crypt(data, key.getBytes());
    }
}
