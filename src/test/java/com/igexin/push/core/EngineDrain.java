package com.igexin.push.core;

import com.igexin.alarm.task.Task;
import com.igexin.codec.TaskExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Lets the database writes that a test queued on the task engine run before the next test. */
public final class EngineDrain {
    private EngineDrain() {
    }

    public static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().submitTask(new Task() {
            @Override
            public void execute() {
                done.countDown();
            }
        }, false);
        if (!done.await(5, TimeUnit.SECONDS)) {
            throw new AssertionError("the task engine did not drain");
        }
    }
}
