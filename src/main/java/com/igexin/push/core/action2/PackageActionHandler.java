/*
 * Chooses a follow-up action by whether an Android package is installed. parseAction builds a
 * LaunchActionBean from the action id, a package name nested in a parameters object, and one or
 * both of two follow-up ids. executeAction checks the package through the PackageManager of
 * PushConfig.context. It then passes the installed-branch or missing-branch id to
 * PushDispatcher.validateParams. prepareExecuteAction returns success unconditionally.
 */
package com.igexin.push.core.action2;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action3.LaunchActionBean;
import com.igexin.push.core.state.PushDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class PackageActionHandler implements PushMessageInterface {
    /**
     * getPackageInfo throws for an unknown package. That exception, and any other one (a null
     * context included), is caught and reported as not installed.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            return PushConfig.context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final boolean executeAction(PushTaskBean task, BaseActionBean baseAction) {
        // The cast needs a LaunchActionBean such as the one parseAction returns.
        LaunchActionBean action = (LaunchActionBean) baseAction;
        String taskId = task.getTaskId();
        String messageId = task.getMessageId();
        // 按应用是否已安装选择不同的后续动作
        String cid;
        // Example: if the package is installed but only the missing-branch id was parsed,
        // installedDoActionId is null, and the method returns true without dispatching.
        if (isPackageInstalled(action.packageName)) {
            String installedId = action.installedDoActionId;
            if (installedId == null || installedId.equals("")) {
                return true;
            }
            PushDispatcher.getInstance();
            cid = action.installedDoActionId;
        } else {
            String missingId = action.missingDoActionId;
            if (missingId == null || missingId.equals("")) {
                return true;
            }
            PushDispatcher.getInstance();
            cid = action.missingDoActionId;
        }
        // Either branch reaches this point only with a non-empty id held in cid.
        PushDispatcher.validateParams(taskId, messageId, cid);
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject jsonObj) {
        String packageNameKey = StringDecryptor.decrypt("").intern();
        String parametersKey = StringDecryptor.decrypt("").intern();
        String actionIdKey = StringDecryptor.decrypt("").intern();
        String tag2Key = StringDecryptor.decrypt("").intern();
        String tag3Key = StringDecryptor.decrypt("").intern();
        try {
            // This check uses its own decrypted key plus the action-id key. If either is absent,
            // null is returned before any bean is built.
            if (!jsonObj.has(StringDecryptor.decrypt("").intern()) || !jsonObj.has(actionIdKey)) {
                return null;
            }
            LaunchActionBean action = new LaunchActionBean();
            action.setType(StringDecryptor.decrypt("").intern());
            action.setActionId(jsonObj.getString(actionIdKey));
            // A missing parameters object, or a missing package name inside it, returns null and
            // discards the partly filled bean.
            if (!jsonObj.has(parametersKey)) {
                return null;
            }
            JSONObject parameters = jsonObj.getJSONObject(parametersKey);
            if (!parameters.has(packageNameKey)) {
                return null;
            }
            action.packageName = parameters.getString(packageNameKey);
            // 必须包含 tag2 或 tag3 任一标记
            if (!jsonObj.has(tag2Key) && !jsonObj.has(tag3Key)) {
                return null;
            }
            // Each id that is present is stored. An absent one is left unset, and executeAction
            // skips dispatch for that branch if it is null.
            if (jsonObj.has(tag2Key)) {
                action.installedDoActionId = jsonObj.getString(tag2Key);
            }
            if (jsonObj.has(tag3Key)) {
                action.missingDoActionId = jsonObj.getString(tag3Key);
            }
            return action;
        } catch (Exception e) {
        }
        // Exceptions from reading the JSON also end here, so the caller sees a parse failure and a
        // missing field the same way.
        return null;
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
