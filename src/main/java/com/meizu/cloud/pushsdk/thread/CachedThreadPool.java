/*
 * Process-wide executor that hands each task to an idle worker or starts a new one, with no upper
 * bound on threads. The SynchronousQueue holds no tasks, and workers idle for 60 seconds exit, so
 * the pool can shrink to zero threads.
 */
package com.meizu.cloud.pushsdk.thread;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedThreadPool implements Executor{
    private CachedThreadPool(){
    }

    public static CachedThreadPool getInstance(){
        return Holder.getInstance();
    }

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new NamedThreadFactoryBuilder()
                    .setNameFormat(StringDecryptor._se_v1("").intern()).build()
    );

    /**
     * The holder creates the instance on the first getInstance, and class initialization builds it
     * once.
     */
    public static class Holder{
        private static CachedThreadPool instance = new CachedThreadPool();
        public static CachedThreadPool getInstance(){
                return Holder.instance;
        }
    }

    @Override
    public void execute(Runnable command) {
         executor.execute(command);
    }
}
