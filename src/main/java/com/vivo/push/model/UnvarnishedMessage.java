/*
 * Builds a pass-through message by parsing a JSON string with Gson and copying the parsed fields
 * into the new instance; unpackToJson serializes the instance back with Gson.
 */
package com.vivo.push.model;

import apkmanager.stringen.v1.StringDecryptor;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import com.vivo.push.util.LogUtil;

import java.util.Map;

/** A pass-through message: its JSON form is the fields by name. */
public final class UnvarnishedMessage {
    private long msgId;
    private int targetType;
    private String tragetContent;
    private String message;
    private Map<String, String> params;

    public UnvarnishedMessage(String json) {
        try {
            // Gson parses into a second instance and four fields are copied over; a null result,
            // as for null or empty input, leaves them at their defaults.
            UnvarnishedMessage parsed = new Gson().fromJson(json, UnvarnishedMessage.class);
            if (parsed != null) {
                this.targetType = parsed.targetType;
                this.tragetContent = parsed.tragetContent;
                this.message = parsed.message;
                this.params = parsed.params;
            }
        } catch (JsonParseException e) {
            LogUtil.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + json, e);
        }
    }

    public final void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public final int getTargetType() {
        return this.targetType;
    }

    public final String getTragetContent() {
        return this.tragetContent;
    }

    public final String unpackToJson() {
        return new Gson().toJson(this);
    }
}
