/*
 * Runs on a ThreadManager thread to show one notification item that has passed its checks. It
 * first asks the app's callback about the arrived message and stops with event 2120 if that
 * returns true. It then stops and reports any positive value from checkNotifyStatus as the event
 * code. Otherwise it picks a big-picture URL (pure picture first, cover as fallback), drops it on
 * a mobile network unless the item allows big pictures there, and starts ImageLoadTask with the
 * icon URL and that URL. A ShowCallback wrapping this task carries the outcome reports.
 */
package com.vivo.push.task;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.ImageLoadTask;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NetworkStateUtils;
import com.vivo.push.util.NotificationConverter;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.StatsReporter;

import java.util.HashMap;
import java.util.List;

final class NotificationShowTask implements Runnable {
    /**
     * Supplies the timestamp for this task's reports and for ShowCallback's reports.
     */
    public final NotificationItemCommand message;
    public final InsideNotificationItem item;
    /**
     * The handler that created this task, read for its context, callback and notify status.
     */
    public final InsideNotificationTask task;

    public NotificationShowTask(InsideNotificationTask pushTask, InsideNotificationItem notificationItem,
                                NotificationItemCommand notificationItemCommand) {
        this.task = pushTask;
        this.item = notificationItem;
        this.message = notificationItemCommand;
    }

    @Override
    public final void run() {
        // 回调客户端，检查是否屏蔽notification
        boolean hasCallbackShow = this.task.callback.onNotificationMessageArrived(this.task.context, NotificationConverter.convert(this.item));
        String extras = StringDecryptor._se_v1("").intern();
        String time = StringDecryptor._se_v1("").intern();
        // Prefix shared by the two info logs below, each followed by the package name.
        String pre = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        if (hasCallbackShow) {
            // 客户端屏蔽了notificaion
            String packageName = this.task.context.getPackageName();
            LogUtil.info(tag, pre + packageName + StringDecryptor._se_v1("").intern());
            LogUtil.infoWithContext(this.task.context, StringDecryptor._se_v1("").intern());
            HashMap<String, String> cacheExtras = new HashMap<String, String>();
            cacheExtras.put(time, String.valueOf(this.message.getTimestamp()));
            String cacheName = PackageUtils.getPackageExtra(this.task.context, this.task.context.getPackageName());
            if (!TextUtils.isEmpty(cacheName)) {
                cacheExtras.put(extras, cacheName);
            }
            StatsReporter.reportEvent(2120L, cacheExtras);
            return;
        }

        // 检查通知状态，返回值大于0时上报该值
        int checkResult = this.task.checkNotifyStatus();
        if (checkResult > 0) {
            String itemName = this.task.context.getPackageName();
            LogUtil.info(tag, pre + itemName + StringDecryptor._se_v1("").intern() + checkResult);
            LogUtil.infoWithContext(this.task.context, StringDecryptor._se_v1("").intern() + String.valueOf(checkResult));
            HashMap<String, String> extraMap = new HashMap<String, String>();
            extraMap.put(time, String.valueOf(this.message.getTimestamp()));
            String packageName = PackageUtils.getPackageExtra(this.task.context, this.task.context.getPackageName());
            if (!TextUtils.isEmpty(packageName)) {
                extraMap.put(extras, packageName);
            }
            StatsReporter.reportEvent(checkResult, extraMap);
            return;
        }

        // 下载图标和大图数据
        AsyncTask<String, Void, List<Bitmap>> loadTask = new ImageLoadTask(this.task.context, this.item, this.message.getTimestamp(), this.task.callback.isAllowNet(this.task.context), new ShowCallback(this));
        boolean isShowBigOnMobileNet = this.item.isShowBigPicOnMobileNet();
        String imgURL = this.item.getPurePicUrl();
        // With both URLs empty imgURL stays empty, the network check below is skipped and only the
        // icon is worth loading.
        if (TextUtils.isEmpty(imgURL)) {
            imgURL = this.item.getCoverUrl();
        }
        if (!TextUtils.isEmpty(imgURL)) {
            LogUtil.warn(tag, StringDecryptor._se_v1("").intern() + isShowBigOnMobileNet);
            // The connection state matters only when the item forbids big pictures on a mobile
            // network.
            if (!isShowBigOnMobileNet) {
                LogUtil.errorWithContext(this.task.context, StringDecryptor._se_v1("").intern());
                NetworkInfo networkInfo = NetworkStateUtils.getActiveNetworkInfo(this.task.context);
                int network;
                // network is 0 when not connected, 2 for Wi-Fi, 1 for mobile and 3 for any other
                // type; for example a connected TYPE_MOBILE network gives 1.
                if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
                    network = 0;
                } else {
                    int type = networkInfo.getType();
                    network = type == ConnectivityManager.TYPE_WIFI ? 2 : type == ConnectivityManager.TYPE_MOBILE ? 1 : 3;
                }
                // 移动网络下不加载大图
                if (network == 1) {
                    // Only a mobile network drops the picture; clearing both URLs on the item
                    // keeps it from carrying a picture the load was not asked for.
                    imgURL = null;
                    this.item.clearCoverUrl();
                    this.item.clearPurePicUrl();
                }
            } else {
                LogUtil.errorWithContext(this.task.context, StringDecryptor._se_v1("").intern());
            }
        }
        // imgURL may be null or empty here, so ImageLoadTask receives the icon URL plus an
        // optional picture URL.
        loadTask.execute(this.item.getIconUrl(), imgURL);
    }
}
