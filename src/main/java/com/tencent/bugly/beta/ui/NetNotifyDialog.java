package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

/* The notice about the network a download runs on. */
public class NetNotifyDialog extends UiFragment {
    public DownloadTask task;
}
