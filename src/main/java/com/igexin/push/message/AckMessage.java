/*
 * Type-97 reply that carries one result byte: encode writes it back as a single byte.
 */
package com.igexin.push.message;

/** Server reply of type 97. */
public final class AckMessage extends BaseMessage {
    public int result;

    public AckMessage() {
        this.type = 97;
    }

    @Override
    public void decode(byte[] data) {
        // The byte is signed, so 0xFF decodes as -1; null or empty data gives 0.
        result = data != null && data.length > 0 ? data[0] : 0;
    }

    @Override
    public byte[] encode() {
        return new byte[] {(byte) result};
    }
}
