/*
 * Holds one scheduled thread pool of two threads, created when the class loads and shared by every
 * caller; the factory names its threads from a fixed format.
 */
package com.meizu.cloud.pushsdk.client.core.executor;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.thread.NamedThreadFactoryBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The SDK's shared scheduler. */
public class ExecutorProvider {
    private static final Executor EXECUTOR = Executors.newScheduledThreadPool(2,
            new NamedThreadFactoryBuilder().setNameFormat(StringDecryptor.decrypt("").intern()).build());

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
