package com.igexin.push.extension.mod;

import org.json.JSONObject;

/** One kind of push-task action: parsed from the task's JSON, prepared, then run. */
public interface PushMessageInterface {
    enum ActionPrepareState { success, wait, stop }

    boolean executeAction(PushTaskBean taskBean, BaseActionBean action);

    BaseActionBean parseAction(JSONObject json);

    ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean action);
}
