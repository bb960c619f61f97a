/*
 * Stand-in for the client of the system push service (a vendor service that can't be had): it holds the context
 * that requests are made in.
 */
package com.huawei.hms.aaid.task;

import android.content.Context;

public class PushClient {
    private final Context context;

    public PushClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
