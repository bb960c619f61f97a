package com.igexin.push.connect;

import com.igexin.push.config.SDKUrlConfig;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Turns through the server addresses, fastest first, counting successes and failures of the link. */
public final class PushTaskRunner {
    public static String logPrefix = "";

    public enum StateKind {
        NORMAL(0), RESTART_PENDING(1), RESTARTED(2);

        public final int value;

        StateKind(int value) {
            this.value = value;
        }

        public static StateKind fromValue(int value) {
            for (StateKind kind : values()) {
                if (kind.value == value) {
                    return kind;
                }
            }
            return NORMAL;
        }
    }

    public int retryCount;
    /** Failures since the last success; also the position in the list. */
    public int pendingCount;
    public long lastSuccess;
    public long lastFailure;
    public StateKind stateKind = StateKind.NORMAL;
    public final AtomicBoolean flag = new AtomicBoolean();
    public final Object taskLock = new Object();
    public final List<CachedAddress> taskList = new ArrayList<>();
    public final Comparator<CachedAddress> taskOrder = new Comparator<CachedAddress>() {
        @Override
        public int compare(CachedAddress a, CachedAddress b) {
            return Long.compare(a.getLatency(), b.getLatency());
        }
    };

    public void setTasks(List<CachedAddress> tasks) {
        synchronized (taskLock) {
            taskList.clear();
            if (tasks != null) {
                taskList.addAll(tasks);
            }
            pendingCount = 0;
        }
    }

    /** Makes the current address the one the next connect uses. */
    public void reset() {
        synchronized (taskLock) {
            if (!taskList.isEmpty()) {
                SDKUrlConfig.setConnectAddress(taskList.get(pendingCount % taskList.size()).resolve(true));
            }
        }
    }

    /** The link is up on the current address. */
    public void start() {
        synchronized (taskLock) {
            lastSuccess = System.currentTimeMillis();
            retryCount = 0;
            pendingCount = 0;
        }
    }

    /** The link failed: the next address is tried, and after a full round the list is probed again. */
    public void stop() {
        synchronized (taskLock) {
            lastFailure = System.currentTimeMillis();
            retryCount++;
            pendingCount++;
            if (!taskList.isEmpty() && pendingCount >= taskList.size()) {
                pendingCount = 0;
                setState(StateKind.RESTART_PENDING);
                flag.set(true);
            }
        }
    }

    public void clear() {
        synchronized (taskLock) {
            for (CachedAddress address : taskList) {
                address.resetCounters();
            }
        }
    }

    /** Orders the addresses by their latest latency. */
    public void flush() {
        synchronized (taskLock) {
            Collections.sort(taskList, taskOrder);
        }
    }

    public void setState(StateKind kind) {
        stateKind = kind;
    }
}
