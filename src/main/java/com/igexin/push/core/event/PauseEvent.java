package com.igexin.push.core.event;

import com.igexin.base.lib.data.UpdateRecord;

/** Pauses delivery of queued items until the next status message. */
public final class PauseEvent extends UpdateRecord {
    @Override
    public int getType() {
        return 0;
    }
}
