package com.igexin.push.core.action3;

import com.igexin.push.extension.mod.BaseActionBean;

/** Action that only goes on to the next one. */
public final class ReportActionBean extends BaseActionBean {
}
