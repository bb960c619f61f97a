/*
 * Process-wide singleton that routes each push Intent through a fixed chain of thirteen
 * IntentHandlers, all built with the app's MessageHandler. It also owns the notification display
 * and intent dispatcher, which its constructor makes once. setMessageHandler swaps in a whole new
 * chain, and handle reads the current chain under the same lock before walking it.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.action.NotificationClickHandler;
import com.meizu.cloud.pushsdk.handler.action.NotificationHandler;
import com.meizu.cloud.pushsdk.handler.action.PushIdHandler;
import com.meizu.cloud.pushsdk.handler.action.PushSwitchHandler;
import com.meizu.cloud.pushsdk.handler.action.ThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.action.dispatch.IntentDispatcher;
import com.meizu.cloud.pushsdk.handler.intent.ClickMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.NotificationCancelHandler;
import com.meizu.cloud.pushsdk.handler.intent.ReportHandler;
import com.meizu.cloud.pushsdk.handler.notify.NotificationDisplay;
import com.meizu.cloud.pushsdk.handler.status.PushMessageHandler;
import com.meizu.cloud.pushsdk.handler.status.RegisterStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.SubAliasStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.SubTagsStatusHandler;
import com.meizu.cloud.pushsdk.handler.status.SwitchStatusHandler;
import com.meizu.cloud.pushsdk.logging.PushLogger;

import java.util.Arrays;
import java.util.List;

/** The push client's core: its logger, its intent handlers in the order of their types, and the app's callbacks. */
public class PushCore {
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static PushCore instance;
    private final Context context;
    private final NotificationDisplay notificationDisplay;
    private final IntentDispatcher intentDispatcher;
    private List<IntentHandler> handlers;

    private PushCore(Context context) {
        // The application context is kept because the instance lives for the process and must not
        // hold on to the Service or other caller that first asked for it.
        this.context = context.getApplicationContext();
        PushLogger.getInstance().init(this.context);
        this.notificationDisplay = new NotificationDisplay(this.context);
        this.intentDispatcher = new IntentDispatcher(this.context);
        // Installs a chain with a null callback so handle works before the app calls
        // setMessageHandler.
        setMessageHandler(null);
    }

    /**
     * Synchronized so simultaneous first calls build one instance; later calls ignore their
     * context.
     */
    public static synchronized PushCore getInstance(Context context) {
        if (instance == null) {
            instance = new PushCore(context);
        }
        return instance;
    }

    /** The app hands in its callbacks here. */
    public synchronized void setMessageHandler(MessageHandler messageHandler) {
        // The list order is the matching order, since handle stops at the first handler that takes
        // the Intent.
        handlers = Arrays.<IntentHandler>asList(
                new NotificationClickHandler(context, messageHandler),
                new NotificationHandler(context, messageHandler),
                new ThroughMessageHandler(context, messageHandler),
                new PushIdHandler(context, messageHandler),
                new PushSwitchHandler(context, messageHandler),
                new ClickMessageHandler(context, messageHandler),
                new SwitchStatusHandler(context, messageHandler),
                new RegisterStatusHandler(context, messageHandler),
                new SubTagsStatusHandler(context, messageHandler),
                new SubAliasStatusHandler(context, messageHandler),
                new PushMessageHandler(context, messageHandler),
                new ReportHandler(context, messageHandler),
                new NotificationCancelHandler(context, messageHandler));
    }

    /** Hands the Intent to each handler in turn until one takes it; the type of that handler, or 0. */
    public int handle(Intent intent) {
        List<IntentHandler> current;
        // Only the reference is read under the lock; a concurrent setMessageHandler replaces the
        // list without disturbing this loop, which finishes on the old chain.
        synchronized (this) {
            current = handlers;
        }
        for (IntentHandler handler : current) {
            // The first taker wins: if NotificationClickHandler returns true, none of the twelve
            // handlers after it is asked.
            if (handler.handle(intent)) {
                return handler.getProcessorType();
            }
        }
        return 0;
    }

    public NotificationDisplay getNotificationDisplay() {
        return notificationDisplay;
    }

    public IntentDispatcher getIntentDispatcher() {
        return intentDispatcher;
    }
}
