/*
 * Process-wide executor that runs tasks one at a time in submission order on a single worker,
 * queuing the rest in an unbounded LinkedBlockingQueue; unlike PriorityExecutor it sets no thread
 * priority.
 */
package com.meizu.cloud.pushsdk.thread;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialExecutor implements Executor{
    private SerialExecutor(){
    }

    public static SerialExecutor getInstance(){
        return Holder.getInstance();
    }

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactoryBuilder()
                    .setNameFormat(StringDecryptor._se_v1("").intern()).build()
    );

    /**
     * The nested holder creates the instance on the first getInstance, and class initialization
     * guarantees it is built once.
     */
    public static class Holder{
        private static SerialExecutor instance = new SerialExecutor();
        public static SerialExecutor getInstance(){
                return Holder.instance;
        }
    }

    @Override
    public void execute(Runnable command) {
         executor.execute(command);
    }
}
