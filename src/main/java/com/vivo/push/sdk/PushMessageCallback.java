package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/** What the app learns from the push tasks; the dispatcher hands it to each task. */
public interface PushMessageCallback {
    /** True when the app shows the notification itself. */
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    boolean isAllowNet(Context context);

    void onMessage(Context context, UnvarnishedMessage message);

    void onNotificationClicked(Context context, UPSNotificationMessage message);

    void onItemsAdded(Context context, int code, List<String> first, List<String> second, String requestId);

    void onItemsRemoved(Context context, int code, List<String> first, List<String> second, String requestId);
}
