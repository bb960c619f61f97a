/*
 * Handles an incoming notification command and decides whether it may be shown. It first checks
 * the app's push permission, then acknowledges the message with a TokenCommand, then checks the
 * client push switch and, when enabled, the message signature. Each rejection sends an
 * ExtrasCommand with its own code (2101, 1020, 1021), the command timestamp and, if non-empty, the
 * package extra. A message that passes every check is handed to NotificationShowTask on
 * ThreadManager, and a missing item is reported locally with code 1027.
 */
package com.vivo.push.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.ThreadManager;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.ExtrasCommand;
import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.command.TokenCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.StatsReporter;

import java.security.PublicKey;
import java.util.HashMap;

/**
 * 下发消息体处理类
 *
 */
public final class InsideNotificationTask extends BasePushHandler {

    public InsideNotificationTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        // Tag shared by every log call in this method.
        String tag = StringDecryptor._se_v1("").intern();
        //消息体为空
        if (pushCommand == null) {
            // A null command only logs and returns, so no TokenCommand or report goes out for it.
            LogUtil.error(tag, "");
            return;
        }
        // 检查是否关闭push
        boolean isPushOn = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        // Any other PushCommand subtype makes this cast throw ClassCastException, so only
        // notification commands may be routed here.
        NotificationItemCommand command = (NotificationItemCommand) pushCommand;
        // 检测接收通知消息的是否禁用本App接收push权限
        boolean pushEnable = AppUtils.isPushAllowed(this.context, this.context.getPackageName());
        // Map keys shared by all three rejection reports: time carries the command timestamp,
        // extras the package extra.
        String extras = StringDecryptor._se_v1("").intern();
        String time = StringDecryptor._se_v1("").intern();
        // Permission is checked before the TokenCommand is sent, so a message rejected here with
        // 2101 is never acknowledged, unlike the later rejections.
        if (!pushEnable) {
            ExtrasCommand extrasCommand = new ExtrasCommand(2101L);
            HashMap<String, String> notiExtras = new HashMap<String, String>();
            notiExtras.put(time, String.valueOf(command.getTimestamp()));
            String packageName = PackageUtils.getPackageExtra(this.context, this.context.getPackageName());
            // An empty extra is left out, so the report map may hold only the timestamp.
            if (!TextUtils.isEmpty(packageName)) {
                notiExtras.put(extras, packageName);
            }
            extrasCommand.setExtras(notiExtras);
            PushClient.getInstance().sendCommand(extrasCommand);
            return;
        }
        // Sent for every message that passes the permission check, before the push-switch and
        // signature checks, so messages rejected with 1020 or 1021 are still acknowledged.
        TokenCommand tokenCommand = new TokenCommand(String.valueOf(command.getTimestamp()));
        PushClient.getInstance().sendCommand(tokenCommand);
        // isPushOn was read before the permission check, so this log shows the switch state even
        // though it is tested only afterwards.
        LogUtil.debug(tag, StringDecryptor._se_v1("").intern() + this.context.getPackageName() + StringDecryptor._se_v1("").intern() + isPushOn);
        //检测是否关闭push功能
        if (!isPushOn) {
            // Code 1020 reports that push is switched off in the client configuration.
            ExtrasCommand extrasCommand = new ExtrasCommand(1020L);
            HashMap<String, String> extrasMap = new HashMap<String, String>();
            extrasMap.put(time, String.valueOf(command.getTimestamp()));
            String packageName = PackageUtils.getPackageExtra(this.context, this.context.getPackageName());
            if (!TextUtils.isEmpty(packageName)) {
                extrasMap.put(extras, packageName);
            }
            extrasCommand.setExtras(extrasMap);
            PushClient.getInstance().sendCommand(extrasCommand);
            return;
        }
        // 需要校验时，检查消息签名是否有效
        if (PushClient.getInstance().isVerifyEnabled()) {
            PublicKey notificationSign = PackageUtils.getSignatureKey(this.context);
            String notificationItemJson = command.getItemJson();
            String notificationSigntrue = command.getName();
            boolean isValidData = this.verifySignature(notificationSign, notificationItemJson, notificationSigntrue);
            if (!isValidData) {
                // Code 1021 reports a failed signature check; the item is not shown.
                ExtrasCommand notiExtrasCommand = new ExtrasCommand(1021L);
                HashMap<String, String> notiExtras = new HashMap<String, String>();
                notiExtras.put(time, String.valueOf(command.getTimestamp()));
                String packageName = PackageUtils.getPackageExtra(this.context, this.context.getPackageName());
                if (!TextUtils.isEmpty(packageName)) {
                    notiExtras.put(extras, packageName);
                }
                notiExtrasCommand.setExtras(notiExtras);
                PushClient.getInstance().sendCommand(notiExtrasCommand);
                return;
            }
        }

        // 下发的通知消息体
        InsideNotificationItem notificationItem = command.getNotificationItem();
        if (notificationItem != null) {
            int type = notificationItem.getTargetType();
            String content = notificationItem.getTragetContent();
            LogUtil.debug(tag, StringDecryptor._se_v1("").intern() + type + StringDecryptor._se_v1("").intern() + content);
            // 创建一个新任务处理通知消息
            ThreadManager.execute(new NotificationShowTask(this, notificationItem, command));
        } else {
            LogUtil.error(tag, StringDecryptor._se_v1("").intern());
            // A missing item is not sent as an ExtrasCommand; it is logged with its timestamp and
            // reported through StatsReporter as 1027.
            LogUtil.warnWithContext(this.context, StringDecryptor._se_v1("").intern() + command.getTimestamp());
            StatsReporter.reportMessageEvent(this.context, command.getTimestamp(), 1027L);
        }
    }

    /**
     * ShowCallback implements this and is handed to ImageLoadTask, and its two methods report the
     * display outcome.
     */
    public interface Callback {
        /**
         * 成功
         */
        void onSuccess();

        /**
         * 失败
         */
        void onFailure();
    }
}
