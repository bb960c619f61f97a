/*
 * Forwards download-status broadcasts to a Handler. Each of three fixed actions becomes a Message
 * whose what is 101, 102 or 103 and whose obj is the intent's extras Bundle. Intents that are
 * null, carry any other action, or have no extras are dropped.
 */
package com.huawei.hms.availableupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.ui.SafeIntent;

/**
 * Receive download status.
 */
public class UpdateBroadcastReceiver extends BroadcastReceiver {

    public Handler handler;

    public UpdateBroadcastReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent originIntent) {
        if (originIntent == null) {
            return;
        }
        // The raw intent is wrapped in SafeIntent before its action and extras are read.
        SafeIntent intent = new SafeIntent(originIntent);
        String action = intent.getAction();

        if (StringDecryptor._se_v1("").intern().equals(action)) {
            Bundle data = intent.getExtras();
            if (data == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 101;
            msg.obj = data;
            // The message is processed on the handler's thread, and the handler given to the
            // constructor must not be null.
            handler.sendMessage(msg);
        }
        else if (StringDecryptor._se_v1("").intern().equals(action)) {
            Bundle data = intent.getExtras();
            if (data == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 102;
            msg.obj = data;
            handler.sendMessage(msg);
        }
        else if (StringDecryptor._se_v1("").intern().equals(action)) {
            Bundle data = intent.getExtras();
            if (data == null) {
                return;
            }
            Message msg = new Message();
            msg.what = 103;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }
}
