/*
 * Holds two shared executors whose threads get numbered names from NamedThreadFactory.
 */
package com.huawei.updatesdk.task;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {
    public static final ThreadPoolExecutor fixedExecutor;
    public static final ThreadPoolExecutor cachedExecutor;

    static {
        // Two core threads and an unbounded queue keep this pool at two threads. Extra tasks wait
        // in the queue, and the 10-second keep-alive does not retire core threads.
        fixedExecutor = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(StringDecryptor._se_v1("").intern()));

        // With no core threads and an unbounded queue, the pool starts a worker only when none
        // exists. Tasks therefore run one at a time, and the worker ends after 5 idle seconds.
        cachedExecutor = new ThreadPoolExecutor(0, 2, 5, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(StringDecryptor._se_v1("").intern()));
    }

    public static class NamedThreadFactory implements ThreadFactory {
        private String namePrefix;
        private final AtomicInteger threadCount = new AtomicInteger();

        public NamedThreadFactory(String name) {
            namePrefix = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Each factory numbers its own threads from 1 upward after the prefix and separator.
            // The atomic counter keeps numbers unique when threads are created concurrently.
            return new Thread(runnable, namePrefix + StringDecryptor._se_v1("").intern() +
                    threadCount.incrementAndGet());
        }
    }
}
