package com.igexin.push.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;
import com.igexin.codec.TaskExecutor;
import com.igexin.net.socket.task.SocketManager;
import com.igexin.net.socket.task.SocketMessageHandler;
import com.igexin.push.check.DeviceInfo;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.connect.XfrManager;
import com.igexin.push.control.PushController;
import com.igexin.push.core.connect.MessageCache;
import com.igexin.push.core.connect.SettingsStore;
import com.igexin.push.core.state.PushDispatcher;
import com.igexin.push.db.DbOperator;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.sender.converter.PacketConverter;
import com.igexin.push.sender.converter.PacketFramer;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** The push core's start and its shared parts: the socket Handler, the controller, the send queue and the database. */
public final class IdManager {
    public static IdManager instance;

    public final Handler handler;
    public final PushController pushController = new PushController();
    public final SendQueue sendQueue = new SendQueue();
    public int port;
    public SQLiteDatabase db;
    public DbOperator dbOperator;

    private IdManager() {
        HandlerThread thread = new HandlerThread(StringDecryptor._se_v1("").intern());
        thread.start();
        handler = new SocketMessageHandler(thread.getLooper());
    }

    public static synchronized IdManager getInstance() {
        if (instance == null) {
            instance = new IdManager();
        }
        return instance;
    }

    public static final class Holder {
        private Holder() {
        }

        public static IdManager getInstance() {
            return IdManager.getInstance();
        }
    }

    /** Starts the push core in {@code context}'s process; later calls do nothing. */
    public static synchronized void init(Context context) {
        if (PushConfig.context != null) {
            return;
        }
        Context app = context.getApplicationContext();
        PushConfig.context = app;
        ProcessUtils.context = app;
        PushConfig.packageName = app.getPackageName();
        if (PushConfig.cacheFile == null) {
            PushConfig.cacheFile = new File(app.getFilesDir(), StringDecryptor._se_v1("").intern()).getPath();
            PushConfig.cacheTextFile = new File(app.getFilesDir(), StringDecryptor._se_v1("").intern()).getPath();
        }
        IdManager manager = getInstance();
        manager.db = app.openOrCreateDatabase(StringDecryptor._se_v1("").intern(), Context.MODE_PRIVATE, null);
        manager.dbOperator = new DbOperator(manager.db);
        SettingsStore.getInstance().restoreFromDatabase(manager.db);
        MessageCache.getInstance().restoreFromDatabase(manager.db);
        PacketFramer framer = new PacketFramer();
        new PacketConverter(StringDecryptor._se_v1("").intern(), framer);
        SocketManager.getInstance().setConfig(framer);
        TaskExecutor.getInstance().register(app);
        PushDispatcher.register();
        XfrManager.start();
        PushDispatcher.initTasks();
    }

    /** Whether the host app has said it is ready to take messages. */
    public static void setAppReady(boolean ready) {
        PushConfig.appForeground = ready;
    }

    public static String getDeviceId() {
        return PushConfig.deviceId;
    }

    /** Reads the device id once it is known. */
    public void refreshIdentity() {
        String id = DeviceInfo.getImei();
        if (!TextUtils.isEmpty(id)) {
            PushConfig.deviceId = id;
            PushConfig.idReady = true;
        }
    }

    /** The link resumed: the network state is read again. */
    public void refresh() {
        PushConfig.networkConnected = EnvironmentChecker.isNetworkConnected();
    }

    /** The address list restarts: the login is over. */
    public void reset() {
        PushConfig.platformOk = false;
    }

    /** Messages waiting, by key, until the server is ready for them. */
    public final class SendQueue {
        private final Map<String, BaseMessage> pending = new LinkedHashMap<>();

        public synchronized void add(String key, BaseMessage message, boolean sync) {
            if (PushConfig.isReady && pushController.sendMessage(key, message, sync) == 0) {
                return;
            }
            pending.put(key, message);
        }

        /** Sends the waiting messages; those whose send fails wait for the next flush. */
        public synchronized void flush() {
            pending.entrySet().removeIf(entry -> pushController.sendMessage(entry.getKey(), entry.getValue(), false) == 0);
        }
    }
}
