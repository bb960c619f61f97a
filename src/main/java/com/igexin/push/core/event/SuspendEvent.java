package com.igexin.push.core.event;

import com.igexin.base.lib.data.UpdateRecord;

/** Suspends delivery of queued items until the next status message. */
public final class SuspendEvent extends UpdateRecord {
    @Override
    public int getType() {
        return 0;
    }
}
