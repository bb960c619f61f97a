/*
 * Parses and runs an action that removes extensions by numeric id. parseAction reads a JSON array
 * of ints from a string-valued field into an ExtActionBean, together with the action id and the
 * follow-up id. executeAction casts the bean back to ExtActionBean and hands a non-empty id array
 * to GtcManager.removeExt under a fixed name. It then forwards a non-empty follow-up id to
 * PushDispatcher.validateParams. prepareExecuteAction returns success unconditionally.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.api.GtcManager;
import com.igexin.push.core.action3.ExtActionBean;
import com.igexin.push.core.state.PushDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExtRemoveAction implements PushMessageInterface {
    private static final String EMPTY = "";

    @Override
    public final boolean executeAction(PushTaskBean task, BaseActionBean baseAction) {
        if (task != null && baseAction != null) {
            // The cast relies on the bean having been built by parseAction; any other
            // BaseActionBean subtype throws ClassCastException.
            ExtActionBean extrRemoveBean = (ExtActionBean) baseAction;
            int[] ids = extrRemoveBean.ids;
            // A null or empty id array skips the removal, but the follow-up dispatch below still
            // runs.
            if (ids != null && ids.length > 0) {
                Arrays.toString(ids);
                GtcManager.getInstance().removeExt(StringDecryptor.decrypt("").intern(), extrRemoveBean.ids);
            }
        }
        if (!"".equals(baseAction.getDoActionId())) {
            PushDispatcher.getInstance();
            PushDispatcher.validateParams(task.getTaskId(), task.getMessageId(), baseAction.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject jsonObj) {
        String idsKey = StringDecryptor.decrypt("").intern();
        if (jsonObj.has(idsKey)) {
            try {
                // The ids field is read as a string and parsed again, so it must hold JSON array
                // text; for example "[3,7]" yields ids {3, 7}. A non-integer element makes getInt
                // throw, and the catch below turns that into a null result.
                JSONArray array = new JSONArray(jsonObj.getString(idsKey));
                // An empty array falls through to return null. The same happens for any exception
                // from a missing action-id or follow-up key. So a returned bean holds at least one
                // id.
                if (array.length() > 0) {
                    int[] ids = new int[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        ids[i] = array.getInt(i);
                    }
                    ExtActionBean extBean = new ExtActionBean();
                    extBean.setType(StringDecryptor.decrypt("").intern());
                    extBean.ids = ids;
                    extBean.setActionId(jsonObj.getString(StringDecryptor.decrypt("").intern()));
                    extBean.setDoActionId(jsonObj.getString(StringDecryptor.decrypt("").intern()));
                    return extBean;
                }
            } catch (Exception e) {
            }
            return null;
        }
        return null;
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
