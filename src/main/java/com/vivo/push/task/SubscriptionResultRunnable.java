/*
 * Captures a subscription result's code, two lists and request id along with a callback and a
 * context, and delivers them when run; the added flag picks onItemsAdded or onItemsRemoved.
 */
package com.vivo.push.task;

import android.content.Context;

import com.vivo.push.sdk.PushMessageCallback;

import java.util.List;

/** Hands the added or removed entries of a subscription result to the app. */
abstract class SubscriptionResultRunnable implements Runnable {
    private final PushMessageCallback callback;
    private final Context context;
    private final boolean added;
    private final int code;
    private final List<String> first;
    private final List<String> second;
    private final String requestId;

    SubscriptionResultRunnable(PushMessageCallback callback, Context context, boolean added, int code,
                               List<String> first, List<String> second, String requestId) {
        this.callback = callback;
        this.context = context;
        this.added = added;
        this.code = code;
        // The lists are kept as given, not copied, so changes made to them before run show up in
        // the callback.
        this.first = first;
        this.second = second;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        if (this.added) {
            this.callback.onItemsAdded(this.context, this.code, this.first, this.second, this.requestId);
        } else {
            this.callback.onItemsRemoved(this.context, this.code, this.first, this.second, this.requestId);
        }
    }
}
