package com.igexin.push.net.event;

import com.igexin.base.lib.data.UpdateRecord;

/** A connect attempt of the push link failed. */
public final class ConnectFailedEvent extends UpdateRecord {
    @Override
    public int getType() {
        return 0;
    }
}
