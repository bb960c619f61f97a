package com.igexin.push.core.action3;

import com.igexin.push.extension.mod.BaseActionBean;

/** Action that cancels a task's notification, or all of them. */
public final class CancelActionBean extends BaseActionBean {
    public String taskId;
    public boolean cancelAll;
}
