package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.igexin.push.core.state.PushDispatcher;

/** Hands the broadcasts the push SDK listens to over to the push core. */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushDispatcher.handleAction(intent);
    }
}
