/*
 * Type-37 reply without a body: decode ignores its input and encode returns no bytes.
 */
package com.igexin.push.message;

/** Server reply of type 37. */
public final class AuthMessage extends BaseMessage {

    public AuthMessage() {
        this.type = 37;
    }

    @Override
    public void decode(byte[] data) {

    }

    @Override
    public byte[] encode() {
        return new byte[] {};
    }
}
