/*
 * Opens a time window. parseAction builds a TimedActionBean with the type, the action id, the
 * follow-up id and a delay in seconds. executeAction sets the SettingsStore enabled flag, computes
 * an end time from the current clock plus the delay, and stores it in PushConfig.timeWindowEnd.
 * SettingsStore.saveTimeWindowEnd runs only when that end time differs from the stored one. The
 * follow-up id is parsed but not dispatched by this class.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.codec.TaskExecutor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action3.TimedActionBean;
import com.igexin.push.core.connect.SettingsStore;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间窗口 (time_window) action: 将 enabled 标记置 true, 并把 timeWindowEnd 设为 now + delay.
 */
public final class TimeWindowAction implements PushMessageInterface {

    public static final String EMPTY = "";

    @Override
    public final boolean executeAction(PushTaskBean taskBean, BaseActionBean action) {
        // The cast requires a TimedActionBean, as parseAction returns.
        TimedActionBean timedAction = (TimedActionBean) action;
        // 新到期时间 = now + delay (秒 * 1000 毫秒)
        long endAt = System.currentTimeMillis() + timedAction.delaySeconds * 1000L;
        SettingsStore.getInstance().setEnabledFlag(true);
        SettingsStore store = SettingsStore.getInstance();
        // Only a changed value triggers the save. The field is assigned before saveTimeWindowEnd
        // is called.
        if (PushConfig.timeWindowEnd != endAt) {
            PushConfig.timeWindowEnd = endAt;
            // 到期时间变化时提交 SettingsStore 的后台任务
            store.saveTimeWindowEnd();
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject jsonObject) {
        String actionIdKey = StringDecryptor.decrypt("").intern();
        String tag2Key = StringDecryptor.decrypt("").intern();
        String delayKey = StringDecryptor.decrypt("").intern();
        try {
            // All three keys are required, and the absence of any one returns null.
            if (!jsonObject.has(tag2Key) || !jsonObject.has(actionIdKey)
                    || !jsonObject.has(delayKey)) {
                return null;
            }
            TimedActionBean action = new TimedActionBean();
            action.setType(jsonObject.getString(StringDecryptor.decrypt("").intern()));
            action.setActionId(jsonObject.getString(actionIdKey));
            action.setDoActionId(jsonObject.getString(tag2Key));
            if (jsonObject.has(delayKey)) {
                // The delay is read as a string and parsed with Long.valueOf, so "45" means 45
                // seconds. Non-numeric text throws NumberFormatException, which the JSONException
                // handler does not catch, so it reaches the caller.
                action.delaySeconds = Long.valueOf(jsonObject.getString(delayKey));
            }
            return action;
        } catch (JSONException jsonException) {
            return null;
        }
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean action) {
        return ActionPrepareState.success;
    }
}
