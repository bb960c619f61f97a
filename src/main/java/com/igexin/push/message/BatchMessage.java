/*
 * Converts a batch record to and from bytes. The layout is an 8-byte timestamp, a kind byte, a
 * 4-byte checksum at offset 9, a list-length byte at 13, then tagged items, and last a note with a
 * one-byte length. decode walks the items until it has consumed the byte count, and reads the note
 * only if bytes remain. encode concatenates the item bytes first, so their total length is known
 * before it sizes the result.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecryptor;
import com.igexin.codec.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BatchMessage extends BaseMessage {
    public static final int TYPE = 4;
    public long timestamp;
    public byte kind;
    public int checksum;
    public List<ListItem> items;
    public String note;
    /** Key of this acknowledgement in the send queue. */
    public long id;

    public BatchMessage() {
        this.type = TYPE;
        this.headerSize = 20;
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
        this.timestamp = NetUtils.readLong(msgData, 0);
        this.kind = msgData[8];
        this.checksum = NetUtils.readInt(msgData, 9) & 0xFFFFFFFF;
        int offset = 14;
        // A buffer of 13 bytes or fewer has no list-length byte; offset 13 then also fails the
        // note check below.
        if (msgData.length > 13) {
            int listCount = msgData[13] & 0xFF;
            if (listCount > 0) {
                this.items = new ArrayList<>();
                // listCount is a byte count, not an item count: with listCount 5, one item with
                // tag 1 and length 3 uses 2 + 3 = 5 bytes and ends the loop.
                while (offset < 14 + listCount) {
                    ListItem item = new ListItem();
                    this.items.add(item);
                    int type = msgData[offset++] & 0xFF & 0xFF;
                    int len = msgData[offset++] & 0xFF & 0xFF;
                    item.tag = (byte) type;
                    // Only tags 1 and 4 carry text; other tags keep just the tag, and their bytes
                    // are still skipped below.
                    if (type == 1 || type == 4) {
                        if (len > 0) {
                            try {
                                item.text = new String(msgData, offset, len, StringDecryptor.decrypt("").intern());
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                    offset += len;
                }
            }
        } else {
            offset = 13;
        }

        if (msgData.length > offset) {
            // The note's first byte is its length; the text follows it.
            this.note = decodeString(msgData, offset + 1, msgData[offset] & 0xFF);
        }
    }

    @Override
    public final byte[] encode() {
        byte[] data = null;
        int offset = 0;

        int listLength = 0;

        if (this.items != null && this.items.size() > 0) {
            ByteArrayOutputStream list = new ByteArrayOutputStream();
            for (ListItem item : this.items) {
                byte[] itemBuf = item.toBytes();
                try {
                    list.write(itemBuf);
                    // data is replaced by the whole stream after each write, so after the loop it
                    // holds all items concatenated.
                    data = list.toByteArray();
                } catch (IOException e) {
                    // ignore
                }
            }

            try {
                list.close();
            } catch (IOException e) {
                // ignore
            }
        }
        if (data != null) {
            listLength = data.length;
            offset += data.length;
        }
        // One more byte for the list-length slot.
        offset++;

        // getBytes() here uses the platform default charset.
        byte[] noteData = this.note == null ? new byte[0] : this.note.getBytes();
        // With a 5-byte list and note "ab": offset is 6, so 13 + 6 + 2 + 1 = 22 bytes, which is 8
        // + 1 + 4 + 1 + 5 + 1 + 2.
        byte[] result = new byte[13 + offset + noteData.length + 1];
        NetUtils.writeLong(this.timestamp, result, 0);
        result[8] = this.kind;
        NetUtils.writeInt(this.checksum, result, 9);
        result[13] = (byte) listLength;
        offset = 14;
        if (listLength > 0) {
            offset += NetUtils.writeBytes(data, 0, result, offset, listLength);
        }

        data = noteData;
        // The note-length byte is always written, 0 when there is no note.
        result[offset++] = (byte) data.length;
        System.arraycopy(data, 0, result, offset, data.length);
        return result;
    }
}
