/*
 * Base for the binary push messages. Each subclass sets type in its constructor, fills its fields
 * from a body byte array in decode and builds that array again in encode. Two static helpers map
 * between a charset name and a small numeric code, which PayloadMessage and StatusMessage pack
 * into the low six bits of a flag byte.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecryptor;
import com.igexin.base.lib.data.UpdateRecord;

public abstract class BaseMessage extends UpdateRecord {
    /**
     * 192 is 0xC0, both top bits set; PayloadMessage treats content as raw bytes only when its
     * flags equal this value.
     */
    public static final int FLAG_BINARY = 192;

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_25 = 25;
    public static final int TYPE_26 = 26;
    public static final int TYPE_27 = 27;
    public static final int TYPE_33 = 33;
    public int type;
    public byte headerSize;
    /**
     * Default of 11; SessionMessage ORs in 0x10, giving 27.
     */
    public byte infoSize = 11;

    /**
     * Names are compared in order and the first match wins; a name matching none of them returns
     * 1, the same code toCharset treats as its default. A null name throws from equals.
     */
    public static int toTypeCode(String string) {
        if (string.equals(StringDecryptor.decrypt("").intern())) {
            return 1;
        } else if (string.equals(StringDecryptor.decrypt("").intern())) {
            return 2;
        } else if (string.equals(StringDecryptor.decrypt("").intern())) {
            return 16;
        } else if (string.equals(StringDecryptor.decrypt("").intern())) {
            return 17;
        } else if (string.equals(StringDecryptor.decrypt("").intern())) {
            return 25;
        } else if (string.equals(StringDecryptor.decrypt("").intern())) {
            return 26;
        } else if (string.equals(StringDecryptor.decrypt("").intern())) {
            return 27;
        } else if (string.equals(StringDecryptor.decrypt("").intern())) {
            return 33;
        }
        return 1;
    }

    public static String toCharset(byte code) {
        // The lower six bits carry the charset code; code 1 and unknown codes keep the default.
        String charset = StringDecryptor.decrypt("").intern();
        // Masking with 0x3f drops the two flag bits, so a byte 0xD1 selects code 17.
        switch (code & 0x3f) {
        case 2:
            charset = StringDecryptor.decrypt("").intern();
            break;
        case 16:
            charset = StringDecryptor.decrypt("").intern();
            break;
        case 17:
            charset = StringDecryptor.decrypt("").intern();
            break;
        case 33:
            charset = StringDecryptor.decrypt("").intern();
            break;
        case 25:
            charset = StringDecryptor.decrypt("").intern();
            break;
        case 26:
            charset = StringDecryptor.decrypt("").intern();
            break;
        case 27:
            charset = StringDecryptor.decrypt("").intern();
            break;
        default:
            break;
        }

        return charset;
    }

    @Override
    public final int getType() {
        return this.type;
    }

    public abstract void decode(byte[] bs);

    public abstract byte[] encode();

    @Override
    public void clear() {
    }
}
