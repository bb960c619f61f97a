/*
 * Parses an action into a ReportActionBean that holds the type, the action id and the follow-up
 * id. Execution hands that follow-up id, with the task id and message id, to the dispatcher when
 * it is non-empty. Otherwise execution has no effect. Both the parse and execute steps work only
 * on base bean fields, and prepareExecuteAction returns success unconditionally.
 */
package com.igexin.push.core.action2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.action3.ReportActionBean;
import com.igexin.push.core.state.PushDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 触发上报 action: do_action_id 非空时交由
 * {@link PushDispatcher#validateParams(String, String, String)} 继续处理.
 */
public final class ReportAction implements PushMessageInterface {

    @Override
    public final boolean executeAction(PushTaskBean task, BaseActionBean baseAction) {
        // A null task or a null action skips dispatch instead of throwing, and the method still
        // returns true.
        if (task != null && baseAction != null) {
            String d = baseAction.getDoActionId();
            // TextUtils.isEmpty treats null and "" alike, so both skip the dispatch.
            if (!TextUtils.isEmpty(d)) {
                PushDispatcher.getInstance();
                PushDispatcher.validateParams(task.getTaskId(), task.getMessageId(), baseAction.getDoActionId());
            }
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject jsonObject) {
        try {
            // Only base fields are set on the ReportActionBean. The action-id key and the
            // follow-up key are both required, because getString throws JSONException for a
            // missing key, and that makes the method return null.
            BaseActionBean baseActionBean = new ReportActionBean();
            baseActionBean.setType(StringDecryptor.decrypt("").intern());
            baseActionBean.setActionId(jsonObject.getString(StringDecryptor.decrypt("").intern()));
            baseActionBean.setDoActionId(jsonObject.getString(StringDecryptor.decrypt("").intern()));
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
