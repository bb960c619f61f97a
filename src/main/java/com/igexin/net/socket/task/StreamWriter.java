package com.igexin.net.socket.task;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/** The buffered output side of the push socket. */
public final class StreamWriter {
    public final OutputStream outputStream;

    public StreamWriter(OutputStream outputStream) {
        this.outputStream = new BufferedOutputStream(outputStream);
    }
}
