package com.tencent.bugly.beta.ui;

import com.tencent.bugly.beta.download.DownloadTask;

/* The upgrade dialog; its button follows the status of the download. */
public class UpgradeDialog extends UiFragment {
    public static UpgradeDialog instance;
    public int buttonStatus = -1;

    public void updateBtn(DownloadTask task) {
        buttonStatus = task.getStatus();
    }
}
