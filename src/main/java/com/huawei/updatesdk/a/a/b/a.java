package com.huawei.updatesdk.a.a.b;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.ArrayDeque;
import java.util.Queue;

// Pool of 64 KiB read buffers, keeping at most 32 for reuse
public final class a {
    private static final a b = new a();
    private final Queue<byte[]> a_4 = new ArrayDeque<>(0);

    private a() {
    }

    public static a b() {
        return b;
    }

    public void a(byte[] buffer) {
        if (buffer.length == 65536) {
            synchronized (this.a_4) {
                if (this.a_4.size() < 32 && !this.a_4.offer(buffer)) {
                    com.huawei.updatesdk.a.a.a.a(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                }
            }
        }
    }

    public byte[] a() {
        byte[] poll;
        synchronized (this.a_4) {
            poll = this.a_4.poll();
        }
        return poll == null ? new byte[65536] : poll;
    }
}
