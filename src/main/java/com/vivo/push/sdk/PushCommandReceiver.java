/*
 * A broadcast receiver that passes each incoming Intent to CommandDispatcher with itself as the
 * callback, so the tasks report back through the methods below. Its callbacks log messages, clicks
 * and subscription results, return false from onNotificationMessageArrived and allow network use.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.task.CommandDispatcher;
import com.vivo.push.util.LogUtil;

import java.util.List;

/** The app's entry for commands from the push service: each one runs its task; results are logged. */
public class PushCommandReceiver extends BroadcastReceiver implements PushMessageCallback {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Dispatch and the chosen task both run here inside onReceive, on the thread the system
        // calls it on.
        CommandDispatcher.dispatch(context, intent, this);
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message) {
        return false;
    }

    @Override
    public boolean isAllowNet(Context context) {
        return true;
    }

    @Override
    public void onMessage(Context context, UnvarnishedMessage message) {
        LogUtil.info(context, StringDecryptor.decrypt("").intern() + message.unpackToJson());
    }

    @Override
    public void onNotificationClicked(Context context, UPSNotificationMessage message) {
        LogUtil.info(context, StringDecryptor.decrypt("").intern() + message.getSkipType());
    }

    /**
     * The two lists and the code are logged; requestId is not used.
     */
    @Override
    public void onItemsAdded(Context context, int code, List<String> first, List<String> second, String requestId) {
        LogUtil.info(context, StringDecryptor.decrypt("").intern() + first + StringDecryptor.decrypt("").intern() + second + StringDecryptor.decrypt("").intern() + code);
    }

    @Override
    public void onItemsRemoved(Context context, int code, List<String> first, List<String> second, String requestId) {
        LogUtil.info(context, StringDecryptor.decrypt("").intern() + first + StringDecryptor.decrypt("").intern() + second + StringDecryptor.decrypt("").intern() + code);
    }
}
