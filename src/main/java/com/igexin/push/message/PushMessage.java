package com.igexin.push.message;

/** A raw packet of the push link: its header fields and its body. */
public final class PushMessage {
    public int type;
    public int kind = 7;
    public int option;
    public byte headerSize;
    public byte infoSize;
    public byte[] payload;
    public byte[] data;
    public int dataLength;

    /** Takes {@code body} as the packet's body. */
    public void decode(byte[] body) {
        payload = body;
        data = body;
        dataLength = body == null ? 0 : body.length;
    }
}
