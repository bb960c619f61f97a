/*
 * Collects bytes in a growable array and turns them into text or hex. append copies each chunk
 * after the bytes already held, and count marks the used length, so toText decodes only the first
 * count bytes. toHex is static and does not touch that state.
 */
package com.huawei.updatesdk.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.UnsupportedEncodingException;

public class ByteArrayBuilder {
    private int initialCapacity;
    private byte[] buffer;
    private int count;

    public ByteArrayBuilder() {
        this.initialCapacity = 1024;
        this.count = 0;
        this.buffer = new byte[this.initialCapacity];
    }

    /**
     * Writes two uppercase hex digits per byte, high nibble first. The unsigned shift plus mask
     * gives 0 to 15 even for negative bytes, so 0xAB (-85) becomes "AB", and an empty array gives
     * "".
     */
    public static String toHex(byte[] byteArray) {
        char[] toDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        int j = 0;
        char[] buf = new char[(byteArray.length * 2)];
        for (byte b : byteArray) {
            int i = j + 1;
            buf[j] = toDigits[(b >>> 4) & 15];
            j = i + 1;
            buf[i] = toDigits[b & 15];
        }
        return String.valueOf(buf);
    }

    /**
     * Returns null when nothing has been appended, or when the charset named by the decrypted
     * string is unsupported.
     */
    public String toText() {
        if (this.count <= 0) {
            return null;
        }
        try {
            return new String(this.buffer, 0, this.count, StringDecryptor.decrypt("").intern());
        } catch (UnsupportedEncodingException exc) {
            return null;
        }
    }

    public void append(byte[] arr, int len) {
        // A len of zero or less is ignored, and arr must hold at least len bytes.
        if (len > 0) {
            int capacity = this.buffer.length - this.count;
            int i = 1;
            if (capacity < len) {
                // Grow to twice the required size before copying
                byte[] buffer = this.buffer;
                // The size comes from the whole buffer length, not from count: with 1024 bytes,
                // count 1000 and len 100, the new length is (1024 + 100) << 1 = 2248.
                byte[] another = new byte[((buffer.length + len) << i)];
                System.arraycopy(buffer, 0, another, 0, this.count);
                System.arraycopy(arr, 0, another, this.count, len);
                this.buffer = another;
            } else {
                System.arraycopy(arr, 0, this.buffer, this.count, len);
            }
            this.count += len;
        }
    }
}
