/*
 * A Runnable that calls onNotificationClicked with the handler's callback and context, both read
 * when it runs rather than when it is built.
 */
package com.vivo.push.task;

import com.vivo.push.model.UPSNotificationMessage;

/** Tells the app that one of its notifications was clicked. */
final class MessageClickReporter implements Runnable {
    private final SkipActionHandler handler;
    private final UPSNotificationMessage message;

    MessageClickReporter(SkipActionHandler handler, UPSNotificationMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public final void run() {
        this.handler.callback.onNotificationClicked(SkipActionHandler.getHandlerContext(this.handler), this.message);
    }
}
