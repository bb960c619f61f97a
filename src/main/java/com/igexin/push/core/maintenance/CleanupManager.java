/*
 * Singleton that runs the old-file cleanup through PushDispatcher and then records when that run
 * happened.
 */
package com.igexin.push.core.maintenance;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.state.PushDispatcher;

/** The daily cleanup of old files. */
public final class CleanupManager {
    private static final CleanupManager INSTANCE = new CleanupManager();

    private CleanupManager() {
    }

    public static CleanupManager getInstance() {
        return INSTANCE;
    }

    public void cleanup() {
        PushDispatcher.cleanOldFiles();
        // The time is stamped only after the cleanup returns, so a cleanup that throws leaves the
        // previous time in place.
        PushConfig.lastCleanupTime = System.currentTimeMillis();
    }
}
