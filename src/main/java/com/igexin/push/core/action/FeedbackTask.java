/*
 * Replays stored feedback records. execute loads a JSON object keyed by task id from
 * JsonPrefsStore and adds the app id to each record. It passes each record to FeedbackImpl
 * together with one of the record's own string fields, removes that key, and saves the store once
 * the loop ends.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.connect.JsonPrefsStore;
import com.igexin.push.task.BaseTask;
import com.igexin.sdk.main.FeedbackImpl;

import java.util.Iterator;

import org.json.JSONObject;

final class FeedbackTask extends BaseTask {
    public final SdkLifecycleHandler handler;

    public FeedbackTask(SdkLifecycleHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void execute() {
        try {
            JsonPrefsStore jsonPrefsStore = new JsonPrefsStore(PushConfig.context);
            JSONObject allObject = jsonPrefsStore.load();
            if (allObject == null)
                return;
            Iterator<String> keys = allObject.keys();
            while (keys.hasNext()) {
                String taskid = keys.next();
                // A value that is not an object makes getJSONObject throw, which skips the
                // remaining keys and the save below.
                JSONObject json = allObject.getJSONObject(taskid);
                LogHelper.log(StringDecryptor.decrypt("").intern() + taskid);
                json.put(StringDecryptor.decrypt("").intern(), PushConfig.appId);
                FeedbackImpl.getInstance().feedbackMultiBrandMessageAction(json, json.getString(StringDecryptor.decrypt("").intern()));
                // Removing through the iterator is the way to drop keys while iterating without
                // breaking the loop.
                keys.remove();
            }
            // Save runs only after every record was handled; any exception above jumps straight to
            // the log in the catch.
            jsonPrefsStore.save();
        } catch (Throwable throwable) {
            LogHelper.log(StringDecryptor.decrypt("").intern() + throwable.toString());
        }
    }
}
