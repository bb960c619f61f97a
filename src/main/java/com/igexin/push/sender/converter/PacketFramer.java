/*
 * Turns a PushMessage into one byte frame for the socket and reads a frame back from a
 * StreamReader into a PushMessage. transform and decode share one five-byte header layout, so
 * changing one side without the other breaks the link.
 */
package com.igexin.push.sender.converter;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.codec.FilterNode;
import com.igexin.codec.NetUtils;
import com.igexin.net.socket.task.StreamReader;
import com.igexin.push.message.PushMessage;
import java.io.IOException;

/**
 * The packet framing of the push link, next to the socket: type, kind and option (a byte each),
 * the body's length (two bytes, big-endian), then the body.
 */
public final class PacketFramer extends FilterNode {
    private static final int HEADER = 5;

    public PacketFramer() {
        super(StringDecryptor.decrypt("").intern(), (byte) 0);
    }

    @Override
    public Object transform(Object obj) {
        PushMessage message = (PushMessage) obj;
        int length = message.dataLength;
        // Frame size is header plus body, e.g. a 3-byte body gives an 8-byte frame with the body
        // starting at index 5.
        byte[] frame = new byte[HEADER + length];
        frame[0] = (byte) message.type;
        frame[1] = (byte) message.kind;
        frame[2] = (byte) message.option;
        NetUtils.writeShort(length, frame, 3);
        if (length > 0) {
            NetUtils.writeBytes(message.data, 0, frame, HEADER, length);
        }
        return frame;
    }

    @Override
    public Object decode(Object obj) throws IOException {
        StreamReader reader = (StreamReader) obj;
        byte[] header = new byte[HEADER];
        reader.readBytes(header);
        PushMessage message = new PushMessage();
        // Masking with 0xFF keeps each header byte in 0..255, e.g. byte 0x90 gives 144 rather than
        // -112.
        message.type = header[0] & 0xFF;
        message.kind = header[1] & 0xFF;
        message.option = header[2] & 0xFF;
        byte[] body = new byte[NetUtils.readShort(header, 3)];
        // An empty body skips the read, yet message.decode still gets the zero-length array.
        if (body.length > 0) {
            reader.readBytes(body);
        }
        message.decode(body);
        return message;
    }
}
