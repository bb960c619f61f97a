package com.igexin.push.core;

import android.content.Context;
import android.content.Intent;
import com.igexin.push.core.action2.ClientStopAction;
import com.igexin.push.core.action2.ExtRemoveAction;
import com.igexin.push.core.action2.PackageActionHandler;
import com.igexin.push.core.action2.RemoveTaskAction;
import com.igexin.push.core.action2.ReportAction;
import com.igexin.push.core.action2.StartActivityAction;
import com.igexin.push.core.action2.TimeWindowAction;
import com.igexin.push.core.action2.VendorPushAction;
import com.igexin.push.core.state.PushDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/** The push-task engine: parses a task's actions and runs them one after another. */
public final class PushCommander {
    private static final PushCommander INSTANCE = new PushCommander();
    private static volatile boolean active = true;

    private final PushMessageInterface[] kinds = {
            new ClientStopAction(), new ExtRemoveAction(), new PackageActionHandler(), new RemoveTaskAction(),
            new ReportAction(), new StartActivityAction(), new TimeWindowAction(), new VendorPushAction()};
    private final Map<BaseActionBean, PushMessageInterface> runners = new HashMap<>();
    private final Set<BaseActionBean> done = Collections.newSetFromMap(new IdentityHashMap<>());

    private PushCommander() {
    }

    public static PushCommander getInstance() {
        return INSTANCE;
    }

    public static boolean isActive() {
        return active;
    }

    /** Stops the push service of this process. */
    public void stopService() {
        active = false;
        Context context = PushConfig.context;
        context.stopService(new Intent(context, ProcessUtils.ProcessManager.getInstance().getServiceClass(context)));
    }

    /** A command of the host app, carried in the Intent's extras. */
    public void handleIntent(Intent intent) {
        if (intent.getExtras() != null) {
            PushDispatcher.handleCommand(intent.getExtras());
        }
    }

    /**
     * Reads the actions of a task (the message's array): each is parsed by the first action kind that
     * accepts it. The task is kept under its task and message ids, and its first action runs.
     */
    public boolean handleTask(JSONObject message, PushTaskBean bean) {
        JSONArray chain = null;
        for (Iterator<String> keys = message.keys(); chain == null && keys.hasNext(); ) {
            chain = message.optJSONArray(keys.next());
        }
        if (chain == null || bean == null) {
            return false;
        }
        for (int i = 0; i < chain.length(); i++) {
            JSONObject json = chain.optJSONObject(i);
            for (PushMessageInterface kind : kinds) {
                BaseActionBean action = json == null ? null : kind.parseAction(json);
                if (action != null) {
                    bean.getActions().add(action);
                    runners.put(action, kind);
                    break;
                }
            }
        }
        PushConfig.taskBeans.put(PushDispatcher.buildKey(bean.getTaskId(), bean.getMessageId()), bean);
        return !bean.getActions().isEmpty()
                && validate(bean.getTaskId(), bean.getMessageId(), bean.getActions().get(0).getActionId());
    }

    /** Runs the action {@code actionId} of the task kept under the two ids; each action runs once. */
    public boolean validate(String taskId, String messageId, String actionId) {
        PushTaskBean bean = PushConfig.taskBeans.get(PushDispatcher.buildKey(taskId, messageId));
        if (bean == null || bean.isStop()) {
            return false;
        }
        BaseActionBean action = bean.getBaseAction(actionId);
        PushMessageInterface kind = action == null ? null : runners.get(action);
        if (kind == null || !done.add(action)) {
            return false;
        }
        try {
            bean.setCurrentActionid(Integer.parseInt(actionId));
        } catch (NumberFormatException ignored) {
        }
        if (kind.prepareExecuteAction(bean, action) != PushMessageInterface.ActionPrepareState.success) {
            return false;
        }
        return kind.executeAction(bean, action);
    }
}
