package com.tencent.bugly.beta.download;

/* A listener of network changes for one download; it keeps its arguments and the last change. */
public class NetChangeListener {
    public final int type;
    public final Object[] args;
    public int oldStatus = -1;
    public int newStatus = -1;

    public NetChangeListener(int type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public void onNetChanged(int oldStatus, int newStatus) {
        this.oldStatus = oldStatus;
        this.newStatus = newStatus;
    }
}
