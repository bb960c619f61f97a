/*
 * Turns notification push intents into shown notifications and follow-up actions. canHandle
 * filters intents by permission and by push id or a package extra, and parseMessageV3 turns an
 * accepted intent into a MessageV3. The Object-typed overrides of AbstractIntentHandler cast to
 * MessageV3 and pass to the typed methods below. buildNotification picks a notification class from
 * the message's style codes, and showNotification shows it and forwards the message.
 * resolveDisplayType yields an int code for bright-remind, ad-install and timed display.
 * scheduleAlarm and dispatchMessage build NotificationService intents, one fired later by
 * AlarmManager and the other sent at once through the PushCore dispatcher.
 */
package com.meizu.cloud.pushsdk.handler.action;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.PureImageNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.expandable.ExpandablePicNotification;
import com.meizu.cloud.pushsdk.notification.expandable.ExpandableStandardNotification;
import com.meizu.cloud.pushsdk.notification.expandable.ExpandableTextNotification;
import com.meizu.cloud.pushsdk.notification.expandable.ExpandableVideoNotification;
import com.meizu.cloud.pushsdk.notification.flyme.FlymePicNotification;
import com.meizu.cloud.pushsdk.notification.flyme.FlymeTextNotification;
import com.meizu.cloud.pushsdk.notification.flyme.FlymeStandardNotification;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.model.styleenum.BaseStyleModel;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageInstallUtils;
import com.meizu.cloud.pushsdk.util.ReportUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no fields of its own; context and MessageHandler come from the superclass. Every
 * Object-typed override casts straight to MessageV3, so any other non-null type fails with
 * ClassCastException.
 */
public class NotificationHandler extends AbstractIntentHandler {

    public NotificationHandler(Context paramContext, MessageHandler handler) {
        super(paramContext, handler);
    }
    /**
     * Reads the self-define content of the message as a JSON object and returns one string field
     * from it. Returns null when the content is empty, is not valid JSON, or lacks that field,
     * since getString throws JSONException for a missing key. buildNotification uses the result as
     * the builder's click package name.
     */
    private String getSelfDefineValue(MessageV3 messageV3){
        String selfDefineContent = MzPushMessage.fromMessageV3(messageV3).getSelfDefineContentString();
        if(!TextUtils.isEmpty(selfDefineContent)){
            try {
                return new JSONObject(selfDefineContent).getString(StringDecryptor.decrypt("").intern());
            } catch (JSONException e) {
                DebugLogger.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            }
        }
        return null;
    }
    @Override
    public int getProcessorType() {
        // Fixed processor type code reported by this handler.
        return 4;
    }

    @Override
    public NotificationCallback buildNotification(Object o) {
        return buildNotification((MessageV3) o);
    }

    /**
     * A null callback is skipped entirely: nothing is shown and the message is not forwarded.
     * Otherwise show runs before forwardMessage.
     */
    public void showNotification(MessageV3 messageV3, NotificationCallback notification) {
        if(notification != null) {
            notification.show(messageV3);
            forwardMessage(messageV3);
        }

    }

    @Override
    public void showNotification(Object o, NotificationCallback notification) {
        showNotification((MessageV3) o,notification);

    }

    /**
     * Accepts an intent only after the permission check on its target package passes. There are
     * two ways in: the action equals a fixed action and the push id equals a fixed value, or the
     * intent has no push id and its package extra names this same package.
     */
    @Override
    public boolean canHandle(Intent paramIntent) {
        String tag = StringDecryptor.decrypt("").intern();
        DebugLogger.i(tag, StringDecryptor.decrypt("").intern());
        String packageName = getTargetPackage(paramIntent);
        if (!checkPermission(0, packageName))
            return false;
        String action = paramIntent.getAction();
        // A matching action with a different push id does not return false here. It falls through
        // to the no-push-id check below.
        if (StringDecryptor.decrypt("").intern().equals(action)) {
            String selfDefineId = getPushId(paramIntent);
            if(StringDecryptor.decrypt("").intern().equals(selfDefineId)){
                return true;
            }
        }
        // Used when the intent has no push id at all. An empty or missing package extra, or one
        // naming another package, ends in false.
        if (TextUtils.isEmpty(getPushId(paramIntent))) {
            String paramString = paramIntent.getStringExtra(StringDecryptor.decrypt("").intern());
            if ((!TextUtils.isEmpty(paramString)) && isSamePackage(paramString)){
                DebugLogger.e(tag, StringDecryptor.decrypt("").intern());
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldHandle(Object message, String pushId) {
        return checkMessage((MessageV3) message, pushId);
    }

    @Override
    public void onAfterHandle(Object o) {
        reportDisplayed((MessageV3) o);
    }

    /**
     * Only a thin wrapper; the actual check is processMessage in the superclass.
     */
    public boolean checkMessage(MessageV3 messageV3, String pushId) {
        return processMessage(messageV3, pushId);
    }


    @Override
    public Object parseMessage(Intent paramIntent) {
        return parseMessageV3(paramIntent);
    }

    @Override
    public void onBeforeHandle(Object o) {
        reportClicked((MessageV3) o);
    }

    @Override
    public int getNotifyType(Object o) {
        return resolveDisplayType((MessageV3)o);
    }

    /**
     * Clicking leads to scheduling an alarm, which reads the message's time display setting. That
     * path needs getTimeDisplaySetting to be non-null.
     */
    @Override
    public void onClicked(Object o) {
        scheduleAlarm((MessageV3) o);
    }

    /**
     * The extra key holding the message body depends on the push id. One fixed push id selects one
     * key, and any other id, including null, selects the other. getStringExtra gives null if the
     * chosen extra is absent.
     */
    public MessageV3 parseMessageV3(Intent paramIntent) {
        String pushId = getPushId(paramIntent);
        String key;
        if(StringDecryptor.decrypt("").intern().equals(pushId)){
            key = StringDecryptor.decrypt("").intern();
        }else{
            key = StringDecryptor.decrypt("").intern();
        }
        String message = paramIntent.getStringExtra(key);
        // Passes this app's own package name as well as the intent's target package, plus the ids
        // and timestamps read from the intent.
        return MessageV3.parse(getContext().getPackageName(), getTargetPackage(paramIntent), getPushTimestamp(paramIntent),
                getDeviceId(paramIntent), getTaskId(paramIntent), getSeqId(paramIntent),
                message, isFlagSet(paramIntent), getTimestamp(paramIntent));
    }

    /**
     * Same identification fields as reportClicked; only the ReportUtil event differs.
     */
    public void reportDisplayed(MessageV3 messageV3){
        ReportUtil.onNotificationDisplayed(getContext(),messageV3.getUploadDataPackageName(),messageV3.getDeviceId(),messageV3.getTaskId(),messageV3.getSeqId(),
                messageV3.getPushTimestamp(),messageV3.getDelayedReportMillis());
    }

    public void reportClicked(MessageV3 messageV3){
        ReportUtil.onNotificationClicked(getContext(),messageV3.getUploadDataPackageName(),messageV3.getDeviceId(),messageV3.getTaskId(),messageV3.getSeqId(),
                messageV3.getPushTimestamp(),messageV3.getDelayedReportMillis());
    }

    /**
     * The click package is set on the builder before the MessageHandler's
     * updateNotificationBuilder hook runs, so the hook sees that value and can replace it. The
     * class is picked first by base style, then by inner style. For example, a matching base style
     * with an unknown inner style leaves notification null and ends in DefaultNotification.
     */
    public NotificationCallback buildNotification(MessageV3 messageV3){
        BaseNotification notification = null;
        PushNotificationBuilder builder = new PushNotificationBuilder(getContext());
        builder.setClickPackageName(getSelfDefineValue(messageV3));
        getHandler().updateNotificationBuilder(builder);
        NotificationStyle notificationStyle = messageV3.getNotificationStyle();
        String tag = StringDecryptor.decrypt("").intern();
        if(notificationStyle != null) {
            // In this base style the video inner style reuses ExpandableVideoNotification, the
            // same class the ANDROID branch uses.
            if (BaseStyleModel.FLYME.getCode() == messageV3.getNotificationStyle().getBaseStyle()) {
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == messageV3.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(tag,StringDecryptor.decrypt("").intern());
                    notification = new FlymeStandardNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == messageV3.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(tag,StringDecryptor.decrypt("").intern());
                    notification = new FlymeTextNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == messageV3.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(tag,StringDecryptor.decrypt("").intern());
                    notification = new FlymePicNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == messageV3.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(tag, StringDecryptor.decrypt("").intern());
                    notification = new ExpandableVideoNotification(getContext(), builder);
                }
            } else if (BaseStyleModel.PURE_PICTURE.getCode() == messageV3.getNotificationStyle().getBaseStyle()) {
                // The pure-picture base style ignores the inner style code.
                notification = new PureImageNotification(getContext(), builder);
                DebugLogger.i(tag, StringDecryptor.decrypt("").intern());
            }else if (BaseStyleModel.ANDROID.getCode() == messageV3.getNotificationStyle().getBaseStyle()) {
                if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == messageV3.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(tag,StringDecryptor.decrypt("").intern());
                    notification = new ExpandableStandardNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == messageV3.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(tag,StringDecryptor.decrypt("").intern());
                    notification = new ExpandableTextNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == messageV3.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(tag,StringDecryptor.decrypt("").intern());
                    notification = new ExpandablePicNotification(getContext(), builder);
                } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == messageV3.getNotificationStyle().getInnerStyle()) {
                    DebugLogger.i(tag, StringDecryptor.decrypt("").intern());
                    notification = new ExpandableVideoNotification(getContext(), builder);
                }
            }
        }
        // Reached for a null style, an unmatched base style, or an unmatched inner style, so the
        // method never returns null.
        if(notification == null){
            DebugLogger.e(tag,StringDecryptor.decrypt("").intern());
            notification = new DefaultNotification(getContext(),builder);
        }
        return notification;
    }

    @Override
    public void onDeleted(Object message) {
        dispatchMessage((MessageV3) message);
    }

    @Override
    public boolean shouldNotify(Object message) {
        return isPackageInstalled((MessageV3) message);
    }

    public boolean isPackageInstalled(MessageV3 paramMessageV3) {
        String targetPackage = paramMessageV3.getUriPackageName();
        // 如果没有传递包名则默认为true
        if (!TextUtils.isEmpty(targetPackage)) {
            // A non-empty package name is checked against the installed packages.
            return MzSystemUtils.isPackageInstalled(getContext(), targetPackage);
        }
        return true;
    }

    /**
     * Branches are tried in priority order and are exclusive, and 0 means none applied. Bright
     * remind with the screen not interactive gives 4. Otherwise an ad option with an install
     * package can give 5. Otherwise timed display gives 1, 2 or 3. A message with an ad install
     * package never reaches the timed-display branch, even when it ends with 0.
     */
    public int resolveDisplayType(MessageV3 paramMessageV3) {
        int displayType = 0;
        BrightRemindSetting brightRemindSetting = paramMessageV3.getBrightRemindSetting();
        if (brightRemindSetting != null && paramMessageV3.getBrightRemindSetting().getIsBrightRemind() && !MzSystemUtils.isInteractive(getContext())) {
            displayType = 4;
        } else if (paramMessageV3.getAdvertisementOption() != null && !TextUtils.isEmpty(paramMessageV3.getAdvertisementOption().getAdInstallPackage())) {
            // The install time is looked up for getAdPackage, while the branch condition and the
            // report use getAdInstallPackage.
            long installTime = PackageInstallUtils.getInstallTime(getContext(), paramMessageV3.getAdvertisementOption().getAdPackage());
            DebugLogger.i(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + installTime);
            // 1209600000 ms = 14 days
            if (installTime != 0 && (installTime + 1209600000L > System.currentTimeMillis())) {
                displayType = 5;
                ReportUtil.onAdInstallDisplayed(getContext(), paramMessageV3.getAdvertisementOption().getAdInstallPackage(), paramMessageV3.getDeviceId(), paramMessageV3.getTaskId(), paramMessageV3.getSeqId(),
                        paramMessageV3.getPushTimestamp());
            }
        } else if (paramMessageV3.getTimeDisplaySetting() != null && paramMessageV3.getTimeDisplaySetting().isTimeDisplay()) {
            Context context;
            int value;
            String taskId;
            String deviceId;
            String key;
            // Times are epoch-millisecond strings parsed with Long.valueOf, and the comparisons
            // are strict. Example: with start 1000, end 5000 and now 6000 the result is 1; with
            // now 3000 it is 2; with now 500 it is 3. When now equals end exactly, the start check
            // decides.
            if (System.currentTimeMillis() > Long.valueOf(paramMessageV3.getTimeDisplaySetting().getEndShowTime())) {
                displayType = 1;
                context = getContext();
                value = 2200;
                taskId = paramMessageV3.getTaskId();
                deviceId = paramMessageV3.getDeviceId();
                key = StringDecryptor.decrypt("").intern();
            } else if (System.currentTimeMillis() > Long.valueOf(paramMessageV3.getTimeDisplaySetting().getStartShowTime())) {
                displayType = 2;
                context = getContext();
                value = 2201;
                taskId = paramMessageV3.getTaskId();
                deviceId = paramMessageV3.getDeviceId();
                key = StringDecryptor.decrypt("").intern();
            } else {
                displayType = 3;
                context = getContext();
                value = 2202;
                taskId = paramMessageV3.getTaskId();
                deviceId = paramMessageV3.getDeviceId();
                key = StringDecryptor.decrypt("").intern();
            }
            // Each timed branch assigns every local, so exactly one report with code 2200, 2201 or
            // 2202 is sent.
            ReportUtil.onTimeDisplayAction(context, key, value, taskId, deviceId);
        }
        return displayType;
    }

    /**
     * The alarm later starts NotificationService in the message's package with the message
     * attached.
     */
    public void scheduleAlarm(MessageV3 paramMessageV3) {
        AlarmManager alarmManager = (AlarmManager) this.getContext().getSystemService(StringDecryptor.decrypt("").intern());
        Intent intent = new Intent(this.getContext(), NotificationService.class);
        intent.setPackage(paramMessageV3.getPackageName());
        intent.addCategory(paramMessageV3.getPackageName());
        // Appending the current time makes the data URI unique. Intent equality includes data, so
        // request code 0 does not match an earlier PendingIntent.
        intent.setData(Uri.parse(StringDecryptor.decrypt("").intern() + System.currentTimeMillis()));
        intent.putExtra(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        intent.setAction(StringDecryptor.decrypt("").intern());
        intent.putExtra(StringDecryptor.decrypt("").intern(), paramMessageV3);
        intent.putExtra(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        // FLAG_ONE_SHOT is the default, and it is replaced by FLAG_IMMUTABLE rather than combined
        // with it when the MinSdkChecker check passes.
        int flag = PendingIntent.FLAG_ONE_SHOT;

        if (MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pIntent = PendingIntent.getService(this.getContext(), 0, intent, flag);

        String startShowTime = paramMessageV3.getTimeDisplaySetting().getStartShowTime();
        SimpleDateFormat format = new SimpleDateFormat(StringDecryptor.decrypt("").intern());
        String timeFormat = (!TextUtils.isEmpty(startShowTime)) ? format.format(new Date(Long.valueOf(startShowTime)))
                : null;
        // The wall-clock delay until start is added to elapsedRealtime, moving the target onto the
        // elapsed-realtime clock. Example: a start 60000 ms away fires at elapsedRealtime() +
        // 60000. A start already past gives a negative delay, and AlarmManager fires past trigger
        // times immediately.
        long runtimeMillis = Long.valueOf(startShowTime) - System.currentTimeMillis();
        // Integer division, so the logged delay is whole seconds, followed by the formatted start
        // time.
        String logMessage = StringDecryptor.decrypt("").intern() + runtimeMillis / 1000 + StringDecryptor.decrypt("").intern() + timeFormat;
        String tag = StringDecryptor.decrypt("").intern();
        DebugLogger.i(tag, logMessage);
        // From KITKAT on, set() may be deferred and batched, so setExact is used to keep the start
        // time. A null AlarmManager schedules nothing and logs nothing.
        if (alarmManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DebugLogger.i(tag, StringDecryptor.decrypt("").intern());
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + runtimeMillis, pIntent);
        } else if (alarmManager != null) {
            DebugLogger.i(tag, StringDecryptor.decrypt("").intern());
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + runtimeMillis, pIntent);
        }
    }

    /**
     * Builds the service intent with the same steps as scheduleAlarm, with a unique time-stamped
     * URI. It sends the intent at once instead of by alarm, tagged with the upload-data package.
     */
    public void dispatchMessage(MessageV3 paramMessageV3){
        Intent intent = new Intent(this.getContext(), NotificationService.class);
        intent.setPackage(paramMessageV3.getPackageName());
        intent.addCategory(paramMessageV3.getPackageName());
        intent.setData(Uri.parse(StringDecryptor.decrypt("").intern() + System.currentTimeMillis()));
        intent.putExtra(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        intent.setAction(StringDecryptor.decrypt("").intern());
        intent.putExtra(StringDecryptor.decrypt("").intern(), paramMessageV3);
        intent.putExtra(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        com.meizu.cloud.pushsdk.handler.action.dispatch.IntentDispatcher dispatcher = com.meizu.cloud.pushsdk.PushCore.getInstance(getContext()).getIntentDispatcher();
        // Without a dispatcher from PushCore the intent is silently dropped.
        if(dispatcher != null){
            dispatcher.dispatch(intent, paramMessageV3.getUploadDataPackageName());
        }

    }
}
