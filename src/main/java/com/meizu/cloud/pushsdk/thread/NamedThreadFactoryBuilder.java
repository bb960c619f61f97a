/*
 * Collects a name format and an optional priority. build turns them into a ThreadFactory that
 * creates each thread with the default factory and then renames it and, if a priority was set,
 * changes its priority.
 */
package com.meizu.cloud.pushsdk.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/** Builds a thread factory whose threads carry a name (a format with one %d for the count) and a priority. */
public class NamedThreadFactoryBuilder {
    private String nameFormat;
    /**
     * -1 means the thread keeps the priority the default factory gives it.
     */
    private int priority = -1;

    public NamedThreadFactoryBuilder setNameFormat(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    public NamedThreadFactoryBuilder name(String name) {
        return setNameFormat(name);
    }

    public NamedThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        // The settings are copied at build time, so later setter calls do not change a factory
        // that is already built.
        final String format = nameFormat;
        final int threadPriority = priority;
        final ThreadFactory backing = Executors.defaultThreadFactory();
        final AtomicLong count = new AtomicLong();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = backing.newThread(runnable);
                // Each built factory has its own counter starting at 0. With the format push-%d,
                // its threads are named push-0, push-1 and so on.
                thread.setName(String.format(format, count.getAndIncrement()));
                if (threadPriority != -1) {
                    thread.setPriority(threadPriority);
                }
                return thread;
            }
        };
    }
}
