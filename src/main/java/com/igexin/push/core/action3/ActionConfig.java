/*
 * Holds the settings of one push action in public fields that other code reads and writes
 * directly, on top of BaseActionBean. The constructor seeds a default for most fields, and
 * setMaxAttempts is the one public method that checks its input, bounding the attempt limit. The
 * private accessors each read or assign a single field and add no checks of their own.
 */
package com.igexin.push.core.action3;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionConfig extends BaseActionBean {
    public String actionName;
    public String actionType;
    public boolean autoRetry;
    public String code;
    public String content;
    public int delay;
    public boolean enabled;
    public int flags;
    public String icon;
    public boolean lights;
    public String payload;
    public boolean vibrate;
    public String sourceId;
    public int startDelay;
    /**
     * Kept apart from maxAttempts: the constructor leaves this at 0, and nothing in this class
     * ties the two together.
     */
    public int retryCount;
    public int priority;
    public String taskId;
    public int mode;
    /**
     * Because this is a public field, a direct assignment bypasses the range check; only values
     * passed through setMaxAttempts are bounded.
     */
    public int maxAttempts;
    public boolean notify;
    public boolean silent;
    public boolean visible;
    public int timeout;
    public String title;
    public String targetId;
    public String label;
    public String sound;
    public String url;

    /**
     * Fields the constructor never assigns (enabled, retryCount, sourceId, taskId, targetId) keep
     * the Java defaults of false, 0 or null.
     */
    public ActionConfig() {
        // The boolean defaults split: autoRetry, notify, silent, vibrate and lights start true,
        // while visible starts false.
        this.autoRetry = true;
        this.notify = true;
        this.silent = true;
        this.title = null;
        this.content = null;
        this.priority = 0;
        // actionType and actionName end up holding the same interned string reference, so an
        // identity comparison between them holds until either one is reassigned.
        this.actionType = this.actionName = StringDecryptor._se_v1("").intern();
        // 3 is also the value setMaxAttempts falls back to for out-of-range input, so the default
        // and the fallback agree.
        this.maxAttempts = 3;
        this.startDelay = 0;
        // payload starts as an empty string rather than null, unlike title, content, url, icon,
        // sound, label and code, so getPayload on a fresh object never returns null.
        this.payload = "";
        // Besides maxAttempts, mode is the only int field given a non-zero default; priority,
        // startDelay, flags, timeout and delay are set to 0 explicitly.
        this.mode = 1;
        this.url = null;
        this.visible = false;
        this.icon = null;
        this.sound = null;
        this.flags = 0;
        this.label = null;
        this.code = null;
        this.vibrate = true;
        this.lights = true;
        this.timeout = 0;
        this.delay = 0;
    }

    private boolean isSilent() {
        return silent;
    }

    private int getStartDelay() {
        return startDelay;
    }

    private String getPayload() {
        return payload;
    }

    private void setActionName(String actionName) {
        this.actionName = actionName;
    }

    private void setVisible(boolean visible) {
        this.visible = visible;
    }

    private boolean isEnabled() {
        return enabled;
    }

    private void enable() {
        enabled = true;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    private void setActionType(String actionType) {
        this.actionType = actionType;
    }

    private void setLights(boolean lights) {
        this.lights = lights;
    }

    private String getActionName() {
        return actionName;
    }

    private void setFlags(int flags) {
        this.flags = flags;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    private String getActionType() {
        return actionType;
    }

    private void setDelay(int delay) {
        this.delay = delay;
    }

    private void setSound(String sound) {
        this.sound = sound;
    }

    private void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    private int getMaxAttempts() {
        return maxAttempts;
    }

    private void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    private void setCode(String code) {
        this.code = code;
    }

    private void setNotify(boolean notify) {
        this.notify = notify;
    }

    private int getMode() {
        return mode;
    }

    private void setPriority(int priority) {
        this.priority = priority;
    }

    private void setIcon(String icon) {
        this.icon = icon;
    }

    private void setSilent(boolean silent) {
        this.silent = silent;
    }

    private String getUrl() {
        return url;
    }

    private void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    private void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    private void setStartDelay(int startDelay) {
        this.startDelay = startDelay;
    }

    private void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    private boolean isVisible() {
        return visible;
    }

    private String getSound() {
        return sound;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private int getFlags() {
        return flags;
    }

    private void setContent(String content) {
        this.content = content;
    }

    private String getCode() {
        return code;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    private boolean hasLights() {
        return lights;
    }

    private int getDelay() {
        return delay;
    }

    private void setPayload(String payload) {
        this.payload = payload;
    }

    private String getIcon() {
        return icon;
    }

    private String getTaskId() {
        return taskId;
    }

    private String getSourceId() {
        return sourceId;
    }

    private String getTitle() {
        return title;
    }

    private String getContent() {
        return content;
    }

    private String getLabel() {
        return label;
    }

    private boolean isVibrate() {
        return vibrate;
    }

    private int getTimeout() {
        return timeout;
    }

    private int getPriority() {
        return priority;
    }

    private String getTargetId() {
        return targetId;
    }

    private int getRetryCount() {
        return retryCount;
    }

    private boolean isAutoRetry() {
        return autoRetry;
    }

    private boolean isNotify() {
        return notify;
    }

    /**
     * Accepts 0 through 4 inclusive and replaces anything else with 3 instead of clamping to the
     * nearest bound: 2 stays 2, 0 stays 0, 5 becomes 3 and -1 becomes 3.
     */
    public final void setMaxAttempts(int i) {
        if (i > 4 || i < 0) {
            this.maxAttempts = 3;
        } else {
            this.maxAttempts = i;
        }
    }
}
