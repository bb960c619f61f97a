/*
 * Runs a stop action. parseAction turns a JSON object into a BaseActionBean that holds the type,
 * the action id and a follow-up id. executeAction clears the SettingsStore enabled flag. When a
 * follow-up id is present, it also passes the task id, the message id and that follow-up id to
 * PushDispatcher.validateParams. prepareExecuteAction accepts every action without checks.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.connect.SettingsStore;
import com.igexin.push.core.state.PushDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端停止 (client_stop) action: 将 SettingsStore 的 enabled 标记设为 false.
 */
public final class ClientStopAction implements PushMessageInterface {

    public static final String EMPTY = "";

    @Override
    public final boolean executeAction(PushTaskBean taskBean, BaseActionBean action) {
        // The flag is cleared before the follow-up check, so it ends up false even when no
        // follow-up id was given.
        SettingsStore.getInstance().setEnabledFlag(false);

        String doActionId = action.getDoActionId();
        // getDoActionId must be non-null here, since equals is called on it; an empty id means no
        // follow-up step is dispatched.
        if (!doActionId.equals("")) {
            // The instance returned is discarded; validateParams is invoked statically on the
            // class.
            PushDispatcher.getInstance();
            PushDispatcher.validateParams(taskBean.getTaskId(),
                    taskBean.getMessageId(), action.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject jsonObject) {
        String actionIdKey = StringDecryptor.decrypt("").intern();
        String tag2Key = StringDecryptor.decrypt("").intern();
        try {
            // Both the follow-up key and the action-id key must be present or null is returned.
            // The type key is not checked first, so if it is missing getString throws
            // JSONException, and the method also returns null.
            if (!jsonObject.has(tag2Key) || !jsonObject.has(actionIdKey)) {
                return null;
            }
            BaseActionBean action = new BaseActionBean();
            action.setType(jsonObject.getString(StringDecryptor.decrypt("").intern()));
            action.setActionId(jsonObject.getString(actionIdKey));
            action.setDoActionId(jsonObject.getString(tag2Key));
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
