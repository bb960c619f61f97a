/*
 * Process-wide single-thread executor whose worker is built with Thread.MAX_PRIORITY, so tasks run
 * one at a time in submission order. The unbounded LinkedBlockingQueue accepts every task while
 * the thread is busy, and the single core thread is kept rather than timed out.
 */
package com.meizu.cloud.pushsdk.thread;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor implements Executor{
    private PriorityExecutor(){
    }

    public static PriorityExecutor getInstance(){
        return Holder.getInstance();
    }

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactoryBuilder().setPriority(Thread.MAX_PRIORITY)
                    .setNameFormat(StringDecryptor._se_v1("").intern()).build()
    );

    public static class Holder{
        private static PriorityExecutor instance = new PriorityExecutor();
        public static PriorityExecutor getInstance(){
                return Holder.instance;
        }
    }

    @Override
    public void execute(Runnable command) {
         executor.execute(command);
    }
}
