/*
 * Decodes a character stream read from the source into bytes, four accepted characters at a time,
 * using the alphabet string returned by StringDecryptor plus '=' for padding. read() hands out
 * bytes from the decoded array and refills it from the source when it is drained. Carriage returns
 * and line feeds are skipped, and any other character outside the alphabet throws IOException. A
 * group with padding must be the last thing in the source. decodeChunk applies the same group
 * rules as the inline block in read().
 */
package com.igexin.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.IOException;
import java.io.InputStream;

public final class Base64InputStream extends InputStream {
    /**
     * Set when the source ends between groups or right after a padded group; once set, read()
     * returns -1 when the buffer is drained.
     */
    private boolean eof = false;
    /**
     * Holds the zero to three decoded byte values (0..255) of the current group; null before the
     * first read and after the clean end.
     */
    private int[] decoded;
    /**
     * Index of the next byte in decoded to return.
     */
    private int pos = 0;
    private InputStream source;

    public Base64InputStream(InputStream source) {
        this.source = source;
    }

    /**
     * Reads and decodes the next four-character group into decoded, replacing what was there.
     */
    private void decodeChunk() throws IOException {
        char[] chunk = new char[4];
        int chunkSize = 0;
        while (true) {
            int r = source.read();
            // A clean end between groups gives an empty result and sets eof, but an end partway
            // through a group throws.
            if (r == -1) {
                if (chunkSize == 0) {
                    decoded = new int[0];
                    eof = true;
                    return;
                } else {
                    throw new IOException(StringDecryptor._se_v1("").intern());
                }
            }
            char c = (char) r;
            if (
                    (StringDecryptor._se_v1("").intern().indexOf(c) != -1)
                            || (c == '=')
            ) {
                chunk[chunkSize++] = c;
                if (chunkSize >= 4) {
                    break;
                }
            } else if (c == '\r' || c == '\n') {
                // swallow whitespace
            } else {
                throw new IOException(StringDecryptor._se_v1("").intern());
            }
        }
        // Padding may only trail the group: once an '=' is seen, any later non-'=' throws, so
        // "ab=c" fails while "ab==" passes.
        boolean equalsStartedFlag = false;
        for (int i = 0; i < 4; i++) {
            if (chunk[i] != '=') {
                if (equalsStartedFlag) {
                    throw new IOException(StringDecryptor._se_v1("").intern());
                }
            } else if (!equalsStartedFlag) {
                equalsStartedFlag = true;
            }
        }
        int decodedSize = 3;
        if (chunk[3] == '=') {
            // A padded group must end the input, so one more character is read and must be end of
            // stream; even a trailing newline after a padded group throws.
            if (source.read() == -1) {
                eof = true;
            } else {
                throw new IOException(StringDecryptor._se_v1("").intern());
            }
            // "xy==" yields one byte and "xyz=" yields two.
            if (chunk[2] == '=') {
                decodedSize = 1;
            } else {
                decodedSize = 2;
            }
        } else {
            decodedSize = 3;
        }
        // Each character's index in the alphabet is a 6-bit value packed high end first at shifts
        // 18, 12, 6 and 0; padding adds zero bits.
        int word = 0;
        for (int i = 0; i < 4; i++) {
            if (chunk[i] == '=') {
                continue;
            }
            word = (word
                    |
                    (StringDecryptor._se_v1("").intern()
                            .indexOf(chunk[i])
                    )
                            << (6 * (3 - i)));
        }
        decoded = new int[decodedSize];
        for (int i = 0; i < decodedSize; i++) {
            // Bytes come from the top of the 24-bit word: indices 1, 2, 3, 4 give word 0x0420C4,
            // so bytes 0x04, 0x20, 0xC4.
            decoded[i] = ((word >>> (8 * (2 - i))) & 0xff);
        }
    }

    @Override
    public final void close() throws IOException {
        source.close();
    }

    @Override
    public final int read() throws IOException {
        // Refill when nothing has been decoded yet or every decoded byte has been returned.
        if (decoded == null || pos == decoded.length) {
            if (eof) {
                return -1;
            } else {
                char[] chunk = new char[4];
                int chunkSize = 0;
                while (true) {
                    // The inline refill repeats decodeChunk step by step, so both must be changed
                    // together to keep the group rules the same.
                    int r = source.read();
                    if (r == -1) {
                        if (chunkSize == 0) {
                            decoded = new int[0];
                            eof = true;
                            break;
                        } else {
                            throw new IOException(StringDecryptor._se_v1("").intern());
                        }
                    }
                    char c = (char) r;
                    if (
                            (StringDecryptor._se_v1("").intern().indexOf(c) != -1)
                                    || (c == '=')
                    ) {
                        chunk[chunkSize++] = c;
                        if (chunkSize >= 4) {
                            boolean equalsStartedFlag = false;
                            for (int i = 0; i < 4; i++) {
                                if (chunk[i] != '=') {
                                    if (equalsStartedFlag) {
                                        throw new IOException(StringDecryptor._se_v1("").intern());
                                    }
                                } else if (!equalsStartedFlag) {
                                    equalsStartedFlag = true;
                                }
                            }
                            int decodedSize = 3;
                            if (chunk[3] == '=') {
                                // As in decodeChunk, a padded group consumes one extra read that
                                // must hit end of stream.
                                if (source.read() == -1) {
                                    eof = true;
                                } else {
                                    throw new IOException(StringDecryptor._se_v1("").intern());
                                }
                                if (chunk[2] == '=') {
                                    decodedSize = 1;
                                } else {
                                    decodedSize = 2;
                                }
                            } else {
                                decodedSize = 3;
                            }
                            int word = 0;
                            for (int i = 0; i < 4; i++) {
                                if (chunk[i] == '=') {
                                    continue;
                                }
                                word = (word
                                        |
                                        (StringDecryptor._se_v1("").intern()
                                                .indexOf(chunk[i])
                                        )
                                                << (6 * (3 - i)));
                            }
                            decoded = new int[decodedSize];
                            for (int i = 0; i < decodedSize; i++) {
                                decoded[i] = ((word >>> (8 * (2 - i))) & 0xff);
                            }
                            break;
                        }
                    } else if (c == '\r' || c == '\n') {
                        // swallow whitespace
                    } else {
                        throw new IOException(StringDecryptor._se_v1("").intern());
                    }
                }
            }
            // An empty group means the source ended cleanly: decoded is cleared and later calls
            // return -1 through the eof branch.
            if (decoded.length == 0) {
                decoded = null;
                return -1;
            }
            // Start serving the new group from its first byte.
            pos = 0;
        }
        // Values are masked to 0..255, so a returned byte is never confused with the -1 end
        // marker.
        return decoded[pos++];
    }
}
