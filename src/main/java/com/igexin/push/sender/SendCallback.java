package com.igexin.push.sender;

/** Owner of a message sent while waiting for its reply. */
public final class SendCallback {
}
