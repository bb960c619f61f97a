package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

/** Takes the push Intents of one kind. */
public interface IntentHandler {

    boolean handle(Intent intent);

    boolean canHandle(Intent intent);

    int getProcessorType();
}
