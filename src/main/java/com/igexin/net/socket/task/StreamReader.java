/*
 * Wraps an input stream in a BufferedInputStream and reads bytes from it. readBytes either fills
 * the whole array or throws IOException. The private helpers pass reads straight through to the
 * buffered stream.
 */
package com.igexin.net.socket.task;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class StreamReader {
    private final BufferedInputStream input;

    public StreamReader(InputStream inputStream) {
        this.input = new BufferedInputStream(inputStream);
    }

    private StreamReader(Socket socket) throws IOException {
        this.input = new BufferedInputStream(socket.getInputStream());
    }

    private int readByte() throws IOException {
        return this.input.read();
    }

    private int readFully(byte[] buf, int offset, int length) throws IOException {
        int retVal;
        int numRead = 0;
        for (retVal = 0; retVal < length; retVal += numRead) {
            numRead = this.input.read(buf, offset + retVal, length - retVal);
            if (numRead <= 0) {
                break;
            }
        }
        return numRead;
    }

    private int readSome(byte[] buf) throws IOException {
        return this.input.read(buf);
    }

    private void closeStream() throws IOException {
        this.input.close();
    }

    /**
     * Returns the count from the last read, not the total; a call that returns has always filled
     * buf. Example: a 10-byte buf served as 6 then 4 bytes returns 4, and an empty buf returns 0
     * without reading.
     */
    public final int readBytes(byte[] buf) throws IOException {
        int length = buf.length;
        int numRead = 0;
        int retVal = 0;
        while (retVal < length) {
            numRead = this.input.read(buf, retVal, length - retVal);
            // -1 means end of stream; treating 0 the same keeps the loop from repeating forever.
            if (numRead <= 0) {
                throw new IOException(StringDecryptor._se_v1("").intern());
            }
            retVal += numRead;
        }
        return numRead;
    }
}
