package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

/* The upgrade notification: the action of its buttons, its download and the UI it opens. */
public class BetaNotifyManager {
    public static BetaNotifyManager instance = new BetaNotifyManager();
    public String intentFilter;
    public DownloadTask task;
    public UiFragment fragment = new UiFragment();
}
