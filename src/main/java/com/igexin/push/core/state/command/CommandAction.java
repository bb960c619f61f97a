/*
 * Takes payload messages whose content is a string. It parses that string as JSON, offers the JSON
 * to each command handler in turn, then builds a task bean from three ids in the same JSON and
 * passes both to PushDispatcher. Any other message is declined with false.
 */
package com.igexin.push.core.state.command;

import apkmanager.stringen.v1.StringDecryptor;
import com.igexin.log.LogHelper;
import com.igexin.push.core.command.BaseCommandHandler;
import com.igexin.push.core.command.BindAliasHandler;
import com.igexin.push.core.command.ConfigSyncHandler;
import com.igexin.push.core.command.FeedbackHandler;
import com.igexin.push.core.command.UnbindAliasHandler;
import com.igexin.push.core.state.ActionBase;
import com.igexin.push.core.state.PushDispatcher;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.message.PayloadMessage;
import org.json.JSONObject;

/**
 * Server commands and tasks: the JSON content of a payload message goes to each command handler, which acts on its
 * own, then to the task engine as a task with the message's ids.
 */
public class CommandAction extends ActionBase {
    /**
     * Every message reaches all four handlers in this order; their return values are ignored, so
     * each handler must itself check whether the JSON is its own command.
     */
    private final BaseCommandHandler[] handlers = {
            new BindAliasHandler(), new UnbindAliasHandler(), new ConfigSyncHandler(), new FeedbackHandler()};

    @Override
    public boolean process(Object message) {
        // Binary content and messages of other types are declined.
        if (!(message instanceof PayloadMessage) || !(((PayloadMessage) message).content instanceof String)) {
            return false;
        }
        // Malformed JSON, or an exception from a handler or from dispatch, is logged and gives
        // false; if a handler throws, no task is dispatched.
        try {
            JSONObject json = new JSONObject((String) ((PayloadMessage) message).content);
            for (BaseCommandHandler handler : handlers) {
                handler.handle(message, json);
            }
            PushTaskBean task = new PushTaskBean();
            // optString gives an empty string for a missing key, so the three ids are never null.
            task.setTaskId(json.optString(StringDecryptor.decrypt("").intern()));
            task.setMessageId(json.optString(StringDecryptor.decrypt("").intern()));
            task.setAppid(json.optString(StringDecryptor.decrypt("").intern()));
            PushDispatcher.handleTaskBean(json, task);
            return true;
        } catch (Exception e) {
            LogHelper.log(StringDecryptor.decrypt("").intern() + e);
            return false;
        }
    }
}
