/*
 * Acts on a click of a push notification: the command's notification item is converted to a
 * UPSNotificationMessage, and only when the command's request id equals this app's package name is
 * the notification cancelled, an ExtrasCommand sent through PushClient and the message's skip type
 * carried out. Skip types open a URL, bring the app forward through TopActivityLauncher on a new
 * thread, do nothing further, or start an intent parsed from a URI pinned to this package.
 * Successful paths queue a MessageClickReporter on ThreadManager, and putExtras copies the message
 * params into every intent launched here or in TopActivityLauncher.
 */
package com.vivo.push.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.ThreadManager;
import com.vivo.push.command.ExtrasCommand;
import com.vivo.push.command.NotificationCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NotificationConverter;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.PackageUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class SkipActionHandler extends BasePushHandler {
    public SkipActionHandler(PushCommand command) {
        super(command);
    }

    public static Context getHandlerContext(SkipActionHandler handler) {
        return handler.context;
    }

    /**
     * Package-level entry to putExtras, used by TopActivityLauncher to add the message params to
     * its intents; the raw Map is treated as String keys and String values.
     */
    public static Intent addParams(Intent intent, Map map) {
        return putExtras(intent, map);
    }

    /**
     * Copies each entry with a non-null key into the intent as a String extra, so a null value is
     * stored as a null extra. A null map or null entry set leaves the intent unchanged. The same
     * intent object is returned.
     */
    private static Intent putExtras(Intent intent, Map<String, String> map) {
        if (map != null) {
            if (map.entrySet() == null) {
                return intent;
            }
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (entry != null && entry.getKey() != null) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        return intent;
    }

    /**
     * Hands the report to ThreadManager as a MessageClickReporter built from this handler and the
     * message.
     */
    private void reportMessageClick(UPSNotificationMessage message) {
        ThreadManager.execute(new MessageClickReporter(this, message));
    }

    @Override
    public final void execute(PushCommand command) {
        // The cast means only NotificationCommand instances may reach this handler; any other
        // command type throws ClassCastException.
        NotificationCommand notificationCommand = (NotificationCommand) command;
        InsideNotificationItem item = notificationCommand.getNotificationItem();
        final String tag = StringDecryptor._se_v1("").intern();
        // Without a notification item there is nothing to convert, so the click is logged and
        // dropped.
        if (item == null) {
            LogUtil.debug(tag, StringDecryptor._se_v1("").intern());
            return;
        }

        UPSNotificationMessage message = NotificationConverter.convert(item);
        String value = notificationCommand.getRequestId();
        // Only a request id equal to this app's package name lets the click be acted on; otherwise
        // the else branch at the end just logs the message and the false result.
        boolean isOwnPackage = context.getPackageName().equals(value);
        if (isOwnPackage) {
            NotifyAdapterUtil.cancelNotify(context);
        }

        if (isOwnPackage) {
            // Before the skip action runs, an ExtrasCommand of type 1030 sends the message id, the
            // package name and, when non-empty, the package extra from PackageUtils to PushClient
            // under constant keys.
            ExtrasCommand extrasCommand = new ExtrasCommand(1030L);
            HashMap<String, String> extras = new HashMap<>();
            extras.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            value = String.valueOf(notificationCommand.getMsgId());
            extras.put(StringDecryptor._se_v1("").intern(), value);
            value = context.getPackageName();
            extras.put(StringDecryptor._se_v1("").intern(), value);
            String packageExtra = PackageUtils.getPackageExtra(context, context.getPackageName());
            if (!TextUtils.isEmpty(packageExtra)) {
                extras.put(StringDecryptor._se_v1("").intern(), packageExtra);
            }
            extrasCommand.setExtras(extras);
            PushClient.getInstance().sendCommand(extrasCommand);
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(String.valueOf(StringDecryptor._se_v1("").intern()));
            stringBuilder2.append(message.getSkipType());
            stringBuilder2.append(String.valueOf(StringDecryptor._se_v1("").intern()));
            LogUtil.debug(tag, stringBuilder2.toString());
            String targetPackage;
            // Types 1 to 4 each launch or skip launching and then report the click; any other
            // value is only logged.
            switch (message.getSkipType()) {
                case 2:
                    String skipContent = message.getSkipContent();
                    // Only content starting with one of the two accepted prefixes is parsed into a
                    // Uri and opened; anything else is logged and not launched, though the click
                    // is still reported.
                    if (skipContent.startsWith(StringDecryptor._se_v1("").intern()) ||
                            skipContent.startsWith(StringDecryptor._se_v1("").intern())) {
                        Uri uri = Uri.parse(skipContent);
                        Intent intent = new Intent(StringDecryptor._se_v1("").intern(), uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SkipActionHandler.putExtras(intent, message.getParams());
                        try {
                            // A launch failure, such as no activity able to handle the URI, is
                            // logged with the URI and the click is still reported.
                            context.startActivity(intent);
                        } catch (Exception e) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(String.valueOf(StringDecryptor._se_v1("").intern()));
                            stringBuilder.append(uri);
                            LogUtil.error(tag, stringBuilder.toString());
                        }
                    } else {
                        LogUtil.error(tag, StringDecryptor._se_v1("").intern());
                    }
                    reportMessageClick(message);
                    break;
                case 1:
                    // Task lookup and launch run on a plain new thread, and the click is reported
                    // at once without waiting for that thread.
                    final Thread thread = new Thread(new TopActivityLauncher(this, this.context, message.getParams()));
                    thread.start();
                    reportMessageClick(message);
                    break;
                case 3:
                    reportMessageClick(message);
                    break;
                case 4:
                    skipContent = message.getSkipContent();
                    try {
                        // URI_INTENT_SCHEME parses an intent: URI; a malformed string throws
                        // URISyntaxException, caught below, after which the click is still
                        // reported.
                        Intent intent = Intent.parseUri(skipContent, Intent.URI_INTENT_SCHEME);
                        targetPackage = intent.getPackage();
                        String separator = StringDecryptor._se_v1("").intern();
                        // Only intents aimed at this app may be started
                        if (!TextUtils.isEmpty(targetPackage) && !this.context.getPackageName().equals(targetPackage)) {
                            LogUtil.error(tag, StringDecryptor._se_v1("").intern() + this.context.getPackageName()
                                    + separator + intent.getPackage());
                            // Returning here, as the later refusals in this case also do, leaves
                            // the click unreported, unlike a launch that throws and is caught.
                            return;
                        }
                        String componentPackage;
                        if (intent.getComponent() == null) {
                            componentPackage = null;
                        } else {
                            componentPackage = intent.getComponent().getPackageName();
                        }
                        // The explicit component is checked the same way as the package, so an
                        // intent naming another app's class is refused even when no package is
                        // set.
                        if (!TextUtils.isEmpty(componentPackage) && !this.context.getPackageName().equals(componentPackage)) {
                            LogUtil.error(tag, StringDecryptor._se_v1("").intern() + this.context.getPackageName()
                                    + separator + intent.getPackage());
                            return;
                        }
                        // Clearing the selector and pinning the package keeps resolution among
                        // this app's own activities whatever the URI carried.
                        intent.setSelector(null);
                        intent.setPackage(this.context.getPackageName());
                        intent.addFlags(335544320);
                        SkipActionHandler.putExtras(intent, message.getParams());
                        // Resolved with MATCH_DEFAULT_ONLY; a match that is not exported is
                        // refused, while a null result still goes on to startActivity, whose
                        // exception the catch below logs.
                        final ActivityInfo activityInfo = intent.resolveActivityInfo(this.context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                        if (activityInfo != null && !activityInfo.exported) {
                            LogUtil.error(tag, StringDecryptor._se_v1("").intern() + activityInfo.toString());
                            return;
                        }
                        this.context.startActivity(intent);
                    } catch (Exception ex) {
                        LogUtil.error(tag, StringDecryptor._se_v1("").intern() + skipContent, ex);
                    }
                    reportMessageClick(message);
                    break;
                default:
                    // Unknown skip types launch nothing and do not report the click.
                    StringBuilder stringBuilder3 = new StringBuilder();
                    stringBuilder3.append(String.valueOf(StringDecryptor._se_v1("").intern()));
                    stringBuilder3.append(message.getSkipType());
                    LogUtil.error(tag, stringBuilder3.toString());
            }
        } else {
            StringBuilder stringBuilder1 = new StringBuilder();
            stringBuilder1.append(String.valueOf(StringDecryptor._se_v1("").intern()));
            stringBuilder1.append(message);
            stringBuilder1.append(String.valueOf(StringDecryptor._se_v1("").intern()));
            stringBuilder1.append(isOwnPackage);
            LogUtil.error(tag, stringBuilder1.toString());
        }
    }
}
