/*
 * Converts a push payload to and from bytes. The layout is a 2-byte id, a flag byte with flags in
 * its top two bits and a charset code in the low six, and an 8-byte timestamp. A title with a
 * one-byte length follows, then content and extra, each behind a 7-bit-per-byte length, and a
 * suffix with a one-byte length. Content is raw bytes when flags equal FLAG_BINARY and text in
 * charset otherwise; extra is always raw bytes.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecryptor;
import com.igexin.codec.NetUtils;

public class PayloadMessage extends BaseMessage {
    private static final String CLASS_NAME = "com.igexin.push.c.c.n";
    public static final int TYPE = 26;
    /**
     * Holds a byte[] when flags equal FLAG_BINARY and a String otherwise; encode casts according
     * to the same test.
     */
    public Object content;
    public Object extra;
    public int flags;
    public int messageId;
    public long timestamp;
    public String title;
    /**
     * Replaced in decode by the name derived from the flag byte.
     */
    public String charset = StringDecryptor.decrypt("").intern();
    public String suffix;

    public PayloadMessage() {
        this.type = TYPE;
    }

    private boolean isFlag64() {
        return this.flags == 64;
    }

    private boolean isBinary() {
        return this.flags == FLAG_BINARY;
    }

    /**
     * True only for 128 exactly; when both top bits are set (192), this returns false.
     */
    public final boolean isFlag128() {
        return this.flags == 128;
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
        this.title = null;
        this.extra = null;
        this.content = null;
        this.charset = null;
    }

    @Override
    public final void decode(byte[] msgData) {
        this.messageId = NetUtils.readShort(msgData, 0);
        // A flag byte 0x91 gives flags 128 and, through toCharset, charset code 17.
        this.flags = msgData[2] & 192;
        this.charset = toCharset(msgData[2]);
        this.timestamp = NetUtils.readLong(msgData, 3);

        byte byteTmp;

        int index = 11;
        int i = msgData[index] & 0xff;

        try {
            this.title = new String(msgData, index + 1, i, this.charset);
        } catch (Exception e) {
            this.title = "";
        }

        // Skips the title-length byte and the title.
        index += i + 1;

        // length prefix: 7 bits per byte, high bit set while more bytes follow
        byteTmp = msgData[index];
        i = 0;
        while (true) {
            // The first byte holds the highest bits: bytes 0x81 0x05 give 1, shifted to 128, then
            // 128 | 5 = 133, and index ends past both bytes.
            i = i | (byteTmp & 0x7f);
            // msgData[index] is the same byte as byteTmp, because both advance together.
            if ((msgData[index] & 0x80) != 0) {
                i <<= 7;
                byteTmp = msgData[++index];
            } else {
                ++index;
                break;
            }
        }

        // A zero length leaves content as it was, null on a new object.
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

        index += i;

        // Same length scheme, this time for extra.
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
        // The suffix is optional; a buffer that ends right after extra leaves suffix unset.
        if (msgData.length > index) {
            i = msgData[index++] & 0xff;

            try {
                this.suffix = new String(msgData, index, i, this.charset);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public final byte[] encode() {
        byte[] tmpByte;
        byte[] content;
        byte[] titleBuf;
        byte[] contentLen;
        byte[] extraLen;
        byte[] obContent;
        byte[] suffixBuf;
        byte[] result = null;

        try {
            titleBuf = this.title == null ? new byte[0] : this.title.getBytes(this.charset);
            int contentLength = 0;
            suffixBuf = this.suffix == null ? new byte[0] : this.suffix.getBytes(this.charset);
            // An empty string counts as no content and is written with length 0.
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
                obContent = (byte[]) this.extra;
                tmpByte = obContent;
            }
            obContent = tmpByte;
            int extraLength = obContent == null ? 0 : obContent.length;

            contentLen = NetUtils.toVarIntBytes(contentLength);
            extraLen = NetUtils.toVarIntBytes(extraLength);
            // The 13 fixed bytes are the id (2), the flag byte (1), the timestamp (8) and the
            // title and suffix length bytes (1 each). Title "hi", 3 content bytes, no extra, no
            // suffix and 1-byte length prefixes give 13 + 2 + 1 + 3 + 1 = 20.
            int totalLength = 13 + titleBuf.length + contentLen.length + contentLength + extraLen.length + extraLength + suffixBuf.length;
            tmpByte = new byte[totalLength];
            result = tmpByte;
            NetUtils.writeShort(this.messageId, tmpByte, 0);
            // flags should hold only top bits, since the charset code fills the low six; an
            // unknown charset name contributes code 1.
            tmpByte[2] = (byte) (this.flags | toTypeCode(this.charset));
            NetUtils.writeLong(this.timestamp, tmpByte, 3);
            tmpByte[11] = (byte) titleBuf.length;
            // From here on totalLength is reused as the write cursor.
            totalLength = NetUtils.writeBytes(titleBuf, 0, tmpByte, 12, titleBuf.length) + 12;
            totalLength += NetUtils.writeBytes(contentLen, 0, tmpByte, totalLength, contentLen.length);
            if (contentLength > 0) {
                totalLength += NetUtils.writeBytes(content, 0, tmpByte, totalLength, contentLength);
            }
            totalLength = NetUtils.writeBytes(extraLen, 0, tmpByte, totalLength, extraLen.length) + totalLength;
            if (extraLength > 0) {
                totalLength += NetUtils.writeBytes(obContent, 0, tmpByte, totalLength, extraLength);
            }
            // The suffix-length byte is always written, even when 0, which fills the slot counted
            // among the 13 fixed bytes.
            tmpByte[totalLength++] = (byte) suffixBuf.length;
            NetUtils.writeBytes(suffixBuf, 0, tmpByte, totalLength, suffixBuf.length);
        } catch (Exception e) {
            // ignore
        }

        // Null if an exception occurs before the buffer is allocated, such as an unsupported
        // charset name passed to getBytes.
        return result;
    }
}
