/*
 * Handles a pass-through message command, whose content goes to the app rather than to a
 * notification. It acknowledges the message with a TokenCommand before any check, then rejects it
 * with an ExtrasCommand of code 1020 if push is off or 1021 if a signature check is on and fails.
 * A message that passes is handed to UnvarnishedMessageTask on ThreadManager. Unlike the
 * notification path there is no null-command check, no permission check and no report for a
 * missing message.
 */
package com.vivo.push.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.ThreadManager;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.ExtrasCommand;
import com.vivo.push.command.PassThroughCommand;
import com.vivo.push.command.TokenCommand;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtils;

import java.security.PublicKey;
import java.util.HashMap;

/**
 * 透传消息处理类
 *
 */
final class PassThroughTask extends BasePushHandler {

    public PassThroughTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        // No null check precedes this, so the command must be non-null; getTimestamp on the next
        // line needs it, and a different subtype makes the cast throw.
        PassThroughCommand passThroughCommand = (PassThroughCommand) pushCommand;
        // Sent first, so every message is acknowledged, including those rejected below.
        TokenCommand tokenCommand = new TokenCommand(String.valueOf(passThroughCommand.getTimestamp()));
        PushClient.getInstance().sendCommand(tokenCommand);
        boolean isPushOn = ClientConfigManagerImpl.getInstance(this.context).isEnablePush();
        // Report map keys: time holds the timestamp and extras the package extra when non-empty.
        String extras = StringDecryptor._se_v1("").intern();
        String time = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        // 检查是否关闭push
        if (!isPushOn) {
            // The log line carries the command's string form.
            LogUtil.debug(tag, StringDecryptor._se_v1("").intern() + pushCommand + "");
            // Uses code 1020, as the notification path does for the same condition.
            ExtrasCommand extrasCommand = new ExtrasCommand(1020L);
            HashMap<String, String> extrasMap = new HashMap<String, String>();
            extrasMap.put(time, String.valueOf(passThroughCommand.getTimestamp()));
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
            PublicKey passThroughSign = PackageUtils.getSignatureKey(this.context);
            String passThroughMessageJson = passThroughCommand.getMessageJson();
            String passThroughSigntrue = passThroughCommand.getName();
            boolean isValidData = verifySignature(passThroughSign, passThroughMessageJson, passThroughSigntrue);
            if (!isValidData) {
                // Code 1021 reports a failed signature; the message is not delivered.
                ExtrasCommand notiExtrasCommand = new ExtrasCommand(1021L);
                HashMap<String, String> notiExtras = new HashMap<String, String>();
                notiExtras.put(time, String.valueOf(passThroughCommand.getTimestamp()));
                String packageName = PackageUtils.getPackageExtra(this.context, this.context.getPackageName());
                if (!TextUtils.isEmpty(packageName)) {
                    notiExtras.put(extras, packageName);
                }
                notiExtrasCommand.setExtras(notiExtras);
                PushClient.getInstance().sendCommand(notiExtrasCommand);
                return;
            }
        }

        UnvarnishedMessage unvarnishedMessage = passThroughCommand.getMessage();
        if (unvarnishedMessage != null) {
            int type = unvarnishedMessage.getTargetType();
            String content = unvarnishedMessage.getTragetContent();
            LogUtil.debug(tag, StringDecryptor._se_v1("").intern() + type + StringDecryptor._se_v1("").intern() + content);
            // Delivery runs on ThreadManager, so execute returns without waiting for the app to
            // handle the message.
            ThreadManager.execute(new UnvarnishedMessageTask(this, unvarnishedMessage));
        } else {
            // A missing message is only logged; no ExtrasCommand or stats event is sent for it.
            LogUtil.error(tag, "");
        }
    }
}
