/*
 * Holds a task's ids, its ordered list of actions and a cursor over that list. setCurrentActionid
 * moves the cursor and keeps the one before in perActionid, and getBaseAction finds an action by
 * its id. The list is created once and handed out as is, so callers fill it in place.
 */
package com.igexin.push.extension.mod;

import java.util.ArrayList;
import java.util.List;

/** A push task from the server: its ids and its chain of actions. */
public class PushTaskBean {
    private String taskId;
    private String messageId;
    private String appid;
    private String id;
    private int currentActionid;
    private int perActionid;
    private boolean stop;
    private final List<BaseActionBean> actions = new ArrayList<>();

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCurrentActionid() {
        return currentActionid;
    }

    /** Moves to an action; the one before becomes the previous action. */
    public void setCurrentActionid(int currentActionid) {
        // Example: if the current id is 3, calling with 5 leaves previous 3 and current 5; calling
        // with 5 again makes previous 5 as well. Both start at zero.
        this.perActionid = this.currentActionid;
        this.currentActionid = currentActionid;
    }

    public int getPerActionid() {
        return perActionid;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public List<BaseActionBean> getActions() {
        return actions;
    }

    public BaseActionBean getBaseAction(String actionId) {
        // Linear search that returns the first match or null; a null actionId throws, while
        // actions whose own id is null never match.
        for (BaseActionBean action : actions) {
            if (actionId.equals(action.getActionId())) {
                return action;
            }
        }
        return null;
    }
}
