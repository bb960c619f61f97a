package com.igexin.push.client;

/** Statistics of one connection. */
public final class ConnectionRecord {
    public final long startTime = System.currentTimeMillis();
}
