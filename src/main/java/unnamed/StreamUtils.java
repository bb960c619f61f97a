/*
 * Reads and writes a little-endian binary format: fixed-width unsigned integers, UTF-8 strings and
 * deflated blocks. writeCompressedBytes writes two 4-byte lengths and the data. A reader takes
 * them back with readUnsignedInt twice and passes the second value, then the first, to inflate.
 * Short input, bad compressed data and length mismatches all surface as IllegalStateException from
 * illegalState.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

public class StreamUtils {
    public static int bytesForBits(int bits) {
        int base = 8;
        // Rounds bits up to a multiple of 8 and divides: 9 bits gives (9 + 7) & ~7 = 16, so 2
        // bytes, and 0 bits gives 0.
        return ((bits + base - 1) & ~(base - 1)) / base;
    }

    public static byte[] deflate(byte[] input) throws IOException {
        Deflater zip = new Deflater(Deflater.BEST_SPEED);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Closing the stream finishes the compressed data before toByteArray reads it; end in the
        // finally block releases the Deflater's native memory even when writing fails.
        try (DeflaterOutputStream output = new DeflaterOutputStream(stream, zip)) {
            output.write(input);
        } finally {
            zip.end();
        }
        return stream.toByteArray();
    }

    public static RuntimeException illegalState(String message) {
        return new IllegalStateException(message);
    }

    public static byte[] readFully(InputStream input, int length) throws IOException {
        byte[] data = new byte[length];
        int offset = 0;
        // read may return fewer bytes than asked, so it loops until length bytes arrive; end of
        // stream before then throws.
        while (offset < length) {
            int available = input.read(data, offset, length - offset);
            if (available < 0) {
                throw illegalState(StringDecryptor._se_v1("").intern() + length);
            } else {
                offset += available;
            }
        }
        return data;
    }

    public static byte[] inflate(InputStream input, int expectedCompressed, int expectedUncompressed) throws IOException {
        Inflater inflater = new Inflater();
        try {
            byte[] output = new byte[expectedUncompressed];
            int totalUncompressed = 0;
            byte[] buffer = new byte[2048];
            int totalCompressed = 0;
            // Reads at most expectedCompressed bytes in 2048-byte chunks into a fixed output
            // array. Data that would inflate past expectedUncompressed cannot fit, which leaves
            // the inflater unfinished and fails below. Data that inflates to fewer bytes leaves
            // trailing zeros in the returned array.
            while (!inflater.finished() && !inflater.needsDictionary() && totalCompressed < expectedCompressed) {
                int read = input.read(buffer, 0, Math.min(buffer.length, expectedCompressed - totalCompressed));
                if (read < 0) {
                    throw illegalState(StringDecryptor._se_v1("").intern() + expectedCompressed + StringDecryptor._se_v1("").intern());
                } else {
                    totalCompressed += read;
                    inflater.setInput(buffer, 0, read);
                    try {
                        int available = expectedUncompressed - totalUncompressed;
                        int count = inflater.inflate(output, totalUncompressed, available);
                        totalUncompressed += count;
                    } catch (DataFormatException e) {
                        throw illegalState(e.getMessage());
                    }
                }
            }
            // Both checks must pass: exactly expectedCompressed bytes consumed and the compressed
            // stream complete.
            if (totalCompressed != expectedCompressed) {
                throw illegalState(StringDecryptor._se_v1("").intern() + expectedCompressed + StringDecryptor._se_v1("").intern() + totalCompressed);
            } else if (!inflater.finished()) {
                throw illegalState(StringDecryptor._se_v1("").intern());
            } else {
                return output;
            }
        } finally {
            inflater.end();
        }
    }

    public static String readUtf8String(InputStream input, int length) throws IOException {
        byte[] data = readFully(input, length);
        return new String(data, StandardCharsets.UTF_8);
    }

    public static long readLittleEndian(InputStream input, int length) throws IOException {
        byte[] bytes = readFully(input, length);
        long result = 0;
        for (int i = 0; i < length; i++) {
            // Byte i is shifted by 8·i, so 0x34, 0x12 gives 0x1234 = 4660; masking with 0xff keeps
            // each byte unsigned.
            result += ((long) bytes[i] & 0xffL) << (8 * i);
        }
        return result;
    }

    public static int readUnsignedShort(InputStream input) throws IOException {
        int bytes = 2;
        return (int) readLittleEndian(input, bytes);
    }

    /**
     * The result is a long so values up to 4294967295 stay non-negative.
     */
    public static long readUnsignedInt(InputStream input) throws IOException {
        int bytes = 4;
        return readLittleEndian(input, bytes);
    }

    public static int readUnsignedByte(InputStream input) throws IOException {
        int bytes = 1;
        return (int) readLittleEndian(input, bytes);
    }

    public static int utf8Length(String str) {
        return str.getBytes(StandardCharsets.UTF_8).length;
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[512];
        // Copies until read returns 0 or less and closes neither stream.
        for (int bytesRead = input.read(buffer); bytesRead > 0; bytesRead = input.read(buffer)) {
            output.write(buffer, 0, bytesRead);
        }
    }

    // Writes the raw length, the compressed length and then the deflated data.
    public static void writeCompressedBytes(OutputStream output, byte[] data) throws IOException {
        writeInt(output, data.length);
        byte[] compressed = deflate(data);
        writeInt(output, compressed.length);
        output.write(compressed);
    }

    public static void writeUtf8(OutputStream output, String string) throws IOException {
        output.write(string.getBytes(StandardCharsets.UTF_8));
    }

   public static void writeLittleEndian(OutputStream output, long value, int length) throws IOException {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // Writes the low byte first and drops bits above length bytes, so writeShort with
            // 70000 writes 4464.
            bytes[i] = (byte) ((value >> (8 * i)) & 0xffL);
        }
        output.write(bytes);
    }

    public static void writeShort(OutputStream output, int value) throws IOException {
        int bytes = 2;
        writeLittleEndian(output , value, bytes);
    }

    public static void writeInt(OutputStream output, long value) throws IOException {
        int bytes = 4;
        writeLittleEndian(output, value, bytes);
    }

    public static void writeByte(OutputStream output, int value) throws IOException {
        int bytes = 1;
        writeLittleEndian(output, value, bytes);
    }
}
