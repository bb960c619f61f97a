/*
 * Routes traffic on the push channel. As the task engine's listener, it receives messages and
 * connection events and hands each message to an action picked by its type code. It also reacts to
 * disconnects and failed connects by resetting connection state. Static helpers handle intents and
 * command bundles, build JSON reports that are cached in MessageCache and sent through IdManager's
 * push controller, resend cached reports, and delete old dated files. Shared state lives in static
 * fields of PushConfig, ServerConfig and FileKeyValueStore rather than in this class. register()
 * must run before onEvent can see any traffic.
 */
package com.igexin.push.core.state;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.base.util.SettingsReader;
import com.igexin.log.LogHelper;
import com.igexin.log.user.LogService;
import com.igexin.alarm.task.Task;
import com.igexin.alarm.task.TaskQueue;
import com.igexin.codec.TaskExecutor;
import com.igexin.net.socket.task.SocketManager;
import com.igexin.base.core.codec.net.socket.SocketTask;
import com.igexin.push.check.AppUtils;
import com.igexin.push.check.DeviceInfo;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.check.ProcessChecker;
import com.igexin.push.check.PushFileStore;
import com.igexin.push.check.SecurityHelper;
import com.igexin.push.config.ConfigUpdater;
import com.igexin.push.control.PushController;
import com.igexin.push.control.PushListener;
import com.igexin.push.core.ClientManager;
import com.igexin.push.core.IdManager;
import com.igexin.push.core.ProcessUtils;
import com.igexin.push.core.PushCommander;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.PushContext;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.download.ConfigDownloadTask;
import com.igexin.push.e.a.PushCommand;
import org.json.JSONArray;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.core.action.HeartbeatAction;
import com.igexin.push.core.action3.CacheItem;
import com.igexin.push.core.action3.ClientInfo;
import com.igexin.push.core.filestore.FileKeyValueStore;
import com.igexin.push.core.connect.MessageCache;
import com.igexin.push.core.setting.SettingStore;
import com.igexin.push.core.action.LoginStatusAction;
import com.igexin.push.core.state.action.NetworkAction;
import com.igexin.push.core.action.PushResultAction;
import com.igexin.push.core.action.ReadyAction;
import com.igexin.push.core.action.SdkLifecycleHandler;
import com.igexin.push.core.state.command.CommandAction;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.net.event.ConnectFailedEvent;
import com.igexin.push.net.event.DisconnectEvent;
import com.igexin.push.net.link.LinkState;
import com.igexin.push.message.AckMessage;
import com.igexin.push.message.AuthMessage;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.ConnectMessage;
import com.igexin.push.message.DataMessage;
import com.igexin.push.message.PingMessage;
import com.igexin.push.message.PayloadMessage;
import com.igexin.push.message.SequenceMessage;
import com.igexin.push.net.message.SimpleDataMessage;
import com.igexin.push.message.StatusMessage;
import com.igexin.push.task.TimerCallback;
import com.igexin.push.task.TimerManager;
import com.igexin.push.timer.ConnectivityTask;
import com.igexin.push.timer.StartTimerTask;
import com.igexin.push.connect.PushTaskRunner;
import com.igexin.push.connect.XfrManager;
import com.igexin.sdk.main.FeedbackImpl;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance serves two roles. As an ActionBase, process() dispatches one decoded message.
 * As a PushListener, onEvent() receives everything the task engine emits, including connection
 * events.
 */
public class PushDispatcher extends ActionBase implements PushListener {
    private static final String EMPTY_STRING = "";

    /**
     * Maps a message type code to the action that handles it. The field is static but is filled
     * only in the private constructor, so lookups work once getInstance has built the singleton.
     */
    private static SparseArray<ActionBase> handlers;

    /**
     * This field is volatile so that a thread which reads a non-null value in getInstance also
     * sees the handler table the constructor filled.
     */
    private static volatile PushDispatcher instance;

    /**
     * Registers seven actions. Some keys come from message TYPE constants and others are literal
     * codes (0, 37, 20, 97). SparseArray.put replaces an existing mapping, so two entries with the
     * same key would leave only the later one in the table.
     */
    private PushDispatcher() {
        handlers = new SparseArray<>();
        handlers.put(0, new HeartbeatAction());
        handlers.put(StatusMessage.TYPE, new SdkLifecycleHandler());
        handlers.put(37, new NetworkAction());
        handlers.put(SequenceMessage.TYPE, new PushResultAction());
        handlers.put(20, new ReadyAction());
        handlers.put(PayloadMessage.TYPE, new CommandAction());
        handlers.put(97, new LoginStatusAction());
    }

    // 获取启动service的class
    public static Class getPushServiceClass(Context context) {
        // Asks the process manager which service class to start for this context. onIntentStart
        // and the device report compare its name with PushConstants.DEFAULT_ACTIVITY_NAME.
        return ProcessUtils.ProcessManager.getInstance().getServiceClass(context);
    }

    public static String buildKey(String first, String second) {
        // Joins the two parts around a fixed separator. Java string concatenation turns a null
        // part into the text "null" rather than failing.
        return first + StringDecryptor._se_v1("").intern() + second;
    }

    /**
     * Acts only when the intent carries the ready flag and that flag is true. In that case it
     * marks the app ready, copies the data extra into PushConfig.intentData, and starts the client
     * if the platform link is up. A missing or false flag changes nothing.
     */
    public static void onIntentStop(Intent intent) {
        if (intent != null) {
            String readyKey = StringDecryptor._se_v1("").intern();
            if (intent.hasExtra(readyKey)) {
                boolean ready = intent.getBooleanExtra(readyKey, false);
                LogHelper.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(ready)));

                if (!ready) {
                    return;
                }

                IdManager.Holder.getInstance();
                IdManager.setAppReady(true);
                String dataKey = StringDecryptor._se_v1("").intern();
                // An absent extra becomes an empty string, so a value left by an earlier intent
                // does not persist.
                PushConfig.intentData = intent.hasExtra(dataKey) ? intent.getStringExtra(dataKey) : "";
                // If platformOk is false, the client is not started here and readiness alone is
                // recorded.
                if (PushConfig.platformOk) {
                    ClientManager.getInstance().startClient();
                }
            }
        }
    }

    /**
     * Sends a one-off JSON packet with a type tag and the current time in milliseconds. It is not
     * put in MessageCache, so resendPendingMessage never sends it again.
     */
    public static void sendTimestampPacket() {
        long ts = System.currentTimeMillis();
        JSONObject _json = new JSONObject();
        try {
            _json.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            _json.put(StringDecryptor._se_v1("").intern(), String.valueOf(ts));
        } catch (JSONException ignored) {
        }
        String _success = _json.toString();

        DataMessage _item = new DataMessage();
        _item.flags = 128;
        // The millisecond clock is narrowed to int, so the id wraps around. For example, (int)
        // 1700000000000L gives -807049216. The id carries only the low 32 bits of the time.
        _item.packetId = (int) ts;
        _item.appId = StringDecryptor._se_v1("").intern();
        _item.content = _success;
        _item.extraText = PushConfig.clientId;

        // The target is a fixed prefix followed by the client id. If clientId is still null,
        // StringBuilder appends the text "null".
        IdManager.Holder.getInstance().pushController.sendMessage(
                new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushConfig.clientId).toString(), _item, false);

        LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
    }

    /**
     * Clears app readiness and stores the intent's data extra. pushStarted is true afterwards only
     * if the client was actually started because the platform link was up.
     */
    public static void onIntentStart(Intent intent) {
        LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);

        if (intent == null) {
            return;
        }

        IdManager.Holder.getInstance();
        IdManager.setAppReady(false);
        String dataKey = StringDecryptor._se_v1("").intern();
        PushConfig.intentData = intent.hasExtra(dataKey) ? intent.getStringExtra(dataKey) : "";
        PushConfig.pushStarted = false;

        if (PushConfig.platformOk) {
            ClientManager.getInstance().startClient();
            PushConfig.pushStarted = true;
        }

        // The cache file is handled only in the main process and only when a path is configured.
        if (ProcessChecker.isMainProcess(PushConfig.context) && PushConfig.cacheFile != null) {
            String activityName = getPushServiceClass(PushConfig.context).getName();
            // When a non-default service class is in use, its name is encoded through
            // SettingsReader.decode and written to the cache file, and the method returns. With
            // the default class, the file is deleted instead.
            if (!PushConstants.DEFAULT_ACTIVITY_NAME.equals(activityName)) {
                byte[] bytes = SettingsReader.decode(activityName.getBytes());
                // A null result from decode means nothing is written, but the method still returns
                // without deleting the file.
                if (bytes != null) {
                    PushFileStore.writeBytes(bytes, PushConfig.cacheFile, false);
                }
                return;
            }
            File dataFile = new File(PushConfig.cacheFile);
            // File.delete returns false when the file does not exist or cannot be removed. In that
            // case nothing is logged.
            boolean result = dataFile.delete();
            if (result) {
                String path = PushConfig.cacheFile;
                LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern())
                        .append(PushConfig.cacheFile)
                        .append(StringDecryptor._se_v1("").intern()).toString());
            }
        }
    }

    /**
     * Sends a device and client profile report, with a daily limit. When more than 86,400,000 ms
     * (one day) have passed since lastDailyTime, the counter is reset. A report is then queued
     * while the counter is at most 5, so up to six reports go out per window.
     */
    public final void reportDevice() {
        try {
            // The comparison is strict. A lastDailyTime of 0, as on a fresh install, makes this
            // true on the first call.
            boolean difference = (System.currentTimeMillis() - PushConfig.lastDailyTime - 86400000) > 0;

            if (difference) {
                FileKeyValueStore.getInstance().saveRetryCount(0);
                FileKeyValueStore.getInstance().saveLastDailyTime(System.currentTimeMillis());
            }

            // This reads PushConfig.retryCount directly, so the reset above takes effect here only
            // if saveRetryCount also updates that field. Worked example: at count 5 the report is
            // sent and 6 is saved; at count 6 nothing is sent until the next reset.
            if (PushConfig.retryCount <= 5) {
                // The counter is raised before the task runs. A report that later fails inside the
                // task still uses up one slot.
                FileKeyValueStore.getInstance().saveRetryCount(PushConfig.retryCount + 1);
                TaskExecutor.getInstance().runOrSubmit(new TimerCallback() {

                    private boolean firstRun = true;

                    @Override
                    public final void run() {
                        DeviceInfo.getUploadedId();
                        try {
                            // Each nullable ClientInfo field is replaced by an empty string.
                            // org.json's put with a null value removes the key, so without the
                            // guard the key would be missing from the report.
                            ClientInfo info = new ClientInfo();
                            long timestamp = info.timestamp;
                            JSONObject _clientInfo = new JSONObject();
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), info.packageName == null ? "" : info.packageName);
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), info.channel == null ? "" : info.channel);
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), info.appKey == null ? "" : info.appKey);
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), info.deviceToken == null ? "" : info.deviceToken);
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), info.clientId == null ? "" : info.clientId);
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), info.appId == null ? "" : info.appId);
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), info.extra == null ? "" : info.extra);
                            // This value is a fixed prefix followed by the SDK URL, or the prefix
                            // alone when the URL is null.
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), new StringBuilder(StringDecryptor._se_v1("").intern()).append(info.sdkUrl == null ? "" : info.sdkUrl).toString());
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), info.pushToken == null ? "" : info.pushToken);
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), info.clientVersion == null ? "" : info.clientVersion);
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), info.osVersion == null ? "" : info.osVersion);
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), info.deviceId == null ? "" : info.deviceId);
                            // The ICCID and cell info go in without a null guard. If either is
                            // null, its key is absent from the JSON.
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), DeviceInfo.getIccid());
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), DeviceInfo.getCellInfo());
                            // TextUtils.isEmpty treats null and "" the same, so either case yields
                            // an empty string.
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), TextUtils.isEmpty(info.uid) ? "" : info.uid);
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), PushConfig.deviceTag == null ? "" : PushConfig.deviceTag);

                            String pushActivity = ProcessUtils.ProcessManager.getInstance().getServiceClass(PushConfig.context).getName();

                            // The service class name is added only when it differs from the
                            // default, matching the check in onIntentStart.
                            if (!PushConstants.DEFAULT_ACTIVITY_NAME.equals(pushActivity)) {
                                _clientInfo.put(StringDecryptor._se_v1("").intern(), pushActivity);
                            }

                            ProcessUtils.ProcessManager.getInstance();
                            String _p = ProcessUtils.getProcessName(PushConfig.context);
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), _p);

                            // The notification state is sent as the integer 1 or 0, not as a
                            // boolean.
                            _clientInfo.put(StringDecryptor._se_v1("").intern(), EnvironmentChecker.areNotificationsEnabled(PushConfig.context) ? 1 : 0);
                            // The stored secret key, or an empty string when none is set, has
                            // every match of a fixed regular expression removed before it is
                            // added. replaceAll treats the pattern as a regex, not as literal
                            // text.
                            _clientInfo.put(StringDecryptor._se_v1("").intern(),
                                    SettingsReader.getOrDefault(PushConfig.secretKey, "").replaceAll(StringDecryptor._se_v1("").intern(), ""));

                            // The envelope holds a type tag, the ClientInfo timestamp as a string,
                            // and the profile object nested under its own key.
                            JSONObject _json = new JSONObject();
                            _json.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                            _json.put(StringDecryptor._se_v1("").intern(), String.valueOf(info.timestamp));

                            _json.put(StringDecryptor._se_v1("").intern(), _clientInfo);
                            String _success = _json.toString();

                            LogHelper.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(_success)));

                            MessageCache _cache = MessageCache.getInstance();

                            if (_cache != null) {
                                // The report is cached as type 5 under the same timestamp as both
                                // id and send time. resendPendingMessage can then send it again
                                // once 20 seconds have passed.
                                _cache.addItem(new CacheItem(timestamp, _success, (byte) 5, timestamp));
                            }

                            DataMessage _item = new DataMessage();
                            _item.flags = 128;
                            // The packet id is the ClientInfo timestamp narrowed to int, with the
                            // same wrap-around as in sendTimestampPacket.
                            _item.packetId = (int) timestamp;
                            _item.appId = StringDecryptor._se_v1("").intern();
                            _item.content = _success;
                            _item.extraText = PushConfig.clientId;

                            IdManager.Holder.getInstance().pushController.sendMessage(
                                    new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushConfig.clientId).toString(), _item, false);

                            // The config value is persisted only when SettingsReader finds that
                            // lastKey and lastConfigValue differ.
                            boolean ret = SettingsReader.isEqual(PushConfig.lastKey, PushConfig.lastConfigValue);
                            if (!ret) {
                                FileKeyValueStore.getInstance().saveConfigValue(PushConfig.lastConfigValue);
                            }
                        } catch (Throwable ignored) {}
                    }
                }, false, true);
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Sends a small JSON report that carries the given id, using a SimpleDataMessage. Unlike
     * reportDevice, it puts nothing in MessageCache.
     */
    public static void sendMessageReport(String id) {
        JSONObject _json = new JSONObject();
        try {
            _json.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            _json.put(StringDecryptor._se_v1("").intern(), id);
        } catch (JSONException ignored) {
        }
        String _success = _json.toString();
        DataMessage _item = new SimpleDataMessage();
        _item.flags = 128;
        _item.packetId = (int) System.currentTimeMillis();
        _item.appId = StringDecryptor._se_v1("").intern();
        _item.content = _success;
        _item.extraText = PushConfig.clientId;
        IdManager.Holder.getInstance().pushController.sendMessage(
                new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushConfig.clientId).toString(), _item, false);
    }

    @TargetApi(12)
    private static void forwardToCore(String messageId, String taskId, String taskToken, String data) {
        // Passes a received task's ids, token and data straight to the client manager.
        ClientManager.getInstance().dispatchTask(messageId, taskId, taskToken, data);
    }

    /**
     * Delegates the appId, taskId and messageId check to PushCommander and returns its verdict
     * unchanged.
     */
    public static boolean validateParams(String appId, String taskId, String messageId) {
        return PushCommander.getInstance().validate(appId, taskId, messageId);
    }

    public static boolean handleTaskBean(JSONObject message, PushTaskBean bean) {
        // Delegates to PushCommander and returns whether it handled the task bean for the given
        // JSON message.
        return PushCommander.getInstance().handleTask(message, bean);
    }

    /**
     * Uses double-checked locking. The unsynchronized first check keeps later calls lock-free, and
     * the second check inside the lock stops two threads from each building an instance and
     * replacing the shared handler table.
     */
    public static PushDispatcher getInstance() {

        if (instance == null) {
            synchronized (PushDispatcher.class) {
                if (instance == null) {
                    instance = new PushDispatcher();
                }
            }
        }

        return instance;
    }

    private static boolean isDisabled() {
        return false;
    }

    @Override
    public final boolean onEvent(Object object) {
        PushController ctrl = IdManager.Holder.getInstance().pushController;

        if (object instanceof BaseMessage && ctrl != null) {
            PushController.enqueue((BaseMessage) object);
        } else if (object instanceof DisconnectEvent) {
            LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);

            // The runner is stopped and the state is set to DISCONNECTED before the flush. This
            // way no queued work is sent over a link that is already gone.
            XfrManager.getInstance().getCache().stop();

            PushTaskRunner cache = XfrManager.getInstance().getCache();

            PushContext.getInstance().setState(PushContext.State.DISCONNECTED);
            cache.flush();

            if (PushController.isDisabled()) {
                LogHelper.log(PushController.logPrefix + StringDecryptor._se_v1("").intern());
            } else {
                LogHelper.log(PushController.logPrefix + StringDecryptor._se_v1("").intern());
            }

            TaskQueue<Task> queue = TaskExecutor.getInstance().taskQueue;
            // Pending SocketTask entries are removed so that stale socket work does not run after
            // the reconnect that restart(false) begins below.
            if (queue != null) {
                queue.removeOfClass(SocketTask.class);
            }

            PushController.restart(false);
        } else if (object instanceof ConnectFailedEvent) {
            LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);

            // The platformOk guard makes stopClient run once per loss of the link. Repeated
            // failures only log.
            if (PushConfig.platformOk) {
                PushConfig.platformOk = false;
                LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                ClientManager.getInstance().stopClient();
            }

            // The link status is set to -1 whichever path follows.
            LinkState.status = -1;
            // Only when push is not stopped, SecurityHelper reports ready, and reconnectOnFail is
            // set does refreshTimestamp run. The other paths only log.
            if (PushConfig.stopped) {
                LogHelper.log(PushController.logPrefix + StringDecryptor._se_v1("").intern());
                LogService.getInstance().log(StringDecryptor._se_v1("").intern());
            } else if (SecurityHelper.isReady()) {
                if (PushConfig.reconnectOnFail) {
                    PushController.refreshTimestamp();
                } else {
                    LogHelper.log(PushController.logPrefix + StringDecryptor._se_v1("").intern());
                }
            } else {
                LogHelper.log(PushController.logPrefix + StringDecryptor._se_v1("").intern());
            }
        }

        return false;
    }

    @Override
    public final boolean process(Object param) {
        // The cast throws ClassCastException for anything that is not a BaseMessage. A null
        // message returns false, which is the only false result.
        BaseMessage message = (BaseMessage) param;
        if (message == null) {
            return false;
        }

        ActionBase action = handlers.get(message.type);
        // For these six message classes, any socket tasks registered under the class name are run.
        // This happens before the type-specific action below.
        if (message instanceof AckMessage || message instanceof StatusMessage || message instanceof AuthMessage
                || message instanceof SequenceMessage || message instanceof PingMessage || message instanceof ConnectMessage) {
            LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(message.getClass().getName())
                    .append(StringDecryptor._se_v1("").intern()).toString());
            SocketManager.getInstance().runTasks(message.getClass().getName());
        }

        // A status, auth or sequence message means the link works. The reconnect delay is cleared
        // and the task runner restarts. With a delay of 0, scheduleDelayed no longer skips
        // scheduling.
        if (message instanceof StatusMessage || message instanceof AuthMessage
                || message instanceof SequenceMessage) {
            PushConfig.reconnectDelay = 0L;
            XfrManager.getInstance().getCache().start();
        }

        // Type codes without a registered action are skipped, but the timer below is still
        // rescheduled and true is returned.
        if (action != null) {
            action.process(message);
        }

        StartTimerTask.getInstance().scheduleNext();

        return true;
    }

    @Override
    public final void setUp() {
    }

    @Override
    public final void tearDown() {
    }

    /**
     * Checks the network first, then stops the PushCommander service only if it is active.
     */
    public static void onStop() {
        IdManager.Holder.getInstance();
        PushController.checkNetwork();
        PushCommander.getInstance();
        if (PushCommander.isActive()) {
            LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
            PushCommander.getInstance().stopService();
        }
    }

    /**
     * Compares the intent action with five fixed strings in order and runs the first match. The
     * first two matches return at once. An unknown action does nothing, and any Throwable is
     * caught and logged.
     */
    public static void handleAction(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        try {
            String action = intent.getAction();

            if (StringDecryptor._se_v1("").intern().equals(action)) {
                PushDispatcher.onStop();
                return;
            }
            if (StringDecryptor._se_v1("").intern().equals(action)) {
                PushCommander.getInstance().handleIntent(intent);
                return;
            }
            if (StringDecryptor._se_v1("").intern().equals(action)) {
                // The timer is restarted only when ServerConfig.connectMode is non-zero.
                if (ServerConfig.connectMode != 0) {
                    TimerManager.getInstance().restartTimer();
                }
            } else if (StringDecryptor._se_v1("").intern().equals(action)) {
                // Marks the network as connected and stops an active PushCommander service. On API
                // 26 and above, it also asks scheduleDelayed to start a connectivity check.
                PushConfig.networkConnected = true;

                PushCommander.getInstance();
                if (PushCommander.isActive()) {
                    PushCommander.getInstance().stopService();
                }

                if (Build.VERSION.SDK_INT >= 26) {
                    scheduleDelayed(StringDecryptor._se_v1("").intern());
                }
            } else if (StringDecryptor._se_v1("").intern().equals(action)) {
                // Only the flag changes here. No connection work is started.
                PushConfig.networkConnected = false;
            }
        } catch (Throwable e) {
            LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(e.toString()).toString());
        }
    }

    /**
     * Skips scheduling while a reconnect delay between 1 and 10000 ms is pending. Otherwise,
     * including when the delay is 0 or above 10000 ms, ConnectivityTask is scheduled after a
     * random delay. Example: a delay of 5000 skips, while 0 or 15000 schedules.
     */
    public static void scheduleDelayed(String reason) {
        LogHelper.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(reason)));
        long delay = PushConfig.reconnectDelay;
        if (delay <= 10000L && delay != 0L) {
            LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushConfig.reconnectDelay).toString());
            return;
        }
        // Math.random() is in [0, 1), so the value before the cast is in [1000, 1100). After
        // truncation the delay is 1000 to 1099 ms.
        int otherDelay = (int) (Math.random() * 100.0D + 1000.0D);
        long currentDelay = PushConfig.reconnectDelay;
        LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushConfig.reconnectDelay)
                .append(StringDecryptor._se_v1("").intern()).append(otherDelay).toString());
        ConnectivityTask.getInstance().schedule(otherDelay);
    }

    /**
     * Walks MessageCache in order and resends at most one item per call. An item is chosen if its
     * send count is below ServerConfig.maxRetryCount - 1 and at least 20000 ms have passed since
     * its recorded time. Example: with maxRetryCount 3, items at counts 0 and 1 qualify and count
     * 2 is only logged.
     */
    public static void resendPendingMessage() {
        String s = StringDecryptor._se_v1("").intern();
        try {
            for (CacheItem item : MessageCache.getInstance().items) {
                if (item.count < ServerConfig.maxRetryCount - 1) {
                    // An item cached with time 0, as case 2 of handleCommand does when the
                    // platform is down, passes this check at once.
                    if (item.time + 20000L <= System.currentTimeMillis()) {
                        long timestamp = System.currentTimeMillis();
                        String value = item.data;
                        JSONObject _json = new JSONObject(value);
                        DataMessage _item = new DataMessage();
                        _item.flags = 128;
                        _item.packetId = (int) timestamp;
                        _item.appId = StringDecryptor._se_v1("").intern();
                        // When the stored JSON has the key held in s, its Base64 value is decoded
                        // into the message's binary extra.
                        if (_json.has(s)) {
                            _item.extra = Base64.decode(_json.optString(s).getBytes(), Base64.DEFAULT);
                            _json.remove(s);
                        }
                        _item.content = item.data;
                        _item.extraText = PushConfig.clientId;
                        LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(item.data).toString());

                        // The item's time is updated before sending, so the next resend of this
                        // item waits another 20 seconds.
                        MessageCache.getInstance().updateTimeAndCount(item.id, System.currentTimeMillis());
                        IdManager.Holder.getInstance().pushController.sendMessage(
                                new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushConfig.clientId).toString(), _item, false);
                        // Returning here caps the work at one message per call. Other due items
                        // wait for later calls.
                        return;
                    }
                } else {
                    LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(item.count)
                            .append(StringDecryptor._se_v1("").intern()).append(item.id).toString());
                }
            }
        } catch (Throwable e) {
            LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(e.toString()).toString());
        }
    }

    /**
     * extras must not be null, because getString is called on it directly. The command string is
     * mapped to an index from 0 to 10. An unknown or empty command leaves the index at -1 and does
     * nothing beyond the session refresh.
     */
    public static void handleCommand(Bundle extras) {
        SessionManager.refresh();

        String actionKey = StringDecryptor._se_v1("").intern();
        String cmd = extras.getString(actionKey);
        String cmdText = String.valueOf(cmd);
        LogHelper.log(StringDecryptor._se_v1("").intern().concat(cmdText));

        if (!TextUtils.isEmpty(cmd)) {
            cmd.hashCode();
            int index = -1;
            // the command strings are encrypted, so they are matched by hash code first
            switch (cmd.hashCode()) {
                // Each case confirms the match with equals, because different strings can share a
                // hash code. A match on hash only leaves the index at -1.
                case -957964269:
                    if (!cmd.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 0;
                    break;
                case -908867308:
                    if (!cmd.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 1;
                    break;
                case -905799720:
                    if (!cmd.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 2;
                    break;
                case -889524838:
                    if (!cmd.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 3;
                    break;
                case -850755092:
                    if (!cmd.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 4;
                    break;
                case -344351336:
                    if (!cmd.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 5;
                    break;
                case 495464132:
                    if (!cmd.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 6;
                    break;
                case 539767084:
                    if (!cmd.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 7;
                    break;
                case 691453791:
                    if (!cmd.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 8;
                    break;
                case 999002527:
                    if (!cmd.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 9;
                    break;
                case 1841202202:
                    if (!cmd.equals(StringDecryptor._se_v1("").intern())) {
                        break;
                    }
                    index = 10;
                    break;
                default:
                    break;
            }
            // These keys and messages are looked up once and shared by several cases below.
            String clientIdKey = StringDecryptor._se_v1("").intern();
            String timeKey = StringDecryptor._se_v1("").intern();
            String limitErrorCode = StringDecryptor._se_v1("").intern();
            String limitLogSuffix = StringDecryptor._se_v1("").intern();
            String errorLogPrefix = StringDecryptor._se_v1("").intern();
            String datePattern = StringDecryptor._se_v1("").intern();
            String noClientIdCode = StringDecryptor._se_v1("").intern();
            String queryKey = StringDecryptor._se_v1("").intern();
            String valueKey = StringDecryptor._se_v1("").intern();
            String noClientIdLogSuffix = StringDecryptor._se_v1("").intern();
            String taskIdKey = StringDecryptor._se_v1("").intern();
            String requestIdKey = StringDecryptor._se_v1("").intern();
            switch (index) {
                // A rate-limited alias request. Without a client id it fails with noClientIdCode.
                // A request within 1000 ms of the last accepted one is dropped with only a log.
                // Otherwise up to 100 requests per day go through. Example: at count 99 the
                // request runs and 100 is saved; the next one fails with limitErrorCode.
                case 0: {
                    String value = extras.getString(valueKey);
                    String requestId = extras.getString(requestIdKey);
                    LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                    boolean empty = TextUtils.isEmpty(PushConfig.clientId);
                    String logPrefix = StringDecryptor._se_v1("").intern();
                    if (empty) {
                        LogService.getInstance().log(new StringBuilder(logPrefix).append(value).append(noClientIdLogSuffix).toString());
                        ClientManager.getInstance().onBindAliasFailed(requestId, noClientIdCode);
                        return;
                    }
                    long now = System.currentTimeMillis();
                    // This window and the daily counter are shared with case 3, so the two kinds
                    // of alias request limit each other.
                    if (now - PushConfig.lastRequestTime > 1000L) {
                        String today = new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date(now));
                        // The day is compared as a string formatted with datePattern. A change of
                        // day resets the daily counter to 0.
                        if (!today.equals(PushConfig.lastRequestDate)) {
                            FileKeyValueStore.getInstance().saveLastRequestDate(today);
                            FileKeyValueStore.getInstance().saveDailyRequestCount(0);
                        }
                        int count = PushConfig.dailyRequestCount;
                        LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushConfig.dailyRequestCount).toString());
                        if (PushConfig.dailyRequestCount < 100) {
                            LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                            PushConfig.lastRequestTime = now;
                            FileKeyValueStore.getInstance().saveDailyRequestCount(PushConfig.dailyRequestCount + 1);
                            SessionManager.changeAlias(value, requestId, false, true);
                            return;
                        }
                        LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                        LogService.getInstance().log(new StringBuilder(logPrefix).append(value).append(limitLogSuffix).toString());
                        ClientManager.getInstance().onBindAliasFailed(requestId, limitErrorCode);
                        return;
                    }
                    // A request dropped by the 1000 ms window gets no failure callback, unlike the
                    // other rejections.
                    LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                    break;
                }
                case 1: {
                    // The badge count from extras is applied. getInt yields 0 when the key is
                    // missing.
                    AppUtils.updateBadgeCount(extras.getInt(StringDecryptor._se_v1("").intern()), true);
                    break;
                }
                // Runs only when ServerConfig.sendDataEnabled is set; otherwise the switch falls
                // through to break. Without a client id it reports failure. Otherwise the
                // URL-encoded data is cached as type 2 and sent.
                case 2:
                    if (ServerConfig.sendDataEnabled) {
                        String dataKey = StringDecryptor._se_v1("").intern();
                        String data = extras.getString(dataKey);
                        String requestId = extras.getString(requestIdKey);
                        if (TextUtils.isEmpty(PushConfig.clientId)) {
                            LogService.getInstance().log(new StringBuilder(StringDecryptor._se_v1("").intern())
                                    .append(data).append(noClientIdLogSuffix).toString());
                            ClientManager.getInstance().onSendDataFailed(requestId, StringDecryptor._se_v1("").intern());
                            return;
                        }
                        try {
                            long now = System.currentTimeMillis();
                            JSONObject object = new JSONObject();
                            try {
                                object.put(actionKey, StringDecryptor._se_v1("").intern());
                                object.put(timeKey, String.valueOf(now));
                                object.put(clientIdKey, PushConfig.clientId);
                                object.put(StringDecryptor._se_v1("").intern(), PushConfig.appId);
                                // If URLEncoder fails, for example because data is null, the inner
                                // catch skips the remaining put calls. The request id is then
                                // missing from the message.
                                object.put(dataKey, URLEncoder.encode(data, StringDecryptor._se_v1("").intern()));
                                object.put(requestIdKey, requestId);
                            } catch (Exception ignored) {}
                            String content = object.toString();
                            // When the platform link is down, the item is cached with send time 0.
                            // That makes it due for resendPendingMessage immediately.
                            long sendTime = PushConfig.platformOk ? now : 0L;
                            MessageCache.getInstance().addItem(new CacheItem(now, content, (byte) 2, sendTime));
                            // Unlike the other sends, this message sets neither packetId nor
                            // extraText.
                            DataMessage message = new SimpleDataMessage();
                            message.flags = 128;
                            message.appId = StringDecryptor._se_v1("").intern();
                            message.content = content;
                            IdManager.Holder.getInstance().pushController.sendMessage(
                                    new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushConfig.clientId).toString(), message, false);
                            LogHelper.log(StringDecryptor._se_v1("").intern());
                        } catch (Exception ignored) {}
                        return;
                    }
                    break;
                // The counterpart of case 0. It calls changeAlias with true and the flag read from
                // extras, and it reports failure through onUnbindAliasFailed under the same
                // no-client-id, 1000 ms and 100-per-day rules.
                case 3: {
                    String value = extras.getString(valueKey);
                    String requestId = extras.getString(requestIdKey);
                    boolean flag = extras.getBoolean(StringDecryptor._se_v1("").intern());
                    LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                    boolean empty = TextUtils.isEmpty(PushConfig.clientId);
                    String logPrefix = StringDecryptor._se_v1("").intern();
                    if (empty) {
                        LogService.getInstance().log(new StringBuilder(logPrefix).append(value).append(noClientIdLogSuffix).toString());
                        ClientManager.getInstance().onUnbindAliasFailed(requestId, noClientIdCode);
                        return;
                    }
                    if (!flag || !TextUtils.isEmpty(PushConfig.clientId)) {
                        long now = System.currentTimeMillis();
                        if (now - PushConfig.lastRequestTime > 1000L) {
                            String today = new SimpleDateFormat(datePattern, Locale.getDefault()).format(new Date(now));
                            if (!today.equals(PushConfig.lastRequestDate)) {
                                FileKeyValueStore.getInstance().saveLastRequestDate(today);
                                FileKeyValueStore.getInstance().saveDailyRequestCount(0);
                            }
                            if (PushConfig.dailyRequestCount < 100) {
                                LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                                PushConfig.lastRequestTime = now;
                                FileKeyValueStore.getInstance().saveDailyRequestCount(PushConfig.dailyRequestCount + 1);
                                SessionManager.changeAlias(value, requestId, true, flag);
                                return;
                            }
                            LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                            LogService.getInstance().log(new StringBuilder(logPrefix).append(value).append(limitLogSuffix).toString());
                            ClientManager.getInstance().onUnbindAliasFailed(requestId, limitErrorCode);
                            return;
                        }
                        LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                    }
                    return;
                }
                // Turns push off. If a context exists, it persists false under queryKey, clears
                // pushOn and pushStarted, and disconnects the controller.
                // AssistPushManager.turnOffPush is called even when the context is null.
                case 4: {
                    IdManager manager = IdManager.Holder.getInstance();
                    if (PushConfig.context != null) {
                        SettingStore.getInstance().put(queryKey, Boolean.FALSE);
                        PushConfig.pushOn = false;
                        PushConfig.pushStarted = false;
                        manager.pushController.disconnect();
                    }
                    AssistPushManager.getInstance().turnOffPush(PushConfig.context);
                    return;
                }
                case 5: {
                    // The link needs a host and a query parameter under queryKey. Feedback is then
                    // sent only when ServerConfig.linkFeedbackEnabled is set and
                    // EnvironmentChecker accepts the host.
                    String link = extras.getString(StringDecryptor._se_v1("").intern());
                    boolean linkEnabled = ServerConfig.linkFeedbackEnabled;
                    if (!TextUtils.isEmpty(link)) {
                        try {
                            Uri uri = Uri.parse(link);
                            String host = uri.getHost();
                            String messageId = uri.getQueryParameter(queryKey);
                            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(messageId)) {
                                if (!ServerConfig.linkFeedbackEnabled) {
                                    LogHelper.log(StringDecryptor._se_v1("").intern());
                                    return;
                                }
                                if (!EnvironmentChecker.startsWithAllowed(host)) {
                                    LogHelper.log(StringDecryptor._se_v1("").intern());
                                    return;
                                }
                                LogHelper.log(StringDecryptor._se_v1("").intern());
                                // The feedback bean uses a fixed task id, the message id taken
                                // from the link, and the app id from PushConfig.
                                PushTaskBean bean = new PushTaskBean();
                                bean.setTaskId(StringDecryptor._se_v1("").intern());
                                bean.setMessageId(messageId);
                                bean.setAppid(PushConfig.appId);
                                FeedbackImpl.getInstance().feedbackMessageAction(bean, StringDecryptor._se_v1("").intern());
                                return;
                            }
                            LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(link)
                                    .append(StringDecryptor._se_v1("").intern()).toString());
                            return;
                        } catch (Exception e) {
                            LogHelper.log(new StringBuilder(errorLogPrefix).append(e.toString()).toString());
                            return;
                        }
                    }
                    return;
                }
                case 6:
                    // Requires ServerConfig.silentTimeEnabled. Both values default to 0 when
                    // absent. PushConfig.context must be non-null, because getPackageName is
                    // called on it. The same begin hour and duration go to the session and to
                    // AssistPushManager.
                    if (ServerConfig.silentTimeEnabled) {
                        int beginHour = extras.getInt(StringDecryptor._se_v1("").intern(), 0);
                        int duration = extras.getInt(StringDecryptor._se_v1("").intern(), 0);
                        PushConfig.context.getPackageName();
                        SessionManager.setSilentTime(beginHour, duration);
                        AssistPushManager.getInstance().setSilentTime(PushConfig.context, beginHour, duration);
                        return;
                    }
                    break;
                case 7:
                    // Requires ServerConfig.intervalEnabled. The interval, 0 if absent, is stored
                    // in ServerConfig and then persisted through ConfigUpdater. The getPackageName
                    // call requires a non-null context.
                    if (ServerConfig.intervalEnabled) {
                        int interval = extras.getInt(StringDecryptor._se_v1("").intern(), 0);
                        PushConfig.context.getPackageName();
                        ServerConfig.configInterval = interval;
                        ConfigUpdater updater = ConfigUpdater.getInstance();
                        updater.saveConfigInterval();
                        return;
                    }
                    break;
                case 8: {
                    // Sends custom binary data when ServerConfig.customDataEnabled is set. Only a
                    // null client id blocks it, so an empty id still sends. The payload travels
                    // twice: Base64-encoded in the JSON and raw in the message's extra field.
                    boolean enabled = ServerConfig.customDataEnabled;
                    LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                    if (ServerConfig.customDataEnabled) {
                        String taskId = extras.getString(taskIdKey);
                        String payloadKey = StringDecryptor._se_v1("").intern();
                        byte[] payload = extras.getByteArray(payloadKey);
                        LogHelper.log(new StringBuilder(StringDecryptor._se_v1("").intern()).append(taskId)
                                .append(StringDecryptor._se_v1("").intern()).toString());
                        if (PushConfig.clientId != null) {
                            JSONObject object = new JSONObject();
                            long now = System.currentTimeMillis();
                            try {
                                object.put(actionKey, StringDecryptor._se_v1("").intern());
                                object.put(timeKey, String.valueOf(now));
                                object.put(clientIdKey, PushConfig.clientId);
                                object.put(StringDecryptor._se_v1("").intern(), PushConfig.appId);
                                object.put(taskIdKey, taskId);
                                // A null payload makes Base64.encodeToString throw. The catch
                                // below logs it, and nothing is cached or sent.
                                object.put(payloadKey, Base64.encodeToString(payload, Base64.DEFAULT));
                                String content = object.toString();
                                // Cached as type 6 with the current time, so resendPendingMessage
                                // can send it again 20 seconds later.
                                MessageCache.getInstance().addItem(new CacheItem(now, content, (byte) 6, now));
                                DataMessage message = new DataMessage();
                                message.flags = 128;
                                message.packetId = (int) now;
                                message.appId = StringDecryptor._se_v1("").intern();
                                String clientId = PushConfig.clientId;
                                message.content = content;
                                message.extra = payload;
                                message.extraText = clientId;
                                IdManager.Holder.getInstance().pushController.sendMessage(
                                        new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushConfig.clientId).toString(), message, false);
                                // The full content is logged only for task ids with a particular
                                // prefix.
                                if (taskId != null && taskId.startsWith(StringDecryptor._se_v1("").intern())) {
                                    LogHelper.log(StringDecryptor._se_v1("").intern().concat(String.valueOf(content)));
                                }
                                return;
                            } catch (Throwable e) {
                                LogHelper.log(new StringBuilder(errorLogPrefix).append(e.toString()).toString());
                                return;
                            }
                        }
                        return;
                    }
                    break;
                }
                case 9:
                    // Requires ServerConfig.heartbeatEnabled. The new interval is saved. When the
                    // link is up and more than 5000 ms have passed since the last ping, a
                    // heartbeat goes out at once. Example: a ping 3000 ms ago means no ping now.
                    if (ServerConfig.heartbeatEnabled) {
                        int interval = extras.getInt(StringDecryptor._se_v1("").intern(), 0);
                        PushConfig.context.getPackageName();
                        ServerConfig.heartbeatInterval = interval;
                        ConfigUpdater updater = ConfigUpdater.getInstance();
                        updater.saveHeartbeatInterval();
                        if (PushConfig.platformOk) {
                            System.currentTimeMillis();
                            LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
                            if (System.currentTimeMillis() - PushConfig.lastPingTime > 5000L) {
                                PushConfig.lastPingTime = System.currentTimeMillis();
                                getInstance();
                                sendHeartbeat();
                            }
                        }
                        return;
                    }
                    break;
                case 10: {
                    // Deduplicates feedback by the key taskId + separator + messageId + separator
                    // + actionId. Each key is sent once. Sends stop once feedbackCount passes 200;
                    // with the check at 200 or below, up to 201 are sent.
                    boolean feedbackEnabled = ServerConfig.feedbackEnabled;
                    int sentCount = PushConfig.feedbackCount;
                    if (ServerConfig.feedbackEnabled && PushConfig.feedbackCount <= 200) {
                        String taskId = extras.getString(taskIdKey);
                        String messageId = extras.getString(StringDecryptor._se_v1("").intern());
                        String actionId = extras.getString(StringDecryptor._se_v1("").intern());
                        String separator = StringDecryptor._se_v1("").intern();
                        String cacheKey = taskId + separator + messageId + separator + actionId;
                        if (PushConfig.feedbackCache.get(cacheKey) == null) {
                            long now = System.currentTimeMillis();
                            PushTaskBean bean = new PushTaskBean();
                            bean.setTaskId(taskId);
                            bean.setMessageId(messageId);
                            bean.setAppid(PushConfig.appId);
                            FeedbackImpl.getInstance().feedbackMessageAction(bean, actionId);
                            PushConfig.feedbackCount++;
                            // Each unique key stays in feedbackCache with its send time, so a
                            // repeated action for the same task and message is ignored.
                            PushConfig.feedbackCache.put(cacheKey, now);
                        }
                        return;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Deletes dated files in a fixed directory. A file qualifies when its name is the prefix, one
     * separator character, a 10-character date and a 4-character ending, and the date is more than
     * six whole days away from today. The directory string is joined to the name directly, so it
     * must end with a path separator.
     */
    public static void cleanOldFiles() {
        String _path = StringDecryptor._se_v1("").intern();
        File _file = new File(_path);

        if (!_file.exists()) {
            return;
        }

        String[] _files = _file.list();

        if (_files == null) {
            return;
        }

        SimpleDateFormat _sdf = new SimpleDateFormat(StringDecryptor._se_v1("").intern(), Locale.getDefault());

        String _current = _sdf.format(new Date());
        String _prefix = PushConfig.filePrefix;

        // With no configured prefix, a fixed default prefix is used.
        if (_prefix == null) {
            _prefix = StringDecryptor._se_v1("").intern();
        }

        for (String _f : _files) {
            int _length = _f.length();
            // Length check example: with a 3-character prefix, the name must be longer than 17
            // characters. The next check, substring(0, length - 15), forces the name to be exactly
            // prefix + 15 characters, that is 18 here.
            if (_f.startsWith(_prefix) && _f.endsWith(StringDecryptor._se_v1("").intern()) && _length > (_prefix.length() + 14)) {
                if (_prefix.equals(_f.substring(0, (_length - 10 - 4 - 1)))) {
                    // The date part runs from just after the separator to just before the last 4
                    // characters. In the 18-character example that is characters 4 to 13.
                    String _init = _f.substring((_prefix.length() + 1), (_length - 4));
                    try {
                        Date _changed = _sdf.parse(_init);
                        long _C = _sdf.parse(_current).getTime();
                        // Today is also parsed back with the same pattern, so both values use the
                        // pattern's precision. Integer division counts whole days: a 7-day gap
                        // deletes the file, a 6-day gap keeps it.
                        if (Math.abs((_C - _changed.getTime()) / 1000 / 60 / 60 / 24) > 6) {
                            String _file2 = _path + _f;
                            File file = new File(_file2);

                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Starts the timer task and the connectivity task once each. The flags store what runOrSubmit
     * returned, so a failed submit is tried again on the next call. The identity is refreshed
     * until PushConfig.idReady is set.
     */
    public static void initTasks() {
        if (!PushConfig.timerStarted) {
            PushConfig.timerStarted = TaskExecutor.getInstance().runOrSubmit(StartTimerTask.getInstance(), false, true);
        }

        if (!PushConfig.connectivityStarted) {
            PushConfig.connectivityStarted = TaskExecutor.getInstance().runOrSubmit(ConnectivityTask.getInstance(), true, true);
        }

        if (!PushConfig.idReady) {
            IdManager.Holder.getInstance().refreshIdentity();
        }
    }

    public static void syncState() {
        // Refreshes the cached screen state through EnvironmentChecker.
        EnvironmentChecker.updateScreenState();
    }

    /**
     * Does nothing while LogHelper.enabled is set. Otherwise, once PushConfig.nextCheckTime has
     * passed, the flag in FileKeyValueStore is set to false.
     */
    public static void checkTimeout() {
        if (LogHelper.enabled) {
            return;
        }

        if (PushConfig.nextCheckTime < System.currentTimeMillis()) {
            FileKeyValueStore.getInstance().setEnabledFlag(false);
            boolean pending = PushConfig.pendingCheck;
        }
    }

    /** Makes this dispatcher a listener of the task engine, so that received messages and events reach it. */
    public static void register() {
        TaskExecutor.getInstance().addListener(getInstance());
    }

    public static void fetchDeviceId() {
        // Refreshes the identity unconditionally, unlike initTasks, which does so only until
        // idReady is set.
        IdManager.Holder.getInstance().refreshIdentity();
    }

    /** Fetches the server's configuration again from its config address. */
    public final void refreshConfig() {
        // The time and a snapshot of the current state are recorded even when no config URL exists
        // and nothing is fetched.
        PushConfig.lastUpdateTime = System.currentTimeMillis();
        PushConfig.savedState = PushConfig.currentState;
        String url = SDKUrlConfig.getIdcConfigUrl();
        if (url != null) {
            // The download is wrapped in a PushCommand and handed to the task engine with an empty
            // JSON array.
            TaskExecutor.getInstance().runOrSubmit(new PushCommand(new ConfigDownloadTask(url, new JSONArray())), false, true);
        }
    }

    /**
     * Sends a PingMessage to the prefixed client id and returns the controller's result. Unlike
     * the data sends, it passes true as the last argument.
     */
    public static int sendHeartbeat() {
        LogHelper.log(StringDecryptor._se_v1("").intern(), new Object[0]);
        return IdManager.Holder.getInstance().pushController.sendMessage(
                new StringBuilder(StringDecryptor._se_v1("").intern()).append(PushConfig.clientId).toString(), new PingMessage(), true);
    }
}
