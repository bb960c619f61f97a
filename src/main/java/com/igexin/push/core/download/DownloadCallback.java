package com.igexin.push.core.download;

import com.igexin.push.extension.mod.BaseActionBean;

/** Result of a notification-image download. */
public interface DownloadCallback {
    void onSuccess(BaseActionBean action);

    void onFailure();
}
