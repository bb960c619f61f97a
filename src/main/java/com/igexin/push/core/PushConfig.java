/*
 * Static, mutable state shared across the push core, with no locking. Only the three maps and
 * isRunning support concurrent access. IdManager.init writes the context, package and file paths.
 * The send queue, dispatchers and result messages read the flags and identity from here.
 * applySequence is the one method, and it keeps sequence and clientId in step.
 */
package com.igexin.push.core;

import android.content.Context;
import com.igexin.base.util.SettingsReader;
import com.igexin.push.extension.mod.PushTaskBean;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** The push client's global state: identity, link flags, timings and the values the server sets. */
public final class PushConfig {
    /**
     * IdManager.init returns early once this is non-null, so it also marks the core as started.
     * Code that starts services or builds Intents dereferences it and needs init first.
     */
    public static Context context;
    public static String packageName;
    public static String currentPackage;

    // Identity
    public static String clientId;
    public static String cachedAccountId;
    /**
     * Written together with clientId by applySequence. buildBatchMessage copies it into both the
     * id and the timestamp of the acknowledgement.
     */
    public static long sequence;
    public static String deviceToken;
    public static String primaryId;
    public static String secretKey;
    public static String rawDeviceId;
    /**
     * IdManager.refreshIdentity sets this only for a non-empty id, and sets idReady at the same
     * time.
     */
    public static String deviceId;
    public static String deviceTag;
    public static String uploadedId;
    public static String uid;
    public static String appId;
    public static String appKey;
    public static String appSecret;
    public static String channel;
    public static String channelName;
    public static String host;
    public static String hostB;
    public static String region;
    public static String nameA;
    public static String nameB;
    public static String nameC;
    public static String nameD;
    /**
     * These two states and the two caches below are passed to the list managers' constructors. The
     * values at the first getInstance call are the ones each manager keeps.
     */
    public static String mobileXfrState;
    public static String wifiXfrState;
    public static String tagC;
    public static String tagD;
    /** Server-address caches (JSON) of the mobile and the Wi-Fi list. */
    public static String mobileXfrCache;
    public static String wifiXfrCache;
    public static long counterA;
    public static long counterB;
    public static long counterC;
    public static long counterD;
    public static long counterE;
    public static long counterF;
    public static long counterG;
    public static int index;
    public static int limit;
    /**
     * Starts true, like the service and push switches below, so these are on until something turns
     * them off.
     */
    public static boolean enabled = true;
    public static boolean flagA;
    public static String encryptKey;
    public static String altKey;
    public static byte[] sessionKey;
    public static byte[] storageKey;
    public static byte[] xorMask;
    public static String manufacturer;
    public static String agentPackages;
    public static String agentRules;
    public static String blockedProcesses;
    public static String runningProcesses;

    // Local files
    public static String cacheFile;
    /**
     * IdManager.init fills both paths under the app's files directory only when cacheFile is null,
     * so a cacheFile set beforehand stops both from being set.
     */
    public static String cacheTextFile;
    public static String cacheText;
    public static String imageDir;
    public static String filePrefix;

    // Link and service flags
    /** Logged in to the push server. */
    public static boolean platformOk;
    /** Gave up connecting. */
    public static boolean stopped;
    /**
     * SendQueue.add tries an immediate send only while this is true. Otherwise the message waits
     * for the next flush.
     */
    public static boolean isReady;
    public static boolean isSynced;
    public static boolean serviceEnabled = true;
    public static boolean pushEnabled = true;
    public static boolean pushOn = true;
    public static boolean pushStarted;
    public static boolean clientStarted;
    /**
     * Refreshed from the system by IdManager.refresh.
     */
    public static boolean networkConnected;
    public static boolean screenOn = true;
    /**
     * Set only through IdManager.setAppReady.
     */
    public static boolean appForeground;
    public static boolean reconnectOnFail = true;
    public static boolean timerStarted;
    public static boolean connectivityStarted;
    public static boolean idReady;
    public static boolean pendingCheck;
    public static boolean feedbackFlag;
    public static boolean tempLogEnabled;
    /**
     * The only flag that allows atomic compare-and-set between threads.
     */
    public static final AtomicBoolean isRunning = new AtomicBoolean();

    // Timing
    public static long reconnectDelay;
    public static long retryDelay;
    public static int connectRetryCount;
    public static long retryTime;
    public static long pendingTime;
    public static long syncTime;
    public static long lastPingTime;
    public static long lastStartTime;
    public static long lastBiUploadTime;
    public static long lastSyncTime;
    public static long lastUpdateTime;
    public static long lastCleanupTime;
    public static long timeWindowEnd;
    public static long lastDailyTime;
    public static long lastTime;
    public static long nextCheckTime;
    public static long tempLogExpireTime;
    public static int retryCount;
    public static long lastRequestTime;
    public static String lastRequestDate;
    public static int dailyRequestCount;
    public static int feedbackCount;

    // Other
    public static String currentVersion = "";
    public static String savedVersion;
    public static String currentState;
    public static String savedState;
    public static String lastKey;
    public static String lastConfigValue;
    public static String intentData;
    public static String sdkUrl;
    public static String pushToken;
    public static String clientVersion;
    public static String pushVersion;
    public static String urlSuffix;
    /**
     * The action of Intents made by ClientManager.createIntent. While it is null, those Intents
     * have no action.
     */
    public static String feedbackAction;
    public static String taskId;
    public static String logTag;

    /**
     * Tasks keyed by PushDispatcher.buildKey(taskId, messageId): PushCommander.handleTask stores
     * them and validate reads them. A ConcurrentHashMap rejects null keys and values, so a null
     * key would throw.
     */
    public static final Map<String, PushTaskBean> taskBeans = new ConcurrentHashMap<>();
    public static final Map<String, Integer> notificationIds = new ConcurrentHashMap<>();
    public static final Map<String, Long> feedbackCache = new ConcurrentHashMap<>();

    private PushConfig() {
    }

    /** Takes a new sequence number; the client id is derived from it. */
    public static void applySequence(long newSequence) {
        // sequence is set before clientId, so a reader in between sees the new sequence with the
        // old id. For example, applySequence(42) stores 42, then digest("42") as the client id.
        sequence = newSequence;
        clientId = SettingsReader.digest(String.valueOf(newSequence));
    }
}
