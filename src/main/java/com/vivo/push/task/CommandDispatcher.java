/*
 * Routes an incoming push command to the task that handles it. dispatch rebuilds a command object
 * from an Intent's extras by its type number and unpacks the rest of the bundle into it. run then
 * picks the task for that command, prepares the shared PushClient and the task's context and
 * callback, and runs the task on the calling thread.
 */
package com.vivo.push.task;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;
import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.PushTask;
import com.vivo.push.command.DualIntCommand;
import com.vivo.push.command.IntPairCommand;
import com.vivo.push.command.LongValueCommand;
import com.vivo.push.command.NotificationCommand;
import com.vivo.push.command.NotificationItemCommand;
import com.vivo.push.command.PassThroughCommand;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.LogUtil;

/** Turns a command into its task by the command's type, and runs it. */
public final class CommandDispatcher {
    private static final String TAG = StringDecryptor._se_v1("").intern();

    private CommandDispatcher() {
    }

    /** An incoming command, as the push service packs it into an Intent. */
    public static void dispatch(Context context, Intent intent, PushMessageCallback callback) {
        // Null extras become an empty bundle, so a bare Intent has no type key, reads as -1 and is
        // rejected below.
        BundleWrapper bundle = new BundleWrapper(null, context.getPackageName(), intent.getExtras());
        PushCommand command = createCommand(bundle.getInt(PushCommand.KEY_COMMAND, -1));
        if (command == null) {
            LogUtil.warn(TAG, StringDecryptor._se_v1("").intern() + intent);
            return;
        }
        // unpack fills the new command from the same bundle that supplied its type number.
        command.unpack(bundle);
        run(context, command, callback);
    }

    public static void run(Context context, PushCommand command, PushMessageCallback callback) {
        PushTask task = createTask(command);
        if (task == null) {
            LogUtil.warn(TAG, StringDecryptor._se_v1("").intern() + command);
            return;
        }
        // init runs for every command, so the PushClient context is reset and its cached service
        // lookup is cleared before the task can use them.
        PushClient.getInstance().init(context);
        task.context = context.getApplicationContext();
        // Only BasePushHandler tasks get the callback; other tasks run without it.
        if (task instanceof BasePushHandler) {
            ((BasePushHandler) task).setCallback(callback);
        }
        // The task runs synchronously, so a slow task holds up the caller, such as a receiver's
        // onReceive.
        task.run();
    }

    private static PushCommand createCommand(int type) {
        // Only these six types can come in through dispatch; any other number is logged and
        // dropped.
        switch (type) {
            case 3:
                return new PassThroughCommand();
            case 4:
                return new NotificationItemCommand();
            case 5:
                return new NotificationCommand();
            case 12:
                return new IntPairCommand();
            case 20:
                return new LongValueCommand();
            case 2016:
                return new DualIntCommand();
            default:
                return null;
        }
    }

    private static PushTask createTask(PushCommand command) {
        int type = command.getCommand();
        // The range check comes before the switch, so types 2002 through 2013 all go to
        // ClientCommandHandler.
        if (type >= 2002 && type <= 2013) {
            return new ClientCommandHandler(command);
        }
        switch (type) {
            case 3:
                return new PassThroughTask(command);
            case 4:
                return new InsideNotificationTask(command);
            case 5:
                return new SkipActionHandler(command);
            case 12:
                return new ComponentSwitchTask(command);
            case 20:
                return new RepealNotifyHandler(command);
            case 2016:
                return new StatsCounterTask(command);
            default:
                return null;
        }
    }
}
