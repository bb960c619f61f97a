/*
 * Type-20 reply that carries one status byte; decode reads it as a signed value, or 0 for null or
 * empty data.
 */
package com.igexin.push.message;

/** Server reply of type 20. */
public final class ConnectMessage extends BaseMessage {
    public int status;

    public ConnectMessage() {
        this.type = 20;
    }

    @Override
    public void decode(byte[] data) {
        status = data != null && data.length > 0 ? data[0] : 0;
    }

    @Override
    public byte[] encode() {
        return new byte[] {(byte) status};
    }
}
