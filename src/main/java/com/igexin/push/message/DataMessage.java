/*
 * Data packet of type 25 with a header size of 20. decode and encode share one layout: a 2-byte
 * packet id, a flags-and-charset byte, an 8-byte timestamp, an app id with a one-byte length,
 * content and extra bytes each with a variable-length size, and an optional trailing text with a
 * one-byte length. Content is raw bytes when the flags equal FLAG_BINARY and text in the message
 * charset otherwise.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecryptor;
import com.igexin.codec.NetUtils;
import com.igexin.push.config.ServerConfig;

public class DataMessage extends BaseMessage {

    public static final int TYPE = 25;
    public String appId;
    public Object content;
    public int flags;
    public int packetId;
    public String charset = StringDecryptor.decrypt("").intern();
    public String label;
    public String category;
    public String source;
    public long timestamp;
    public Object extra;
    public String extraText = "";

    public DataMessage() {
        String defaultValue = StringDecryptor.decrypt("").intern();
        this.label = defaultValue;
        this.category = defaultValue;
        this.source = defaultValue;
        this.type = TYPE;
        this.headerSize = 20;
    }

    private boolean isFlag128() {
        return this.flags == 128;
    }

    private boolean isFlag64() {
        return this.flags == 64;
    }

    private boolean isBinary() {
        return this.flags == FLAG_BINARY;
    }

    private void setFlag128() {
        this.flags = 128;
    }

    private void setFlag64() {
        this.flags = 64;
    }

    private void setBinary() {
        this.flags = FLAG_BINARY;
    }

    @Override
    public final void clear() {
        // Drops the payload references and the charset; the numeric fields and the label texts
        // keep their values.
        this.appId = null;
        this.content = null;
        this.extra = null;
        this.charset = null;
    }

    @Override
    public final void decode(byte[] msgData) {
        this.packetId = NetUtils.readShort(msgData, 0);
        // Only bits 6 and 7 become flags: a byte of 0xC3 gives flags 192, and the whole byte goes
        // to toCharset.
        this.flags = msgData[2] & 192;
        this.charset = toCharset(msgData[2]);
        this.timestamp = NetUtils.readLong(msgData, 3);

        byte byteTmp;

        int index = 11;
        // The app id length is an unsigned byte at offset 11, so at most 255 bytes, and the id
        // starts at offset 12.
        int i = msgData[index] & 0xff;

        try {
            this.appId = new String(msgData, index + 1, i, this.charset);
        } catch (Exception e) {
            // ignore
        }

        // The index moves past the app id even when converting it failed and appId was left
        // unchanged.
        index += i + 1;

        // length prefix: 7 bits per byte, high bit set while more bytes follow
        byteTmp = msgData[index];
        // Earlier length bytes are more significant: bytes 0x81 0x05 give (1 << 7) | 5 = 133, and
        // the index ends one past 0x05.
        i = 0;
        while (true) {
            i = i | (byteTmp & 0x7f);
            if ((msgData[index] & 0x80) != 0) {
                i <<= 7;
                byteTmp = msgData[++index];
            } else {
                ++index;
                break;
            }
        }

        // A zero length leaves content as it was, which is null on a new message.
        if (i > 0) {
            if (this.flags == FLAG_BINARY) {
                this.content = new byte[i];
                System.arraycopy(msgData, index, (byte[]) this.content, 0, i);
            } else {
                try {
                    this.content = new String(msgData, index, i, this.charset);
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        // The index moves on by the stated length even if the text conversion failed.
        index += i;

        // The extra block uses the same kind of length prefix; its bytes are copied raw and never
        // read as text.
        byteTmp = msgData[index];
        i = 0;
        while (true) {
            i = i | (byteTmp & 0x7f);
            if ((msgData[index] & 0x80) != 0) {
                i <<= 7;
                byteTmp = msgData[++index];
            } else {
                ++index;
                break;
            }
        }

        if (i > 0) {
            this.extra = new byte[i];
            System.arraycopy(msgData, index, (byte[]) this.extra, 0, i);
        }

        index += i;
        // The trailing text is optional and is read only if bytes remain; otherwise extraText
        // keeps its earlier value, empty on a new message.
        if (msgData.length > index) {
            i = msgData[index++] & 0xff;

            try {
                this.extraText = new String(msgData, index, i, this.charset);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public final byte[] encode() {

        byte[] msgData = null;
        try {
            byte[] tmpByte;
            byte[] content;
            byte[] contentLen;
            byte[] extraLen;
            byte[] data;
            byte[] extra;
            byte[] extraTxt;
            byte[] idData = this.appId == null ? new byte[0] : this.appId.getBytes(this.charset);
            int contentLength = 0;

            // An empty string counts as no content and is encoded with length zero.
            if (this.content != null && !"".equals(this.content)) {
                tmpByte = isBinary() ? (byte[]) this.content : ((String) this.content).getBytes(this.charset);
                content = tmpByte;
                if (tmpByte != null) {
                    contentLength = tmpByte.length;
                }
            } else {
                content = null;
            }

            tmpByte = null;
            if (this.extra != null) {
                data = (byte[]) this.extra;
                tmpByte = data;
            }

            extra = tmpByte;
            extraTxt = this.extraText.getBytes(this.charset);
            int extraLength = extra == null ? 0 : extra.length;
            contentLen = NetUtils.toVarIntBytes(contentLength);
            extraLen = NetUtils.toVarIntBytes(extraLength);
            // The 13 fixed bytes are 2 for the packet id, 1 for flags, 8 for the timestamp, and 1
            // each for the app id and trailing text lengths. Example: app id "ab", 3 content
            // bytes, no extra, empty text, with one-byte lengths gives 2 + 13 + 1 + 3 + 1 = 20.
            int total = idData.length + 13 + contentLen.length + contentLength + extraLen.length + extraLength + extraTxt.length;
            data = new byte[total];
            msgData = data;
            NetUtils.writeShort(this.packetId, data, 0);
            // Flags fill the top bits and the charset code the rest, matching the split that
            // decode makes.
            data[2] = (byte) (this.flags | toTypeCode(this.charset));
            NetUtils.writeLong(this.timestamp, data, 3);
            data[11] = (byte) idData.length;
            int index = NetUtils.writeBytes(idData, 0, data, 12, idData.length) + 12;

            index += NetUtils.writeBytes(contentLen, 0, data, index, contentLen.length);
            if (contentLength > 0) {
                index += NetUtils.writeBytes(content, 0, data, index, contentLength);
            }

            index += NetUtils.writeBytes(extraLen, 0, data, index, extraLen.length);
            if (extraLength > 0) {
                index += NetUtils.writeBytes(extra, 0, data, index, extraLength);
            }

            // The trailing text has a one-byte length, like the app id.
            data[index++] = (byte) extraTxt.length;
            NetUtils.writeBytes(extraTxt, 0, data, index, extraTxt.length);
        } catch (Exception e) {
            // ignore
        }

        // If a conversion fails before the array is allocated, msgData stays null, no flag is set,
        // and null is returned.
        if (msgData != null && msgData.length >= ServerConfig.largePacketThreshold) {
            // This is an OR, so once an encode reaches the threshold the bit stays set for later,
            // smaller encodes of the same object.
            this.headerSize |= 0x80;
        }

        return msgData;
    }
}
