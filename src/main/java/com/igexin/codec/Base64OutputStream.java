/*
 * Packs written bytes into a 24-bit group and writes each full group as four characters from the
 * alphabet string returned by StringDecryptor, with '=' replacing characters for missing bytes.
 * close() must be called so that a final group of one or two bytes is flushed before the wrapped
 * stream closes. A line separator is written before a group once the current line holds lineMax
 * characters.
 */
package com.igexin.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends OutputStream {
    private OutputStream out;
    private int lineMax;
    private int lineLength = 0;
    private int groupLength = 0;
    private int bits = 0;

    private Base64OutputStream(OutputStream out) {
        // Uses a line length of 76 characters.
        this(out, 76);
    }

    public Base64OutputStream(OutputStream out, int lineMax) {
        this.out = out;
        this.lineMax = lineMax;
    }

    public final void encodeGroup() throws IOException {
        if (groupLength > 0) {
            // A lineMax of zero or less turns line breaks off; the check is an exact match, so
            // breaks only fall where lineMax is a multiple of four.
            if ((lineMax > 0) && (lineLength == lineMax)) {
                out.write(StringDecryptor._se_v1("").intern().getBytes());
                lineLength = 0;
            }
            // Each value is six bits of the 24-bit group: shifting left by 8 drops the unused top
            // byte, and >>> 26 keeps the top six bits of what remains.
            int cA = (bits << 8) >>> 26;
            int cB = (bits << 14) >>> 26;
            int cC = (bits << 20) >>> 26;
            int cD = (bits << 26) >>> 26;
            char cA2 = StringDecryptor._se_v1("").intern().charAt(cA);
            char cB2 = StringDecryptor._se_v1("").intern().charAt(cB);
            char cC2;
            if (groupLength < 2) {
                cC2 = '=';
            } else {
                cC2 = StringDecryptor._se_v1("").intern().charAt(cC);
            }
            char cD2;
            if (groupLength < 3) {
                cD2 = '=';
            } else {
                cD2 = StringDecryptor._se_v1("").intern().charAt(cD);
            }
            out.write(cA2);
            out.write(cB2);
            out.write(cC2);
            out.write(cD2);
            lineLength += 4;
            groupLength = 0;
            bits = 0;
        }
    }

    @Override
    public final void close() throws IOException {
        encodeGroup();
        out.close();
    }

    @Override
    public final void write(int b) throws IOException {
        // The first, second and third bytes of a group land at bit shifts 16, 8 and 0.
        bits = bits | ((b & 0xff) << (8 * (2 - groupLength)));
        groupLength++;
        if (groupLength == 3) {
            encodeGroup();
        }
    }
}
