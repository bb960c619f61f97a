/*
 * Handshake record made of a code byte, a device id with a one-byte length, a payload with a
 * two-byte length and a signature with a one-byte length. decode fills the fields from a received
 * buffer and stops quietly at the first exception. encode builds a new record rather than reusing
 * the decoded fields: code 0, deviceId, the key bytes from SecurityHelper as payload, and a hash
 * of the current time in seconds as signature.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecryptor;
import com.igexin.codec.NetUtils;
import com.igexin.push.check.SecurityHelper;

public final class SessionMessage extends BaseMessage {
    public static final int TYPE = 96;
    private byte code;
    public String deviceId;
    private String signature;
    private byte[] payload;

    public SessionMessage() {
        this.type = TYPE;
        this.headerSize = 4;
        // 11 | 0x10 gives 27.
        this.infoSize = (byte) (this.infoSize | 0x10);
    }

    private static String decodeString(byte[] data, int offset, int len) {
        try {
            return new String(data, offset, len, StringDecryptor.decrypt("").intern());
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final void decode(byte[] msgData) {

        int offset = 0;

        try {
            this.code = msgData[offset++];
            int idLen = msgData[offset++] & 0xff;
            this.deviceId = decodeString(msgData, offset, idLen);
            offset += idLen;
            // The payload length takes two bytes, unlike the one-byte id and signature lengths.
            int payloadLen = NetUtils.readShort(msgData, offset);
            offset += 2;
            this.payload = new byte[payloadLen];
            System.arraycopy(msgData, offset, this.payload, 0, payloadLen);
            offset += payloadLen;
            idLen = msgData[offset++] & 0xff;
            this.signature = decodeString(msgData, offset, idLen);
        } catch (Exception e) {
            // ignore
        }

    }

    @Override
    public final byte[] encode() {
        byte[] data;

        // deviceId must be non-null; getBytes() uses the platform default charset.
        byte[] deviceId = this.deviceId.getBytes();
        // Seconds since the epoch as 4 bytes; this value is what gets hashed.
        byte[] timestamp = NetUtils.intToBytes((int) (System.currentTimeMillis() / 1000L));
        byte[] signature = SecurityHelper.hashData(timestamp);
        byte[] payload = SecurityHelper.getKeyBytes();
        // Code and id-length bytes (2), then the id, the payload length (2), the payload, the
        // signature length (1) and the signature. For example, id 3, key 16 and hash 20 give 44
        // bytes.
        data = new byte[2 + deviceId.length + 2 + payload.length + 1 + signature.length];
        int offset = 0;
        data[offset++] = (byte) (0 & 0xFF);
        data[offset++] = (byte) (deviceId.length & 0xFF);
        offset += NetUtils.writeBytes(deviceId, 0, data, offset, deviceId.length);
        offset += NetUtils.writeShort((short) payload.length, data, offset);
        offset += NetUtils.writeBytes(payload, 0, data, offset, payload.length);
        data[offset++] = (byte) (signature.length & 0xFF);
        NetUtils.writeBytes(signature, 0, data, offset, signature.length);
        return data;
    }
}
