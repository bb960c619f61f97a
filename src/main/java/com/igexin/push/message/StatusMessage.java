/*
 * Status record led by a state byte in which 0x40 marks compression, 0x80 marks a text payload
 * and, with a payload, the low six bits give its charset code. A payload is a two-byte length
 * followed by text, and an 8-byte value comes next. decode reads the value only if bytes remain,
 * while encode always writes it.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecryptor;
import com.igexin.codec.NetUtils;
import com.igexin.log.LogHelper;

public final class StatusMessage extends BaseMessage {
    public static final int TYPE = 5;
    public boolean compressed;
    public boolean hasPayload;
    public String charset;
    public String payloadText;
    public long value;
    /** The login result. */
    public boolean success;

    public StatusMessage() {
        this.type = TYPE;
    }

    @Override
    public final void clear() {
        this.payloadText = null;
        this.charset = null;
    }

    @Override
    public final void decode(byte[] msgData) {
        int offset = 1;
        this.compressed = (msgData[0] & 0x40) != 0;
        this.hasPayload = (msgData[0] & 0x80) != 0;
        if (this.hasPayload) {
            this.charset = toCharset(msgData[0]);
            int len = NetUtils.readShort(msgData, offset);
            // offset moves past the length and the text to 3 + len; the text starts at the fixed
            // index 3 because the length follows the state byte.
            offset += len + 2;
            try {
                this.payloadText = new String(msgData, 3, len, this.charset);
            } catch (Exception e) {
                // ignore
            }
        }

        if (msgData.length > offset) {
            this.value = NetUtils.readLong(msgData, offset);
            // Logs the decoded value.
            LogHelper.log(new StringBuilder(StringDecryptor.decrypt("").intern()).append(this.value).toString());
        }
    }

    @Override
    public final byte[] encode() {

        byte[] payload = null;

        int offset;
        int state = 0;
        byte[] result;

        // offset first counts the size, starting with the state byte, and is reused as the write
        // cursor later.
        offset = 1;
        if (this.compressed) {
            state |= 0x40;
        }

        if (this.hasPayload) {
            state |= 0x80;
            offset += 2;
            try {
                // An unsupported charset throws here and the exception is swallowed; payload stays
                // null, a zero length is written, and toTypeCode gives code 1.
                payload = this.payloadText.getBytes(this.charset);
                offset += payload.length;
            } catch (Exception e) {
                // ignore
            }

            state |= toTypeCode(this.charset);
        }

        // Eight bytes for value; payload "ok" gives 1 + 2 + 2 + 8 = 13 bytes.
        offset += 8;
        result = new byte[offset];
        offset = 0;
        result[offset++] = (byte) state;
        if (this.hasPayload) {
            offset += NetUtils.writeShort(payload == null ? 0 : payload.length, result, offset);
            if (payload != null) {
                offset += NetUtils.writeBytes(payload, 0, result, offset, payload.length);
            }
        }
        NetUtils.writeLong(this.value, result, offset);
        return result;
    }
}
