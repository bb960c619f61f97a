/*
 * Works out and publishes this app's client id (`cid`). `initialize` lets manifest meta-data
 * override the server domain lists, app id, key and package, then hands main, backup and fallback
 * server lists to `ServerManager`. It then takes `cid` from memory, from `DataCache` or from an
 * encrypted file. If none is found, it uses a generated or device id and asks the server for an id
 * in the background. When the server answers, the new id goes to the registered callbacks, which
 * are then cleared, and it is stored in `DataCache` and the encrypted file, so the next
 * `initialize` skips the request.
 */
package com.getui.gtc.id;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.cache.CacheManager;
import com.getui.gtc.cache.DataCache;
import com.getui.gtc.util.crypto.CipherUtil;
import com.getui.gtc.util.log.InternalLog;
import com.getui.gtc.net.ConfigFetcher;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.storage.DbCache;
import com.getui.gtc.storage.FileCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ClientId {
    /**
     * Listeners shared by `registerCallback`, which appends to it, and the `requestId` result
     * handler, which notifies every entry and then empties it.
     */
    private static final List<GtcIdCallback> callbacks = new ArrayList<>();
    /**
     * Set from the context when the class loads, so `GtcProvider.context()` must already be
     * available; `initialize` may replace it with a meta-data package name.
     */
    public static String appPackage = GtcProvider.context().getPackageName();
    /**
     * Each of these three server strings holds domains joined by the separator constant used in
     * `initialize`. It stays null unless meta-data supplies it, and then a built-in constant list
     * is used in its place.
     */
    public static String mainServers;
    public static String backupServers;
    public static String fallbackServers;
    public static String appId = StringDecryptor._se_v1("").intern();
    public static String appKey = StringDecryptor._se_v1("").intern();
    //由gtc服务下发，也是默认存储
    public static volatile String cid;
    //内部生成
    public static String generatedId;
    /**
     * Cached result of the database, SharedPreferences and file lookups, so later `initialize`
     * calls skip those reads once it is filled.
     */
    public static String deviceId;

    /**
     * Runs configuration first (meta-data, then server maps) and identity second, because the
     * server request at the end relies on the server lists already being registered.
     */
    public static void initialize() {
        String DOMAIN_SERVICE_FALLBACK = StringDecryptor._se_v1("").intern();
        String DOMAIN_SERVICE_BACKUP = StringDecryptor._se_v1("").intern();
        String DOMAIN_SERVICE_MAIN = StringDecryptor._se_v1("").intern();
        String DOMAIN_SEPARATOR = StringDecryptor._se_v1("").intern();

        // Any failure reading the meta-data, such as a missing package, is logged and ignored, and
        // the fields keep the values they held before.
        try {
            //获取meta data
            ApplicationInfo applicationInfo = GtcProvider.context().getPackageManager().getApplicationInfo(
                GtcProvider.context().getPackageName(), PackageManager.GET_META_DATA);
            // `metaData` is null when the manifest declares no meta-data entries, and then every
            // override is skipped.
            if (applicationInfo.metaData != null) {
                String mainDomains = applicationInfo.metaData.getString(
                    StringDecryptor._se_v1("").intern()
                );

                // Only non-empty values override, so an empty meta-data entry leaves the previous
                // or default value in place.
                if (!TextUtils.isEmpty(mainDomains)) {
                    mainServers = mainDomains;
                }

                String fallbackDomains = applicationInfo.metaData.getString(
                    StringDecryptor._se_v1("").intern()
                );

                if (!TextUtils.isEmpty(fallbackDomains)) {
                    fallbackServers = fallbackDomains;
                }

                String backupDomains = applicationInfo.metaData.getString(
                    StringDecryptor._se_v1("").intern()
                );

                if (!TextUtils.isEmpty(backupDomains)) {
                    backupServers = backupDomains;
                }

                String id = applicationInfo.metaData.getString(
                    StringDecryptor._se_v1("").intern()
                );

                if (!TextUtils.isEmpty(id)) {
                    appId = id;
                }

                String key = applicationInfo.metaData.getString(
                    StringDecryptor._se_v1("").intern()
                );

                if (!TextUtils.isEmpty(key)) {
                    appKey = key;
                }

                // The package name is looked up under a chain of keys, and the first non-empty
                // value wins.
                String pkName = applicationInfo.metaData.getString(
                    StringDecryptor._se_v1("").intern()
                );

                //如果上一个没配置就用下面这个试试
                if (TextUtils.isEmpty(pkName)) {
                    pkName = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                }

                //如果上一个没配置就用下面这个试试
                if (TextUtils.isEmpty(pkName)) {
                    pkName = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                }

                //如果上一个没配置就用下面这个试试
                if (TextUtils.isEmpty(pkName)) {
                    pkName = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                }

                //如果上一个没配置就用下面这个试试
                if (TextUtils.isEmpty(pkName)) {
                    pkName = applicationInfo.metaData.getString(StringDecryptor._se_v1("").intern());
                }

                //如果上一个没配置就用下面这个试试
                if (TextUtils.isEmpty(pkName)) {
                    pkName = applicationInfo.metaData.getString(
                        StringDecryptor._se_v1("").intern()
                    );
                }

                //如果上一个没配置就用下面这个试试
                if (TextUtils.isEmpty(pkName)) {
                    pkName = applicationInfo.metaData.getString(
                        StringDecryptor._se_v1("").intern()
                    );
                }

                //如果上一个没配置就用下面这个试试
                if (TextUtils.isEmpty(pkName)) {
                    pkName = applicationInfo.metaData.getString(
                        StringDecryptor._se_v1("").intern()
                    );
                }

                //如果上一个没配置就用下面这个试试
                if (TextUtils.isEmpty(pkName)) {
                    pkName = applicationInfo.metaData.getString(
                        StringDecryptor._se_v1("").intern()
                    );
                }

                //配置了包名就赋值
                if (!TextUtils.isEmpty(pkName)) {
                    appPackage = pkName;
                }
            }
        } catch (Throwable e) {
            InternalLog.warn(e);
        }


        // Keyed by the three service constants declared at the top of the method; each value is
        // the domain list for that service.
        Map<String, Collection<String>> buildInServerMap = new HashMap<>();

        // When `mainServers` is null, `split` throws a NullPointerException. The built-in constant
        // list is then used instead, and if that also fails an empty list is stored and the error
        // rethrown. The rethrow ends `initialize` before `ServerManager` receives the map. Note
        // that `split` treats the separator as a regular expression.
        try {
            buildInServerMap.put(
                DOMAIN_SERVICE_MAIN,
                Arrays.asList(mainServers.split(DOMAIN_SEPARATOR))
            );
        } catch (Throwable e) {
            try {
                buildInServerMap.put(
                    DOMAIN_SERVICE_MAIN,
                    Arrays.asList(
                        StringDecryptor._se_v1("").intern().split(
                            DOMAIN_SEPARATOR)
                    )
                );
            } catch (Throwable e1) {
                buildInServerMap.put(
                    DOMAIN_SERVICE_MAIN,
                    Arrays.asList(new String[0])
                );
                throw e1;
            }
        }

        // Same three-step fallback as the main list, applied to `backupServers`.
        try {
            buildInServerMap.put(
                DOMAIN_SERVICE_BACKUP,
                Arrays.asList(backupServers.split(DOMAIN_SEPARATOR))
            );
        } catch (Throwable e) {
            try {
                buildInServerMap.put(
                    DOMAIN_SERVICE_BACKUP,
                    Arrays.asList(
                        StringDecryptor._se_v1("").intern().split(
                            DOMAIN_SEPARATOR)
                    )
                );
            } catch (Throwable e1) {
                buildInServerMap.put(
                    DOMAIN_SERVICE_BACKUP,
                    Arrays.asList(new String[0])
                );
                throw e1;
            }
        }

        // Same three-step fallback as the main list, applied to `fallbackServers`.
        try {
            buildInServerMap.put(
                DOMAIN_SERVICE_FALLBACK,
                Arrays.asList(fallbackServers.split(DOMAIN_SEPARATOR))
            );
        } catch (Throwable e) {
            try {
                buildInServerMap.put(
                    DOMAIN_SERVICE_FALLBACK,
                    Arrays.asList(
                        StringDecryptor._se_v1("").intern().split(
                            DOMAIN_SEPARATOR)
                    )
                );
            } catch (Throwable e1) {
                buildInServerMap.put(
                    DOMAIN_SERVICE_FALLBACK,
                    Arrays.asList(new String[0])
                );
                throw e1;
            }
        }

        //设置内置服务器地址/address
        ServerManager.addBuildInServerMap(buildInServerMap);

        //更新配置服务器列表/address
        ServerManager.updateConfigServerMap();

        //获取缓存数据：先读内存缓存，没有再读本地文件
        if (TextUtils.isEmpty(cid) && TextUtils.isEmpty(cid = CacheManager.CacheHolder.getInstance().dataCache.cid)) {
            cid = readSavedId();
        }

        // The fallback chain and the server request below run only when no server-issued id was
        // found anywhere.
        if (TextUtils.isEmpty(cid)) {
            if (TextUtils.isEmpty(generatedId)) {
                generatedId = CacheManager.CacheHolder.getInstance().dataCache.generatedId;
            }

            if (TextUtils.isEmpty(generatedId)) {

                // Device id sources are tried in order: database, then SharedPreferences, then a
                // cache file. The first non-empty value wins.
                if (TextUtils.isEmpty(deviceId)) {
                    Context context = GtcProvider.context();
                    String localDid = DbCache.queryCache(context);

                    if (TextUtils.isEmpty(localDid)) {
                        SharedPreferences sp = context.getSharedPreferences(
                            StringDecryptor._se_v1("").intern(),
                            Context.MODE_PRIVATE
                        );

                        String key = StringDecryptor._se_v1("").intern();

                        localDid = sp.getString(key, null);
                    }

                    if (TextUtils.isEmpty(localDid)) {
                        localDid = FileCache.readCache(context);
                    }

                    deviceId = localDid;
                }

                // With no stored id of any kind, a new one is built from a prefix constant, a hash
                // of a random UUID, the current time and the package name, and a hex suffix taken
                // from the hash's last character.
                if (TextUtils.isEmpty(deviceId)) {
                    StringBuilder sb = new StringBuilder();

                    //添加前缀
                    sb.append(StringDecryptor._se_v1("").intern());

                    long currentTimeMillis = System.currentTimeMillis();
                    String packageName = GtcProvider.context().getPackageName();
                    String uuid = UUID.randomUUID().toString();
                    String seperator = StringDecryptor._se_v1("").intern();

                    String hexStr = CipherUtil.hash(
                        uuid
                            + seperator
                            + currentTimeMillis
                            + seperator
                            + packageName
                    );

                    sb.append(hexStr);

                    // The suffix is the character code in hex. For example, if the hash ends in
                    // 'a' (code 97), "61" is appended, and an ending '0' (code 48) gives "30".
                    // Codes below 16 would give a single digit, so a padding constant is appended
                    // first.
                    char last = hexStr.charAt(hexStr.length() - 1);

                    //末位字符的十六进制值不足两位时补位
                    if (last < 16) {
                        sb.append(StringDecryptor._se_v1("").intern());
                    }

                    generatedId = sb.append(Integer.toHexString(last)).toString();

                    DataCache dataCache = CacheManager.CacheHolder.getInstance().dataCache;
                    // The in-memory copy is updated only if `persist` under key 9 succeeds, but
                    // `cid` uses the new id either way.
                    if (dataCache.persist(9, generatedId)) {
                        dataCache.generatedId = generatedId;
                    }
                    cid = generatedId;

                } else {
                    cid = deviceId;
                }
            } else {
                // Whichever local id was chosen becomes the provisional `cid` and is sent to the
                // server, which may answer with a different id.
                cid = generatedId;
            }
            //请求服务器id
            requestId(cid);
        }

        // Logs the current `cid`. Right after a first install this is the local provisional id,
        // not yet the server's answer.
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append(StringDecryptor._se_v1("").intern());
        infoBuilder.append(cid);
        Log.d(StringDecryptor._se_v1("").intern(), infoBuilder.toString());

    }

    /**
     * The callback is called at once with the current `cid`, which may still be null or the
     * provisional id, and is then kept so it can receive a changed id later. If `onSuccess` throws
     * RemoteException, the callback is not added.
     */
    public static void registerCallback(GtcIdCallback callback) throws RemoteException {
        if (callback != null) {
            callback.onSuccess(cid);
            callbacks.add(callback);
        }
    }

    /**
     * Writes the encrypted bytes of `id` to the file from `getIdFilePath`, replacing any earlier
     * contents because the stream is not opened in append mode. The string is encoded with the
     * charset constant and then encrypted, the reverse of `readSavedId`. Errors are only logged at
     * debug level, so callers never see a failed write.
     */
    public static void saveId(String id) {
        ReentrantReadWriteLock.WriteLock lock = new ReentrantReadWriteLock().writeLock();
        FileOutputStream fileOutputStream = null;

        try {
            if (lock.tryLock()) {
                File file = new File(getIdFilePath());

                boolean canWrite;

                if (file.exists()) {
                    canWrite = true;
                } else {
                    // If the file can be neither found nor created, nothing is written.
                    canWrite = file.createNewFile();
                }

                if (canWrite) {
                    fileOutputStream = new FileOutputStream(getIdFilePath());

                    //写文件
                    fileOutputStream.write(CipherUtil.encrypt(id.getBytes(
                        StringDecryptor._se_v1("").intern()))
                    );
                }
            }
        } catch (Throwable e) {
            InternalLog.debug(e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    InternalLog.debug(e);
                }
            }

            lock.unlock();
        }
    }

    /**
     * Returns the live list, not a copy; it is a raw type, so callers cast it, as `requestId`
     * does.
     */
    public static List getCallbacks() {
        return callbacks;
    }

    /**
     * Sends the provisional id to `ConfigFetcher` and returns without waiting. The result handler
     * replaces `cid`, notifies callbacks only when the id changed, and then stores the id in both
     * places that `initialize` checks.
     */
    private static void requestId(String id) {
        ConfigFetcher.fetchConfigAsync(id, new ConfigFetcher.ResultCallback() {
            @Override
            public final void onResult(String newId) {
                cid = newId;

                //id不同时回调
                if (!TextUtils.equals(id, cid)) {
                    // Each callback's failure is caught on its own, so one throwing listener does
                    // not stop the rest from being notified.
                    try {
                        StringBuilder infoBuilder = new StringBuilder();
                        infoBuilder.append(StringDecryptor._se_v1("").intern());
                        infoBuilder.append(cid);
                        Log.d(StringDecryptor._se_v1("").intern(), infoBuilder.toString());

                        for (GtcIdCallback callback : (List<GtcIdCallback>) getCallbacks()) {
                            try {
                                callback.onSuccess(cid);
                            } catch (Throwable e) {
                                InternalLog.error(e);
                            }
                        }
                    } catch (Throwable e) {
                        InternalLog.error(e);
                    }
                }

                // Cleared whether or not the id changed. Listeners had already received the
                // provisional id at registration, so each hears at most one update.
                getCallbacks().clear();
                DataCache dataCache = CacheManager.CacheHolder.getInstance().dataCache;
                String currentId = cid;
                // Stored under key 4, the field `initialize` reads back as `dataCache.cid`, and
                // the in-memory copy is set only when the write succeeds.
                if (dataCache.persist(4, currentId)) {
                    dataCache.cid = currentId;
                }

                // Also writes the id to the encrypted file, the last fallback source `initialize`
                // reads.
                saveId(cid);
            }
        });
    }

    /**
     * Reads the whole file in 1024-byte chunks, decrypts it and decodes it with the charset
     * constant. Returns null if the file is missing or if any read or decrypt step throws.
     */
    private static String readSavedId() {
        File file = new File(getIdFilePath());
        FileInputStream fileInputStream = null;
        String id = null;

        if (file.exists()) {
            //读取
            byte[] bytes = new byte[1024];
            byte[] data;

            int len;
            ByteArrayOutputStream out = null;

            try {
                fileInputStream = new FileInputStream(getIdFilePath());
                out = new ByteArrayOutputStream();

                // Repeats until `read` returns -1, so files longer than one buffer are collected
                // in full.
                while ((len = fileInputStream.read(bytes)) != -1) {
                    out.write(bytes, 0, len);
                }

                data = out.toByteArray();

                id = new String(
                    CipherUtil.decrypt(data),
                    StringDecryptor._se_v1("").intern()
                );

            } catch (Exception e) {
                InternalLog.debug(e);
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                        InternalLog.debug(e);
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        InternalLog.debug(e);
                    }
                }
            }
        }

        return id;
    }

    /**
     * Builds the folder from the sdcard path plus a constant suffix, creating it if needed. The
     * file name is the context's own package name plus a suffix constant, not the `appPackage`
     * override. Returns null when no context is available.
     */
    private static String getIdFilePath() {
        Context context = GtcProvider.context();
        if (context == null) {
            return null;
        }

        File folder = new File(
            GtcProvider.getSdcardPath()
                + StringDecryptor._se_v1("").intern()
        );

        if (!folder.exists()) {
            folder.mkdirs();
        }

        return folder.getAbsolutePath()
            + File.separator
            + context.getPackageName()
            + StringDecryptor._se_v1("").intern();
    }

}
