package com.igexin.push.core.action3;

import com.igexin.push.extension.mod.BaseActionBean;

/** Action that branches on whether a package is installed. */
public final class LaunchActionBean extends BaseActionBean {
    public String packageName;
    public String installedDoActionId;
    public String missingDoActionId;
}
