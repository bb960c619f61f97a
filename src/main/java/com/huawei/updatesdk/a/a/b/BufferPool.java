/*
 * Shares one pool of byte buffers through getInstance: obtain hands out a pooled buffer or a new
 * 65536-byte one, and recycle takes buffers back, both under the queue's lock.
 */
package com.huawei.updatesdk.a.a.b;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.ArrayDeque;
import java.util.Queue;

// Pool of 64 KiB read buffers, keeping at most 32 for reuse
public final class BufferPool {
    private static final BufferPool INSTANCE = new BufferPool();
    private final Queue<byte[]> buffers = new ArrayDeque<>(0);

    private BufferPool() {
    }

    public static BufferPool getInstance() {
        return INSTANCE;
    }

    public void recycle(byte[] buffer) {
        // Buffers of any other length are dropped, so the pool only ever holds 65536-byte arrays;
        // a null buffer throws NullPointerException here.
        if (buffer.length == 65536) {
            synchronized (this.buffers) {
                if (this.buffers.size() < 32 && !this.buffers.offer(buffer)) {
                    com.huawei.updatesdk.a.a.a.a(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                }
            }
        }
    }

    public byte[] obtain() {
        byte[] poll;
        synchronized (this.buffers) {
            poll = this.buffers.poll();
        }
        // Allocation happens outside the lock, so a pool miss does not hold up other threads.
        return poll == null ? new byte[65536] : poll;
    }
}
