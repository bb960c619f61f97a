/*
 * Relays a feedback command. It reads the action, task, message and record ids plus a time from
 * the JSON and logs them. When the action id equals PushConfig.appId, it gives ClientManager a
 * bundle holding a FeedbackCmdMessage. Whether or not the ids match, it then broadcasts an intent
 * from ClientManager.createIntent that carries the same fields under the same keys. Any exception
 * ends the handler silently, and it returns true.
 */
package com.igexin.push.core.command;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.push.core.ClientManager;
import com.igexin.push.core.PushConfig;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackHandler extends BaseCommandHandler {

    @Override
    public final boolean handle(Object msg, JSONObject jsonObj) {
        String timeKey = StringDecryptor.decrypt("").intern();
        String idKey = StringDecryptor.decrypt("").intern();
        String messageIdKey = StringDecryptor.decrypt("").intern();
        String taskIdKey = StringDecryptor.decrypt("").intern();
        String actionIdKey = StringDecryptor.decrypt("").intern();
        String cmdKey = StringDecryptor.decrypt("").intern();
        try {
            // All five fields are read before anything is sent. One missing or mistyped field
            // stops both the local delivery and the broadcast; getLong, for example, needs a
            // number or numeric text.
            if (jsonObj.has(cmdKey) && jsonObj.getString(cmdKey).equals(StringDecryptor.decrypt("").intern())) {
                String actionId = jsonObj.getString(actionIdKey);
                String taskId = jsonObj.getString(taskIdKey);
                String messageId = jsonObj.getString(messageIdKey);
                String id = jsonObj.getString(idKey);
                long time = jsonObj.getLong(timeKey);
                LogHelper.log(
                        StringDecryptor.decrypt("").intern() + actionId
                                + StringDecryptor.decrypt("").intern() + taskId
                                + StringDecryptor.decrypt("").intern() + messageId);

                // appId 匹配时先交由 ClientManager 处理
                ClientManager cm = ClientManager.getInstance();
                String appId = PushConfig.appId;
                // Example: with appId "a1" and an action id of "a1", the message goes to
                // ClientManager and is also broadcast. With an action id of "b2", it is only
                // broadcast.
                if (appId != null && appId.equals(actionId)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(cmdKey, 10010);
                    bundle.putSerializable(StringDecryptor.decrypt("").intern(),
                            new FeedbackCmdMessage(taskId, messageId, id, time, 10006));
                    cm.handleBundle(bundle);
                }

                // 上报反馈
                Intent intent = ClientManager.createIntent();
                Bundle bundle = new Bundle();
                bundle.putInt(cmdKey, 10006);
                bundle.putString(actionIdKey, actionId);
                bundle.putString(taskIdKey, taskId);
                bundle.putString(messageIdKey, messageId);
                bundle.putString(idKey, id);
                bundle.putLong(timeKey, time);
                intent.putExtras(bundle);
                PushConfig.context.sendBroadcast(intent);
            }
        } catch (Exception e) {
        }
        return true;
    }
}
