/*
 * Removes a stored task entry. executeAction builds a key from the task id and the message id with
 * PushDispatcher.buildKey, then removes that key from PushConfig.taskBeans. It logs the key and
 * any exception. parseAction needs only an action id and yields a plain BaseActionBean.
 * prepareExecuteAction returns success unconditionally.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.state.PushDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除离线任务 (rm) action: 将 PushConfig.taskBeans 中以 joinKeys(taskId, messageId) 为 key 的条目移除.
 */
public final class RemoveTaskAction implements PushMessageInterface {

    @Override
    public final boolean executeAction(PushTaskBean taskBean, BaseActionBean action) {
        PushDispatcher dispatcher = PushDispatcher.getInstance();
        // Removal only hits an entry stored under the same buildKey result for this task id and
        // message id.
        String key = dispatcher.buildKey(taskBean.getTaskId(), taskBean.getMessageId());
        LogHelper.log(StringDecryptor.decrypt("").intern() + key);
        try {
            // An exception from removal is logged and swallowed, so the method still returns true.
            PushConfig.taskBeans.remove(key);
        } catch (Exception e) {
            LogHelper.log(StringDecryptor.decrypt("").intern() + e.toString());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject jsonObject) {
        try {
            BaseActionBean baseActionBean = new BaseActionBean();
            // No follow-up id is parsed, and executeAction never calls validateParams, so this
            // action dispatches no further step.
            baseActionBean.setType(StringDecryptor.decrypt("").intern());
            baseActionBean.setActionId(jsonObject.getString(StringDecryptor.decrypt("").intern()));
            return baseActionBean;
        } catch (JSONException jsonException) {
            return null;
        }
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean action) {
        return ActionPrepareState.success;
    }
}
