/*
 * Decides whether a pushed message satisfies a rule written as a JSON string, and pulls a value
 * out of a message's notification JSON. matches first turns the rule text into a MessageRule
 * through parse, whose defaults make an absent title, content, target or task id place no limit; a
 * missing type or expire time makes the rule fail. It then checks expiry, title, content, task id
 * and the type-specific target in that order, stopping at the first failure. RuleParams separately
 * parses a name, value and extra from another JSON string.
 */
package com.meizu.cloud.pushsdk.handler.rule;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRule {

    /**
     * Expiry in epoch seconds. It stays 0 when the rule gives none, and matches then rejects
     * because the current time is always greater.
     */
    private int expireTime;

    /**
     * The sentinel "-1" means the rule is not tied to one task; matches skips the task-id check
     * while it holds.
     */
    private String taskId = String.valueOf(-1);

    private String title = "";

    private String content = "";

    /**
     * -1 means no type was given, which matches treats as a refusal; 1, 2 and 3 pick the message
     * field that target is searched in.
     */
    private int type = -1;

    /**
     * Substring searched for in the field picked by type; the empty default is contained in every
     * string, so it matches anything.
     */
    private String target = "";

    /**
     * Looks for the value first at two levels of nesting inside the notification JSON: an object
     * under one key, then the object under payloadKey, then the string under appKey. If that path
     * is missing or yields an empty string, the finally block retries appKey at the top level of
     * the same JSON. Returns null when the payload is empty or neither place yields a value. An
     * empty string found at the top level is returned as is.
     */
    public static String extractPayloadValue(MessageV3 messageV3) {
        String appKey = StringDecryptor._se_v1("").intern();
        String payloadKey = StringDecryptor._se_v1("").intern();
        String rResult = null;
        String payload = messageV3.getNotificationMessage();
        String tag = StringDecryptor._se_v1("").intern();
        if (!TextUtils.isEmpty(payload)) {
            try {
                JSONObject jsonObject = new JSONObject(payload);
                // getJSONObject throws when this key is absent, which lands in the catch and then
                // in the top-level fallback.
                JSONObject jsonRule = jsonObject.getJSONObject(StringDecryptor._se_v1("").intern());
                if (!jsonRule.isNull(payloadKey)) {
                    JSONObject tempJsonObject = jsonRule.getJSONObject(payloadKey);
                    if (!tempJsonObject.isNull(appKey)) {
                        rResult = tempJsonObject.getString(appKey);
                    }
                }
            } catch (JSONException e) {
                DebugLogger.e(tag, StringDecryptor._se_v1("").intern() + e.getMessage());
            } finally {
                // fall back to the key at the top level of the message
                if (TextUtils.isEmpty(rResult)) {
                    // Any failure here, including payload text that is not JSON at all, is
                    // swallowed, so the result stays whatever the first pass left.
                    try {
                        JSONObject jsonObject = new JSONObject(payload);
                        rResult = jsonObject.getString(appKey);
                    } catch (Exception e) {
                        // no fallback value present
                    }
                }
            }
        }
        DebugLogger.i(tag, StringDecryptor._se_v1("").intern() + rResult);
        return rResult;
    }

    /**
     * Returns true only when every check passes; each failing check logs and returns false at
     * once.
     */
    public static boolean matches(String taskMeta, MessageV3 messageV3) {
        MessageRule messageRule = parse(taskMeta);
        String str = StringDecryptor._se_v1("").intern() + messageRule;
        String tag = StringDecryptor._se_v1("").intern();
        DebugLogger.e(tag, str);
        // Compares whole seconds since the epoch with expireTime. With expireTime 100 and a clock
        // reading 101 seconds the rule has expired. The test is strictly greater, so at exactly
        // 100 it still passes.
        if (System.currentTimeMillis() / 1000 > messageRule.getExpireTime()) {
            str = StringDecryptor._se_v1("").intern();
            DebugLogger.e(tag, str);
            return false;
        }

        // These are plain substring tests: a rule title of "sale" matches a message titled "Summer
        // sale", and with no title in the rule the empty default matches every title.
        if (!messageV3.getTitle().contains(messageRule.getTitle())) {
            str = StringDecryptor._se_v1("").intern();
            DebugLogger.e(tag, str);
            return false;
        }
        if (!messageV3.getContent().contains(messageRule.getContent())) {
            str = StringDecryptor._se_v1("").intern();
            DebugLogger.e(tag, str);
            return false;
        }
        String defaultTaskId = String.valueOf(-1);
        if (!defaultTaskId.equals(messageRule.getTaskId())) {
            //only allow execute same task
            if (!messageRule.getTaskId().equals(messageV3.getTaskId())) {
                str = StringDecryptor._se_v1("").intern();
                DebugLogger.e(tag, str);
                return false;
            }
        }
        // Only types 1 to 3 compare the target. Any other value besides -1 finds no case, leaves
        // the switch and reaches the final return true, so the earlier checks alone decide.
        if(messageRule.getType() != -1) {
            switch (messageRule.getType()) {
                case 1:
                    if(messageV3.getActivity().contains(messageRule.getTarget()))
                        return true;
                    str = StringDecryptor._se_v1("").intern();
                    DebugLogger.e(tag, str);
                    return false;
                case 2:
                    if(messageV3.getWebUrl().contains(messageRule.getTarget()))
                        return true;
                    str = StringDecryptor._se_v1("").intern();
                    DebugLogger.e(tag, str);
                    return false;
                case 3:
                    // Type 3 converts the message to an MzPushMessage and searches its
                    // self-defined content string.
                    String selfDefineContentString = MzPushMessage.fromMessageV3(messageV3).getSelfDefineContentString();
                    if(selfDefineContentString.contains(messageRule.getTarget()))
                        return true;
                    str = StringDecryptor._se_v1("").intern();
                    DebugLogger.e(tag, str);
                    return false;
            }
        } else {
            // type not exist strategies refuse execute
            str = StringDecryptor._se_v1("").intern();
            DebugLogger.e(tag, str);
            return false;
        }
        return true;
    }

    /**
     * Builds a rule from the JSON text; keys that are absent or JSON null keep their defaults.
     * Exceptions are caught and only logged, so on text that is not JSON every field stays at its
     * default and matches then rejects, because the expire time is 0. A failure partway keeps the
     * fields read before it, since the keys are read in this order.
     */
    private static MessageRule parse(String taskMeta) {
        String targetKey = StringDecryptor._se_v1("").intern();
        String typeKey = StringDecryptor._se_v1("").intern();
        String contentKey = StringDecryptor._se_v1("").intern();
        String titleKey = StringDecryptor._se_v1("").intern();
        String taskIdKey = StringDecryptor._se_v1("").intern();
        String expireTimeKey = StringDecryptor._se_v1("").intern();
        MessageRule messageRule = new MessageRule();
        try {
            JSONObject jsonObject = new JSONObject(taskMeta);
            if (!jsonObject.isNull(expireTimeKey)) {
                messageRule.setExpireTime(jsonObject.getInt(expireTimeKey));
            }
            if (!jsonObject.isNull(taskIdKey)) {
                messageRule.setTaskId(jsonObject.getString(taskIdKey));
            }
            if (!jsonObject.isNull(titleKey)) {
                messageRule.setTitle(jsonObject.getString(titleKey));
            }
            if (!jsonObject.isNull(contentKey)) {
                messageRule.setContent(jsonObject.getString(contentKey));
            }
            if (!jsonObject.isNull(typeKey)) {
                messageRule.setType(jsonObject.getInt(typeKey));
            }
            if (!jsonObject.isNull(targetKey)) {
                messageRule.setTarget(jsonObject.getString(targetKey));
            }
        } catch (Exception e) {
            String message = StringDecryptor._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecryptor._se_v1("").intern(), message);
        }
        return messageRule;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + expireTime +
                StringDecryptor._se_v1("").intern() + taskId + "" +
                StringDecryptor._se_v1("").intern() + title + "" +
                StringDecryptor._se_v1("").intern() + content + "" +
                StringDecryptor._se_v1("").intern() + type + StringDecryptor._se_v1("").intern() + target +
                "";
    }

    /**
     * Parses three optional strings from a JSON text into public fields. Each stays null when the
     * text is empty or null, when its key is absent or JSON null, or when parsing fails before
     * reaching it.
     */
    public static class RuleParams {

        public String name;

        public String value;

        public String extra;

        public RuleParams(String taskMeta) {
            String extraKey = StringDecryptor._se_v1("").intern();
            String valueKey = StringDecryptor._se_v1("").intern();
            String nameKey = StringDecryptor._se_v1("").intern();

            if (!TextUtils.isEmpty(taskMeta)) {
                try {
                    JSONObject jsonObject = new JSONObject(taskMeta);
                    if (!jsonObject.isNull(nameKey)) {
                        setName(jsonObject.getString(nameKey));
                    }
                    if (!jsonObject.isNull(valueKey)) {
                        setValue(jsonObject.getString(valueKey));
                    }
                    if (!jsonObject.isNull(extraKey)) {
                        setExtra(jsonObject.getString(extraKey));
                    }
                } catch (JSONException e) {
                    String message = StringDecryptor._se_v1("").intern() + e.getMessage();
                    DebugLogger.e(StringDecryptor._se_v1("").intern(), message);
                }
            }
        }

        public String getExtra() {
            return extra;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        @Override
        public String toString() {
            return StringDecryptor._se_v1("").intern() + name + "" +
                    StringDecryptor._se_v1("").intern() + value + "" +
                    StringDecryptor._se_v1("").intern() + extra +
                    "";
        }
    }

}
