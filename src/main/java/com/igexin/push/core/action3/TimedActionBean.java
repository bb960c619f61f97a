package com.igexin.push.core.action3;

import com.igexin.push.extension.mod.BaseActionBean;

/** Action that opens a time window of the given length. */
public final class TimedActionBean extends BaseActionBean {
    public long delaySeconds;
}
