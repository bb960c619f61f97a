/*
 * Type-9 message that works in two forms. decode reads as many of the three strings as there are
 * bytes for. encode writes all three only when the task and app ids are both non-empty; otherwise
 * it writes just the sequence and the client id.
 */
package com.igexin.push.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.codec.NetUtils;

public final class SequenceMessage extends BaseMessage {

    public static final int TYPE = 9;
    public long seq;
    public String clientId = "";
    public String taskId = "";
    public String appId = "";

    public SequenceMessage() {
        this.type = TYPE;
    }

    // Layout: 8-byte sequence, then up to three strings, each prefixed by a one-byte length
    @Override
    public final void decode(byte[] payload) {
        // start holds the offset of the next length byte; a zero length uses up only that byte.
        int start = 8;
        this.seq = NetUtils.readLong(payload, 0);
        // Example: eight sequence bytes, then 02 'a' 'b', 00, 01 'x' give clientId "ab", taskId
        // left empty and appId "x".
        if (payload.length > 8) {
            int len = payload[8] & 0xFF;
            if (len > 0) {
                this.clientId = decodeString(payload, 9, len);
                start = 9 + len;
            } else start = 9;
        }
        if (payload.length > start) {
            int len = payload[start] & 0xFF;
            if (len > 0) {
                this.taskId = decodeString(payload, start + 1, len);
                start = len + (start + 1);
            } else start = start + 1;
        }
        if (payload.length > start) {
            int len = payload[start] & 0xFF;
            if (len > 0) {
                this.appId = decodeString(payload, start + 1, len);
            }
        }
    }

    private static String decodeString(byte[] data, int offset, int length) {
        try {
            // A failed conversion, including a length that runs past the end of the buffer, gives
            // an empty string instead of throwing.
            return new String(data, offset, length, StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public final byte[] encode() {
        if (!TextUtils.isEmpty(this.taskId) && !TextUtils.isEmpty(this.appId)) {
            // getBytes() with no argument uses the platform's default charset.
            byte[] cidBytes = this.clientId.getBytes();
            byte[] taskBytes = this.taskId.getBytes();
            byte[] appBytes = this.appId.getBytes();
            // Three length bytes plus eight for the sequence: client "ab", task "t1" and app "x"
            // give 11 + 2 + 2 + 1 = 16 bytes.
            byte[] out = new byte[(((3 + 8) + cidBytes.length) + taskBytes.length) + appBytes.length];
            NetUtils.writeLong(this.seq, out, 0);
            out[8] = (byte) cidBytes.length;
            System.arraycopy(cidBytes, 0, out, 9, cidBytes.length);
            int pos = (9 + cidBytes.length) + 1;
            out[9 + cidBytes.length] = (byte) taskBytes.length;
            System.arraycopy(taskBytes, 0, out, pos, taskBytes.length);
            pos += taskBytes.length;
            out[pos] = (byte) appBytes.length;
            System.arraycopy(appBytes, 0, out, pos + 1, appBytes.length);
            return out;
        }
        // Short form: sequence, one length byte, client id. A task id without an app id, or an app
        // id without a task id, is left out.
        byte[] cidBytes = this.clientId.getBytes();
        byte[] out = new byte[(8 + 1) + cidBytes.length];
        NetUtils.writeLong(this.seq, out, 0);
        out[8] = (byte) cidBytes.length;
        System.arraycopy(cidBytes, 0, out, 9, cidBytes.length);
        return out;
    }
}
