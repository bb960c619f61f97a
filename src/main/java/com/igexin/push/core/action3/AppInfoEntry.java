package com.igexin.push.core.action3;

/** Usage of one app for the daily report. */
public final class AppInfoEntry {
    public String id;
    public String name;
    public int count;
    public long time;
}
