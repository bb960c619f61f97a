/*
 * The & 0xff masks stop sign extension, so {0,0,1,0xff} gives 511. Only the first four bytes are
 * read.
 */
package com.xiaomi.push;

/* Four-byte big-endian integers. */
public final class ByteHelper {
    private ByteHelper() {
    }

    public static int toInt(byte[] bArr) {
        return ((bArr[0] & 0xff) << 24) | ((bArr[1] & 0xff) << 16) | ((bArr[2] & 0xff) << 8) | (bArr[3] & 0xff);
    }

    public static byte[] toBytes(int i) {
        return new byte[]{(byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i};
    }
}
