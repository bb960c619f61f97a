/*
 * Type-0 message without a body: decode reads nothing and encode yields zero bytes.
 */
package com.igexin.push.message;

/** Server reply of type 0. */
public final class PingMessage extends BaseMessage {

    public PingMessage() {
        this.type = 0;
    }

    @Override
    public void decode(byte[] data) {

    }

    @Override
    public byte[] encode() {
        return new byte[] {};
    }
}
