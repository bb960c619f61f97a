/*
 * Handles a cancel action for a push task. parseAction builds a CancelActionBean from JSON.
 * executeAction finds the task's row in the IdManager database and marks the matching in-memory
 * task in PushConfig.taskBeans stopped, deletes the row, cancels its notification via
 * PushConfig.notificationIds and drops a matching PushTaskCache record. If no notification was
 * cancelled and cancelAll is set, it clears all of the app's notifications and, for a supported
 * vendor manager, calls a static method on the vendor push client by reflection. A non-empty
 * follow-up action id is then reported to PushDispatcher, and the method always returns true.
 */
package com.igexin.push.core.action2;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.sdk.PushAssistant;
import com.igexin.log.LogHelper;
import com.igexin.push.core.IdManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.state.PushDispatcher;
import com.igexin.push.core.action3.CancelActionBean;
import com.igexin.push.core.cache.PushTaskCache;
import com.igexin.push.core.cache.PushRecord;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

public class VendorPushAction implements PushMessageInterface
{
    /**
     * Built once so every log line from this class carries the same prefix plus the class name.
     */
    private static final String logPrefix = new StringBuilder(
            StringDecryptor._se_v1("").intern()).append(VendorPushAction.class.getName()).toString();

    /**
     * Deletes the database rows whose task id column matches taskId; errors are logged, not
     * thrown.
     */
    private static void deleteTaskRecord(String taskId)
    {
        try
        {
            LogHelper.log(logPrefix + StringDecryptor._se_v1("").intern() + taskId);
            IdManager.Holder.getInstance().dbOperator.delete(StringDecryptor._se_v1("").intern(),
                    new String[] { StringDecryptor._se_v1("").intern() }, new String[] { taskId });
        }
        catch (Throwable e)
        {
            LogHelper.log(logPrefix + StringDecryptor._se_v1("").intern() + e.toString());
        }
    }

    @Override
    public boolean executeAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean)
    {
        String taskIdColumn = StringDecryptor._se_v1("").intern();
        String tableName = StringDecryptor._se_v1("").intern();
        CancelActionBean localCancelActionBean = (CancelActionBean) paramBaseActionBean;
        String taskId = localCancelActionBean.taskId;
        String notificationService = StringDecryptor._se_v1("").intern();
        NotificationManager localNotificationManager = (NotificationManager) PushConfig.context.getSystemService(notificationService);
        // Stays false unless one task notification is cancelled; the cancel-all fallback below
        // runs only while it is false.
        boolean notificationCancelled = false;
        // An empty or null taskId skips the lookup and goes straight to the cancel-all check.
        if (!TextUtils.isEmpty(taskId))
        {
            Cursor cursor = null;
            try
            {
                cursor = IdManager.Holder.getInstance().dbOperator.query(tableName, new String[] { taskIdColumn },
                        new String[] { taskId }, StringDecryptor._se_v1("").intern());
                if (cursor != null)
                {
                    String taskKey;
                    // Only the first matching row is read; its message id and the taskId form the
                    // key into PushConfig.taskBeans, and no row gives an empty key, so nothing is
                    // stopped.
                    if (cursor.moveToFirst())
                    {
                        String messageId = cursor.getString(cursor.getColumnIndex(StringDecryptor._se_v1("").intern()));
                        PushDispatcher.getInstance();
                        taskKey = PushDispatcher.buildKey(taskId, messageId);
                    }
                    else
                    {
                        taskKey = "";
                    }
                    if (!taskKey.equals(""))
                    {
                        PushTaskBean localPushTaskBean = PushConfig.taskBeans.get(taskKey);
                        // A task no longer held in memory leaves its row in place and no
                        // notification is cancelled.
                        if (localPushTaskBean != null)
                        {
                            localPushTaskBean.setStop(true);
                            try
                            {
                                LogHelper.log(logPrefix + StringDecryptor._se_v1("").intern() + taskId);
                                IdManager.Holder.getInstance().dbOperator.delete(tableName, new String[] { taskIdColumn }, new String[] { taskId });
                            }
                            catch (Throwable e)
                            {
                                LogHelper.log(logPrefix + StringDecryptor._se_v1("").intern() + e.toString());
                            }
                            String perActionId = String.valueOf(localPushTaskBean.getPerActionid());
                            // A notification is cancelled only when the task's per-action has the
                            // same type string passed to getSystemService and an id was recorded
                            // for this taskId.
                            if (!perActionId.equals(StringDecryptor._se_v1("").intern())
                                    && localPushTaskBean.getBaseAction(perActionId).getType().equals(notificationService)
                                    && PushConfig.notificationIds.containsKey(taskId))
                            {
                                localNotificationManager.cancel(PushConfig.notificationIds.get(taskId).intValue());
                                // The mapping is removed so the same notification id is not
                                // cancelled again for this task.
                                PushConfig.notificationIds.remove(taskId);
                                notificationCancelled = true;
                            }
                            try
                            {
                                // Reads the single record stored under this fixed key and removes
                                // it only when it belongs to this task; cache errors are ignored.
                                PushRecord localRecordPage = PushTaskCache.getInstance().get(Long.valueOf(11111111L));
                                if (localRecordPage != null && localRecordPage.getTaskId().equals(taskId))
                                    PushTaskCache.getInstance().remove(localRecordPage);
                            }
                            catch (Throwable e)
                            {
                            }
                        }
                    }
                }
            }
            catch (Throwable e)
            {
                // Any failure in the lookup resets the flag, so the cancel-all fallback can still
                // run.
                notificationCancelled = false;
            }
            finally
            {
                // The cursor is closed on every path, including after exceptions.
                if (cursor != null)
                    cursor.close();
            }
        }

        // Nothing was cancelled for this task: clear all notifications, including the vendor channel's
        try
        {
            // cancelAll comes from optBoolean, so it is false when the JSON omitted it.
            if (!notificationCancelled && localCancelActionBean.cancelAll)
            {
                LogHelper.log(logPrefix + StringDecryptor._se_v1("").intern());
                localNotificationManager.cancelAll();
                PushAssistant localPushAssistant = PushAssistant.getInstance();
                Context localContext = PushConfig.context;
                AbstractPushManager localAbstractPushManager = localPushAssistant.manager;
                // The vendor step runs only when a vendor manager exists and reports support;
                // otherwise only local notifications are cleared.
                if (localAbstractPushManager != null && localAbstractPushManager.isSupport())
                {
                    // The brand code picks which client to call: one value selects MiPushClient,
                    // another the Meizu PushManager, and any other brand gets no vendor call.
                    boolean useMiPush = localPushAssistant.manager.getBrandCode().equals(StringDecryptor._se_v1("").intern());
                    String invokeErrorPrefix = StringDecryptor._se_v1("").intern();
                    String methodName = StringDecryptor._se_v1("").intern();
                    if (useMiPush)
                    {
                        try
                        {
                            String registerCommand = MiPushClient.COMMAND_REGISTER;
                            // A null receiver means a static method taking a Context; a missing
                            // method or invocation error is only logged.
                            MiPushClient.class.getDeclaredMethod(methodName, Context.class).invoke(null, localContext);
                        }
                        catch (Throwable e)
                        {
                            LogHelper.log(invokeErrorPrefix + e.toString());
                        }
                        LogHelper.log(StringDecryptor._se_v1("").intern());
                    }
                    else if (localPushAssistant.manager.getBrandCode().equals(StringDecryptor._se_v1("").intern()))
                    {
                        try
                        {
                            PushManager.class.getDeclaredMethod(methodName, Context.class).invoke(null, localContext);
                        }
                        catch (Throwable e)
                        {
                            LogHelper.log(invokeErrorPrefix + e.toString());
                        }
                        LogHelper.log(StringDecryptor._se_v1("").intern());
                    }
                }
            }
        }
        catch (Throwable e)
        {
        }

        // Runs after every cancel path, so the follow-up action is reported even when nothing
        // matched.
        if (!paramBaseActionBean.getDoActionId().equals(""))
        {
            PushDispatcher.getInstance();
            PushDispatcher.validateParams(paramPushTaskBean.getTaskId(), paramPushTaskBean.getMessageId(), paramBaseActionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject jsonObject)
    {
        String taskIdKey = StringDecryptor._se_v1("").intern();
        String jSONKeyActionId = StringDecryptor._se_v1("").intern();
        String doActionIdKey = StringDecryptor._se_v1("").intern();
        BaseActionBean baseActionBean = null;

        try
        {
            // All three keys are required; otherwise the method falls through and returns null.
            if (jsonObject.has(doActionIdKey) && jsonObject.has(jSONKeyActionId) && jsonObject.has(taskIdKey))
            {
                CancelActionBean cancelActionBean = new CancelActionBean();
                cancelActionBean.setType(StringDecryptor._se_v1("").intern());
                cancelActionBean.setActionId(jsonObject.getString(jSONKeyActionId));
                cancelActionBean.setDoActionId(jsonObject.getString(doActionIdKey));
                cancelActionBean.taskId = jsonObject.getString(taskIdKey);
                // Missing or non-boolean values give false, so by default only the task's own
                // notification is cancelled.
                cancelActionBean.cancelAll = jsonObject.optBoolean(StringDecryptor._se_v1("").intern());
                baseActionBean = cancelActionBean;
                return baseActionBean;
            }
        }
        catch (Exception ex) {
        }

        return null;
    }

    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean)
    {
        // No preparation is needed, so execution can always proceed.
        ActionPrepareState result = ActionPrepareState.success;
        return result;
    }
}
