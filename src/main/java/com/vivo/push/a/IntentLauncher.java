/*
 * Delivers push commands to other packages by Intent. sendActionIntent sends to the push service,
 * first as a packed Bundle over a connected PushServiceChannel and otherwise, or when that send
 * fails, as an explicit Intent. sendToClient sends to a client app and adds a stored value, a
 * signature and the signer's public key. Both end in startOrBroadcast.
 */
package com.vivo.push.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;
import com.vivo.push.PushCommand;
import com.vivo.push.PushServiceChannel;
import com.vivo.push.security.SignerHolder;
import com.vivo.push.util.ClientServiceChecker;
import com.vivo.push.util.KeyEncoder;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PushConfigStore;

import java.util.List;

public final class IntentLauncher {
    /**
     * Throws on a null context so that callers log the failure. If startService throws, the
     * component is cleared and the Intent is broadcast, so it reaches receivers in the package the
     * caller set instead of one service class.
     */
    private static void startOrBroadcast(Context context, Intent intent) throws Exception {
        String tag = StringDecryptor.decrypt("").intern();
        if (context == null) {
            LogUtil.d(tag, StringDecryptor.decrypt("").intern());
            throw new Exception(StringDecryptor.decrypt("").intern());
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            LogUtil.error(tag, StringDecryptor.decrypt("").intern(), e);
            intent.setComponent(null);
            context.sendBroadcast(intent);
        }
    }

    public static void sendToClient(Context context, PushCommand pushCommand, String targetPackage) {
        String key = StringDecryptor.decrypt("").intern();
        String errorMessage = StringDecryptor.decrypt("").intern();
        try {
            // When the target has the command service, the service action and class are used.
            // Otherwise the Intent goes out only if hasReceiver finds a matching broadcast
            // receiver, and nothing is sent when it finds none.
            boolean receiverKnown = ClientServiceChecker.hasCommandService(context, targetPackage);
            String action = receiverKnown ? StringDecryptor.decrypt("").intern() : StringDecryptor.decrypt("").intern();
            if (TextUtils.isEmpty(targetPackage)) {
                LogUtil.error(context, errorMessage);
                throw new Exception(errorMessage);
            } else if (receiverKnown || hasReceiver(context, action, targetPackage)) {
                if (TextUtils.isEmpty(pushCommand.getPackageName())) {
                    pushCommand.setPackageName(context.getPackageName());
                }
                Intent intent = new Intent();
                intent.setFlags(1048576);
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.setPackage(targetPackage);
                intent.setClassName(targetPackage, receiverKnown ? StringDecryptor.decrypt("").intern() : StringDecryptor.decrypt("").intern());
                intent.putExtra(StringDecryptor.decrypt("").intern(), PushConfigStore.getInstance(context).getString(key));
                pushCommand.toIntent(intent);
                intent.putExtra(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                // Signs the key string with the device signer, then attaches the signer's public
                // key as Base64 so the receiver can check the signature.
                intent.putExtra(StringDecryptor.decrypt("").intern(), SignerHolder.getInstance(context).getSigner().sign(key));
                intent.putExtra(StringDecryptor.decrypt("").intern(), KeyEncoder.toBase64(SignerHolder.getInstance(context).getSigner().getPublicKey()));
                startOrBroadcast(context, intent);
            }
        } catch (Exception e) {
            // Any failure, including an empty target package, is logged here and not passed on to
            // the caller.
            LogUtil.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), e);
        }
    }

    public static void sendActionIntent(Context context, String targetPackage, PushCommand pushCommand) {
        // isSpecial picks the channel and, on the Intent fallback, the target service class.
        boolean primaryTarget = pushCommand.isSpecial();
        PushServiceChannel channel = PushServiceChannel.get(context, primaryTarget ? StringDecryptor.decrypt("").intern() : StringDecryptor.decrypt("").intern());
        boolean channelAvailable = channel.isConnected();
        if (TextUtils.isEmpty(pushCommand.getPackageName())) {
            pushCommand.setPackageName(context.getPackageName());
        }
        String tag = StringDecryptor.decrypt("").intern();
        // The channel is used only when it is connected and this app's package name differs from
        // the fixed name it is compared with. A failed send is logged and falls through to the
        // Intent path.
        if (channelAvailable && !StringDecryptor.decrypt("").intern().equals(context.getPackageName())) {
            BundleWrapper message = new BundleWrapper(pushCommand.getPackageName(), targetPackage, new Bundle());
            pushCommand.pack(message);
            if (channel.send(message.getBundle())) {
                return;
            }
            String failureMessage = StringDecryptor.decrypt("").intern();
            LogUtil.warn(tag, failureMessage);
            LogUtil.error(context, failureMessage);
        }
        // Fallback: an explicit Intent to the chosen class in targetPackage that carries the
        // command's fields; delivery errors are logged, not thrown.
        Intent intent = new Intent(StringDecryptor.decrypt("").intern());
        intent.setPackage(targetPackage);
        intent.setClassName(targetPackage, primaryTarget ? StringDecryptor.decrypt("").intern() : StringDecryptor.decrypt("").intern());
        pushCommand.toIntent(intent);
        try {
            startOrBroadcast(context, intent);
        } catch (Exception e) {
            LogUtil.error(tag, StringDecryptor.decrypt("").intern(), e);
        }
    }

    /**
     * True only when at least one receiver in targetPackage handles the action; a null or empty
     * result, or a failing query, logs a warning and gives false.
     */
    private static boolean hasReceiver(Context context, String action, String targetPackage) {
        String tag = StringDecryptor.decrypt("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(targetPackage);
        try {
            List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
            if (receivers != null) {
                if (receivers.size() > 0) {
                    return true;
                }
            }
            LogUtil.warn(tag, StringDecryptor.decrypt("").intern() + action + StringDecryptor.decrypt("").intern() + targetPackage);
            return false;
        } catch (Exception unused) {
            LogUtil.warn(tag, StringDecryptor.decrypt("").intern());
            return false;
        }
    }
}
