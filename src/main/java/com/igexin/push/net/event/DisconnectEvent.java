package com.igexin.push.net.event;

import com.igexin.base.lib.data.UpdateRecord;

/** The push link was closed. */
public final class DisconnectEvent extends UpdateRecord {
    @Override
    public int getType() {
        return 0;
    }
}
