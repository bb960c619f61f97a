/*
 * Builds a JSON feedback record for a push task's action and sends it over the push link. Each
 * public entry point fills its own fields, then send adds the client id and current time and wraps
 * the JSON text in a SimpleDataMessage. It hands that message to the push controller under a key
 * made of a fixed prefix and the task id.
 */
package com.igexin.sdk.main;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.IdManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.message.DataMessage;
import com.igexin.push.net.message.SimpleDataMessage;
import org.json.JSONException;
import org.json.JSONObject;

/** Reports to the server how each push-task action went. */
public final class FeedbackImpl {
    private static final FeedbackImpl INSTANCE = new FeedbackImpl();

    private FeedbackImpl() {
    }

    public static FeedbackImpl getInstance() {
        return INSTANCE;
    }

    public void feedbackMessageAction(PushTaskBean task, String actionId) {
        // Short form: the result field gets a fixed default string.
        feedbackMessageAction(task, actionId, StringDecryptor._se_v1("").intern());
    }

    public void feedbackMessageAction(PushTaskBean task, String actionId, String result) {
        JSONObject json = new JSONObject();
        try {
            // A failed put is swallowed, so the later fields are left out but the record is still
            // sent.
            json.put(StringDecryptor._se_v1("").intern(), task.getTaskId());
            json.put(StringDecryptor._se_v1("").intern(), task.getMessageId());
            json.put(StringDecryptor._se_v1("").intern(), task.getAppid());
            json.put(StringDecryptor._se_v1("").intern(), actionId);
            json.put(StringDecryptor._se_v1("").intern(), result);
        } catch (JSONException ignored) {
        }
        send(json, task.getTaskId());
    }

    /** Feedback of a message that came through a vendor channel. */
    public void feedbackMultiBrandMessageAction(JSONObject json, String actionId) {
        try {
            // Writes into the caller's JSONObject, so after the call it also holds the action id,
            // client id and time.
            json.put(StringDecryptor._se_v1("").intern(), actionId);
        } catch (JSONException ignored) {
        }
        // Here the key's id is read from the caller's JSON instead of from a task bean.
        send(json, json.optString(StringDecryptor._se_v1("").intern()));
    }

    private void send(JSONObject json, String key) {
        try {
            json.put(StringDecryptor._se_v1("").intern(), PushConfig.clientId);
            json.put(StringDecryptor._se_v1("").intern(), System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        DataMessage message = new SimpleDataMessage();
        message.flags = 128;
        message.packetId = (int) System.currentTimeMillis();
        message.content = json.toString();
        message.extraText = PushConfig.clientId;
        IdManager.Holder.getInstance().pushController.sendMessage(
                StringDecryptor._se_v1("").intern() + key, message, false);
    }
}
