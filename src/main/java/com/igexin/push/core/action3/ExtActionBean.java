package com.igexin.push.core.action3;

import com.igexin.push.extension.mod.BaseActionBean;

/** Action that removes extensions by id. */
public final class ExtActionBean extends BaseActionBean {
    public int[] ids;
}
