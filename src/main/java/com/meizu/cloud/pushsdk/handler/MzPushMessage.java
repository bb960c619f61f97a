/*
 * Copies a MessageV3's self-defined content into the message the app receives; the content stays
 * an empty string unless fromMessageV3 sets it.
 */
package com.meizu.cloud.pushsdk.handler;

/** A push message as the app sees it. */
public class MzPushMessage {
    private String selfDefineContentString = "";

    public static MzPushMessage fromMessageV3(MessageV3 messageV3) {
        MzPushMessage message = new MzPushMessage();
        message.selfDefineContentString = messageV3.getSelfDefineContent();
        return message;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
