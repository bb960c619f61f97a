/*
 * Routes user-log text between processes through Messengers on the main looper. init binds to the
 * push service class from ProcessUtils, hands the user logger to the LogBuffer sink and flushes
 * it. On connection, this instance registers its own Messenger with the service by sending what=1.
 * A LogService that receives what=1 keeps replyTo as relay, and from then on log sends each line
 * to that client as what=2 instead of writing it locally. Incoming what=2 messages are split on a
 * separator and written to the sink.
 */
package com.igexin.log.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.push.core.ProcessUtils;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public final class LogService extends Handler implements ServiceConnection {

    /**
     * Wraps this Handler; created once and reused on every reconnect.
     */
    private Messenger clientMessenger;

    private Messenger serviceMessenger;

    /** The client that registered with this process's push service (what=1): it gets the user-log lines (what=2). */
    private Messenger relay;

    private final static String EMPTY = "";

    public LogSink logger;

    /**
     * Holder idiom: INSTANCE is created when the holder class is first used, and class
     * initialization makes that thread-safe.
     */
    public static final class InstanceHolder {
        private static final LogService INSTANCE = new LogService();

        private InstanceHolder() {
        }

        public static LogService get() {
            return INSTANCE;
        }
    }

    public static LogService getInstance() {
        return InstanceHolder.get();
    }

    private LogService() {
        // Incoming messages are handled on the main thread.
        super(Looper.getMainLooper());
        logger = new LogBuffer();
    }

    public static final String TAG = "";

    public void init(Context context, IUserLoggerInterface userLogger) {
        // Without a user logger nothing is bound, and the buffer keeps its contents.
        if (userLogger == null) {
            Log.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return;
        }
        // Binding with the application context keeps the connection from depending on a
        // shorter-lived component.
        context = context.getApplicationContext();
        bindLogService(context);
        logger.setUserLogger(userLogger);
        // Flushing after the logger is set delivers lines buffered before init ahead of the
        // version line below.
        logger.flush();
        log(StringDecryptor._se_v1("").intern() + PushManager.getInstance().getVersion(context));
    }

    public void bindLogService(Context context) {
        LogHelper.log(StringDecryptor._se_v1("").intern());
        try {
            Intent intent = new Intent(context, ProcessUtils.ProcessManager.getInstance().getServiceClass(context));
            intent.setType(StringDecryptor._se_v1("").intern());
            // BIND_AUTO_CREATE starts the service if needed, and the connection arrives in
            // onServiceConnected.
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            String msg = StringDecryptor._se_v1("").intern() + e.toString();
            Log.e(StringDecryptor._se_v1("").intern(), msg);
        }
    }

    public void log(String content) {
        // Until a client has registered, lines go to the local sink.
        if (relay == null) {
            if (logger != null) logger.write(content);
            return;
        }
        Message message = Message.obtain(null, 2);
        message.getData().putString(StringDecryptor._se_v1("").intern(), content);
        try {
            // A failed send is dropped, and relay is kept, so later lines still go to the same
            // Messenger.
            relay.send(message);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2) {
            Bundle bundle = msg.getData();
            String content = bundle.getString(StringDecryptor._se_v1("").intern());
            // Missing or empty content is ignored.
            if (TextUtils.isEmpty(content)) return;
            final String separator = StringDecryptor._se_v1("").intern();
            if (content.contains(separator)) {
                for (String str : content.split(separator)) {
                    logger.write(str);
                }
            } else {
                logger.write(content);
            }
        } else if (msg.what == 1) {
            // Each what=1 replaces the previous relay, so only the most recently registered client
            // receives lines.
            relay = msg.replyTo;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LogHelper.log(StringDecryptor._se_v1("").intern());
        try {
            serviceMessenger = new Messenger(service);
            if (clientMessenger == null) {
                clientMessenger = new Messenger(this);
            }
            // 向服务注册本地 Messenger 以接收日志
            Message message = Message.obtain();
            message.replyTo = clientMessenger;
            message.what = 1;
            serviceMessenger.send(message);
        } catch (Exception e) {
            String msg = StringDecryptor._se_v1("").intern() + e;
            // Goes through log, which buffers the text locally while no relay is set.
            log(msg);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the service Messenger is dropped; clientMessenger and relay stay as they are.
        serviceMessenger = null;
    }
}
