/*
 * Reads and writes big-endian integers at offsets in byte arrays, builds a variable-length size
 * prefix, Base64-encodes without line breaks, and splits a server address into scheme, host and
 * port. The write methods return the number of bytes written, so a caller can advance its offset
 * by the result.
 */
package com.igexin.codec;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

/** Big-endian packing of the wire format, Base64 and server-address parsing. */
public final class NetUtils {
    private NetUtils() {
    }

    public static long readLong(byte[] data, int offset) {
        long value = 0L;
        for (int i = 0; i < 8; i++) {
            // Masking with 0xFFL stops sign extension; bytes 00 00 00 00 00 00 01 00 give 256.
            value = (value << 8) | (data[offset + i] & 0xFFL);
        }
        return value;
    }

    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24) | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8) | (data[offset + 3] & 0xFF);
    }

    public static int readShort(byte[] data, int offset) {
        // Both bytes are masked, so the result is unsigned, from 0 to 65535.
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    public static int writeLong(long value, byte[] data, int offset) {
        for (int i = 7; i >= 0; i--) {
            // The loop fills from the last byte back, so the least significant byte lands at
            // offset + 7.
            data[offset + i] = (byte) value;
            value >>>= 8;
        }
        return 8;
    }

    public static int writeInt(int value, byte[] data, int offset) {
        data[offset] = (byte) (value >>> 24);
        data[offset + 1] = (byte) (value >>> 16);
        data[offset + 2] = (byte) (value >>> 8);
        data[offset + 3] = (byte) value;
        return 4;
    }

    public static int writeShort(int value, byte[] data, int offset) {
        data[offset] = (byte) (value >>> 8);
        data[offset + 1] = (byte) value;
        return 2;
    }

    public static int writeBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
        return length;
    }

    public static byte[] intToBytes(int value) {
        byte[] data = new byte[4];
        writeInt(value, data, 0);
        return data;
    }

    /** Length prefix: 7 bits a byte, most significant group first, high bit set while more bytes follow. */
    public static byte[] toVarIntBytes(int value) {
        int count = 1;
        // Counts the 7-bit groups. For 300, shifting by 7 gives 2 and then 0, so count is 2. A
        // negative value is treated as unsigned and takes five bytes.
        for (int v = value >>> 7; v != 0; v >>>= 7) {
            count++;
        }
        byte[] data = new byte[count];
        for (int i = count - 1; i >= 0; i--) {
            // Only the last byte lacks the 0x80 continuation bit. For 300 the result is 0x82, then
            // 0x2C.
            data[i] = (byte) ((value & 0x7F) | (i == count - 1 ? 0 : 0x80));
            value >>>= 7;
        }
        return data;
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /** Splits {@code scheme://host:port} into scheme, host and port. */
    public static String[] parseAddress(String address) {
        int schemeEnd = address.indexOf(StringDecryptor._se_v1("").intern());
        String scheme = schemeEnd < 0 ? "" : address.substring(0, schemeEnd);
        // The rest of the address starts three characters after the start of the decrypted marker;
        // with no marker, the scheme is empty.
        String rest = schemeEnd < 0 ? address : address.substring(schemeEnd + 3);
        int slash = rest.indexOf('/');
        // Any path after the host is dropped.
        if (slash >= 0) {
            rest = rest.substring(0, slash);
        }
        // The last colon is used, so "h:1:2" gives host "h:1" and port "2". The port stays text
        // and is not checked.
        int colon = rest.lastIndexOf(':');
        if (colon < 0) {
            throw new IllegalArgumentException(address);
        }
        return new String[] {scheme, rest.substring(0, colon), rest.substring(colon + 1)};
    }
}
