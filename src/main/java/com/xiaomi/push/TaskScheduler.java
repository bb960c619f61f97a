package com.xiaomi.push;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/* Runs jobs later or periodically; a job is known by its id, and one id has one job at a time. */
public final class TaskScheduler {
    private static volatile TaskScheduler instance;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, ScheduledFuture<?>> jobs = new HashMap<>();

    public abstract static class Job implements Runnable {
        public abstract String getId();
    }

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    public synchronized void cancel(String id) {
        ScheduledFuture<?> job = jobs.remove(id);
        if (job != null) {
            job.cancel(false);
        }
    }

    /* Runs the job once after the delay, unless a job of its id is already waiting. */
    public synchronized void scheduleOnce(Job job, int delaySeconds) {
        String id = job.getId();
        ScheduledFuture<?> pending = jobs.get(id);
        if (pending != null && !pending.isDone()) {
            return;
        }
        jobs.put(id, executor.schedule(() -> {
            synchronized (this) {
                jobs.remove(id);
            }
            job.run();
        }, delaySeconds, TimeUnit.SECONDS));
    }

    /* Runs the job every period; false when a job of its id is already there. */
    public synchronized boolean schedulePeriodic(Job job, int periodSeconds, int delaySeconds) {
        String id = job.getId();
        ScheduledFuture<?> pending = jobs.get(id);
        if (pending != null && !pending.isDone()) {
            return false;
        }
        jobs.put(id, executor.scheduleAtFixedRate(job, delaySeconds, periodSeconds, TimeUnit.SECONDS));
        return true;
    }
}
