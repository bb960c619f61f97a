/*
 * Carries four strings, name, version, token and detail, each written as a one-byte length
 * followed by its bytes in that order. The constructors turn null into an empty string, so encode
 * can call getBytes on every field; clear sets them to null, so encode must run before clear.
 * decode reads in the same order and stops quietly at the first exception, leaving later fields
 * unchanged.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecryptor;

public final class ClientInfoMessage extends BaseMessage {
    public static final int TYPE = 6;
    public String name;
    public String token;
    public String version;
    public String detail;

    public ClientInfoMessage() {
        this.type = TYPE;
        this.headerSize = 20;
        this.name = "";
        this.version = "";
        this.token = "";
        this.detail = "";
    }

    public ClientInfoMessage(String nameArg, String versionArg, String tokenArg, String detailArg) {
        this.type = TYPE;
        this.headerSize = 20;
        this.name = nameArg == null ? "" : nameArg;
        this.version = versionArg == null ? "" : versionArg;
        this.token = tokenArg == null ? "" : tokenArg;
        this.detail = detailArg == null ? "" : detailArg;
    }

    private String getToken() {
        return this.token;
    }

    @Override
    public final void clear() {
        this.name = null;
        this.version = null;
        this.token = null;
        this.detail = null;
    }

    @Override
    public final void decode(byte[] msgData) {
        String charset = StringDecryptor.decrypt("").intern();
        try {
            int offset = 0;

            // Each field's first byte is its length; masking keeps it in 0..255.
            int tag = msgData[offset++] & 0xff;
            this.name = new String(msgData, offset, tag, charset);
            offset += tag;

            tag = msgData[offset++] & 0xff;
            this.version = new String(msgData, offset, tag, charset);
            offset += tag;

            tag = msgData[offset++] & 0xff;
            this.token = new String(msgData, offset, tag, charset);
            offset += tag;

            tag = msgData[offset++] & 0xff;
            // detail is the last field, so offset needs no further advance.
            this.detail = new String(msgData, offset, tag, charset);

        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public final byte[] encode() {
        byte[] result;

        // getBytes() uses the platform default charset, while decode uses a fixed named charset.
        byte[] version = this.version.getBytes();
        byte[] name = this.name.getBytes();
        byte[] token = this.token.getBytes();
        byte[] detail = this.detail.getBytes();

        // Four length bytes plus the strings: name "ab" with the rest empty gives 6 bytes, [2,
        // 'a', 'b', 0, 0, 0].
        result = new byte[version.length + name.length + token.length + detail.length + 4];
        int offset = 0;
        // The cast keeps only the low 8 bits of a length, so each field must be at most 255 bytes.
        result[offset++] = (byte) name.length;
        System.arraycopy(name, 0, result, offset, name.length);
        offset += name.length;

        result[offset++] = (byte) version.length;
        System.arraycopy(version, 0, result, offset, version.length);
        offset += version.length;

        result[offset++] = (byte) token.length;
        System.arraycopy(token, 0, result, offset, token.length);
        offset += token.length;

        result[offset++] = (byte) detail.length;
        System.arraycopy(detail, 0, result, offset, detail.length);
        return result;
    }
}
