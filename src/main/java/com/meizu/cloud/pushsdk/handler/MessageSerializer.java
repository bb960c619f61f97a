package com.meizu.cloud.pushsdk.handler;

/** A message in the string form that another package can read. */
public class MessageSerializer {

    public static String serialize(MessageV3 message) {
        return message.toJson().toString();
    }
}
