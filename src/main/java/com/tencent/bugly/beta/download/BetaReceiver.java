/*
 * Handles broadcasts on a worker thread, either network changes or taps on the download
 * notification. A connectivity broadcast refreshes the stored network status and passes the old
 * and new values to every registered listener. A notification broadcast reads an int extra and
 * then resumes, installs or stops the download task held by BetaNotifyManager, or shows a UI
 * fragment. addTask registers a per-URL listener with a NetNotifyDialog, so a running download
 * hears about later network changes. netStatus and netListeners are static and shared between
 * addTask and the receiver.
 */
package com.tencent.bugly.beta.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.tencent.bugly.beta.global.BetaRuntime;
import com.tencent.bugly.beta.ui.BetaNotifyManager;
import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.ui.UiManager;
import com.tencent.bugly.beta.ui.UpgradeDialog;
import com.tencent.bugly.proguard.Worker;
import com.tencent.bugly.proguard.ErrorLog;
import com.tencent.bugly.proguard.FileDigest;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网络变化监听<br>
 * 界面通知事件
 */
public class BetaReceiver extends BroadcastReceiver {

    /**
     * Keyed by download URL, so adding a task whose URL is already present replaces its earlier
     * listener; the concurrent map lets the worker iterate while entries are put or removed.
     */
    public static ConcurrentHashMap<String, NetChangeListener> netListeners = new ConcurrentHashMap<String, NetChangeListener>(3);
    /**
     * Last network status read, kept so each connectivity broadcast can report both the previous
     * and the new value.
     */
    public static int netStatus = 0;
    public static String CONNECTIVITY_CHANGE = StringDecryptor.decrypt("").intern();

    public static synchronized void addTask(final DownloadTask task) {
        // The status is refreshed before registering, so the new listener's first change event
        // compares against the current network.
        netStatus = com.tencent.bugly.beta.global.BetaUtils.getNetStatus(BetaRuntime.instance.context);
        NetNotifyDialog dialog = new NetNotifyDialog();
        dialog.task = task;
        netListeners.put(task.getDownloadUrl(), new NetChangeListener(2, task, false, dialog));
    }

    @Override
    public synchronized void onReceive(final Context context, final Intent intent) {

        Worker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // step1
                    if (intent.getAction().equals(CONNECTIVITY_CHANGE)) {
                        // The old value is captured before it is overwritten so listeners receive
                        // the transition rather than two equal values.
                        int old = BetaReceiver.netStatus;
                        BetaReceiver.netStatus = com.tencent.bugly.beta.global.BetaUtils.getNetStatus(context);

                        for (NetChangeListener callback : netListeners.values()) {
                            callback.onNetChanged(old, BetaReceiver.netStatus);
                        }

                        // Connectivity broadcasts stop here and never reach the notification
                        // handling below.
                        return;
                    }

                    // step2
                    if (!intent.getAction().equals(BetaNotifyManager.instance.intentFilter)) {
                        return;
                    }

                    String extraKey = StringDecryptor.decrypt("").intern();
                    // A missing extra yields -1, which falls to the default branch and only logs.
                    int value = intent.getIntExtra(extraKey, -1);

                    switch (value) {
                        case 1:
                        {
                            DownloadTask task = BetaNotifyManager.instance.task;
                            if (task == null) {
                                return;
                            }

                            // Statuses 0, 3, 4 and 5 try to reuse a saved file, 1 installs
                            // directly and 2 stops the task; any other status changes nothing but
                            // still reaches the dialog refresh.
                            switch (task.getStatus()) {
                                case 0:// start
                                case 3:
                                case 4:
                                case 5: {
                                    boolean install = false;

                                    File savedFile = task.getSaveFile();
                                    // The saved file counts only if it exists and its name ends
                                    // with the expected suffix.
                                    if (savedFile != null && savedFile.exists() && savedFile.getName().endsWith(StringDecryptor.decrypt("").intern())) {
                                        String md5 = FileDigest.hexDigest(savedFile, StringDecryptor.decrypt("").intern());

                                        // The expected MD5 is uppercased before comparing, so the
                                        // digest must match it in uppercase hex; an empty expected
                                        // MD5 never matches and forces a new download.
                                        if (!TextUtils.isEmpty(task.getMD5())
                                                && TextUtils.equals(task.getMD5().toUpperCase(), md5)) {// try install
                                            install = true;
                                        }
                                    }

                                    if (install) {
                                        com.tencent.bugly.beta.global.BetaUtils.installApk(BetaRuntime.instance.context, task.getSaveFile(), task.getMD5());
                                    } else {
                                        // The listener is registered before downloading so network
                                        // changes during the download reach this task.
                                        addTask(task);
                                        task.download();
                                    }
                                }
                                break;
                                case 1:
                                    com.tencent.bugly.beta.global.BetaUtils.installApk(BetaRuntime.instance.context, task.getSaveFile(), task.getMD5());
                                    break;
                                case 2:// stop
                                {
                                    // Unregistering first means the stopped task no longer
                                    // receives network-change callbacks.
                                    netListeners.remove(task.getDownloadUrl());
                                    task.stop();
                                }
                                break;
                                default:
                                    break;
                            }

                            // When an upgrade listener is set, the built-in dialog is left alone.
                            if (com.tencent.bugly.beta.upgrade.UpgradeSettings.instance.upgradeListener != null) {
                                return;
                            }

                            UpgradeDialog dialog = UpgradeDialog.instance;
                            if (dialog != null) {
                                dialog.updateBtn(task);
                            }

                        }
                        break;
                        case 2:
                            UiManager.show(BetaNotifyManager.instance.fragment, true, true, 0L);
                            break;
                        default: {
                            String msg = StringDecryptor.decrypt("").intern();
                            Log.v("", msg);
                        }
                    }
                } catch (Exception e) {
                    // The stack trace is printed only when ErrorLog.record returns false.
                    if (!ErrorLog.record(e)) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
