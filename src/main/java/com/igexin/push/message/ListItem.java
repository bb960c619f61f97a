package com.igexin.push.message;

/** One entry of a {@link BatchMessage}: tag, length, text. */
public final class ListItem {
    public byte tag;
    public String text;

    public byte[] toBytes() {
        byte[] textBytes = text == null ? new byte[0] : text.getBytes();
        byte[] data = new byte[textBytes.length + 2];
        data[0] = tag;
        data[1] = (byte) textBytes.length;
        System.arraycopy(textBytes, 0, data, 2, textBytes.length);
        return data;
    }
}
