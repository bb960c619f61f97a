/*
 * Creates a cached thread pool whose threads are named from the given name, a separator and a
 * running number.
 */
package com.huawei.hms.framework.common;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorsUtils {
    public static ExecutorService newCachedThreadPool(final String name) {
        // Each pool has its own counter, so its threads are numbered 1, 2, 3 in creation order.
        final AtomicInteger count = new AtomicInteger();
        return Executors.newCachedThreadPool(runnable -> new Thread(runnable, name + StringDecryptor.decrypt("").intern() + count.incrementAndGet()));
    }
}
