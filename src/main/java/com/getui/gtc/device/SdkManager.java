/*
 * Runs the device module's start-up work and its later SDK-info, ID-callback and config-deletion
 * tasks on one private background thread. Because every task goes through one handler, tasks run
 * one at a time in the order they were posted. The constructor initialises the client ID, the
 * config loader and the task scheduler, then queues the ID callback and the module's own SdkInfo.
 * Callers reach the single instance through InstanceHolder.
 */
package com.getui.gtc.device;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.ConfigFacade;
import com.getui.gtc.entity.ConfigBundle;
import com.getui.gtc.id.ClientId;
import com.getui.gtc.loader.StubManager;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.storage.ReflectLoader;
import com.getui.gtc.task.TaskScheduler;
import com.getui.gtc.config.DimConfigLoader;
import com.getui.gtc.util.log.InternalLog;

import java.util.Arrays;
import java.util.Map;

public final class SdkManager {

    /**
     * Shared StubManager singleton; each refresh call made by this class runs on the exec thread.
     */
    public final StubManager service;
    /**
     * Handler bound to the thread started in the constructor; posting to it keeps this class's
     * tasks in order.
     */
    private final Handler exec;

    private SdkManager() {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        HandlerThread thread = new HandlerThread(StringDecryptor._se_v1("").intern());
        thread.start();
        exec = new Handler(thread.getLooper());
        service = StubManager.InstanceHolder.getInstance();
        ClientId.initialize();
        DimConfigLoader.InstanceHolder.getInstance();
        TaskScheduler.start();
        // Queued before the SdkInfo task below, so the ID callback is registered first; the
        // returned ID is ignored here.
        requestId(ReflectLoader.idCallback(GtcProvider.context()));
        exec.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    // The psUrl formats a StringDecryptor pattern with the server address
                    // ServerManager gives for a StringDecryptor key.
                    SdkInfo.Builder builder = new SdkInfo.Builder()
                            .moduleName(StringDecryptor._se_v1("").intern())
                            .version(StringDecryptor._se_v1("").intern())
                            .appid(ClientId.appPackage)
                            .cid(ClientId.cid)
                            .psUrl(String.format(StringDecryptor._se_v1("").intern(), ServerManager.getServer(StringDecryptor._se_v1("").intern())));
                    try {
                        // The stub is added only when this class can be loaded; otherwise the
                        // builder is left as it is.
                        Class.forName(StringDecryptor._se_v1("").intern());
                        builder.addStub(StringDecryptor._se_v1("").intern(), false);
                    } catch (ClassNotFoundException e) {
                        // the optional stub class is not present
                    }
                    SdkManager.this.service.refresh(builder.build());
                } catch (Throwable e) {
                    // Any Throwable is logged and the module info is simply not refreshed; later
                    // posted tasks still run.
                    InternalLog.logError(e);
                }
            }
        });
    }

    public SdkManager(byte b) {
        this();
    }

    /**
     * Registration is only queued, but ClientId.cid is read and returned at once, so the caller
     * gets the value held at call time, not one set after the queued registration.
     */
    public final String requestId(final GtcIdCallback callback) {
        exec.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    ClientId.registerCallback(callback);
                } catch (Exception e) {
                    InternalLog.logWarning(e);
                }
            }
        });
        return ClientId.cid;
    }

    /**
     * Queued behind any earlier task, so the refresh happens after the start-up SdkInfo has been
     * submitted.
     */
    public final void submitSdkInfo(final SdkInfo info) {
        exec.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    SdkManager.this.service.refresh(info);
                } catch (Throwable e) {
                    InternalLog.logError(e);
                }
            }
        });
    }

    /**
     * For each id, looks through all stored config bundles, reports the first matching item's
     * title to the service, removes the item, and saves that bundle's JSON back under its config
     * key. A null array does nothing.
     */
    public final void deleteEntries(final int[] entries) {
        exec.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    if (entries == null) {
                        return;
                    }
                    InternalLog.logDebug(StringDecryptor._se_v1("").intern() + Arrays.toString(entries));
                    for (int i : entries) {
                        // Fetched again for every id; a null result ends the whole task, so later
                        // ids are left untouched.
                        Map<String, Map<String, String>> configMap = ConfigFacade.getAllConfigs(GtcProvider.context());
                        if (configMap == null) {
                            return;
                        }
                        for (Map.Entry<String, Map<String, String>> entry : configMap.entrySet()) {
                            Map<String, String> configData = entry.getValue();
                            if (configData == null) {

                            } else {
                                ConfigBundle configBundle = ConfigBundle.fromMap(configData);
                                if (configBundle == null) {

                                } else {
                                    ConfigBundle.ConfigItem item = configBundle.getItemByKey(i);
                                    if (item == null) {

                                    } else {
                                        InternalLog.logDebug(StringDecryptor._se_v1("").intern() + i + StringDecryptor._se_v1("").intern());
                                        SdkManager.this.service.refresh(item.title);
                                        configBundle.items.remove(i);
                                        configData.put(StringDecryptor._se_v1("").intern(), configBundle.toJson());
                                        ConfigFacade.saveConfig(GtcProvider.context(), entry.getKey(), configData);
                                        // Only the first bundle holding this id is changed; the
                                        // loop then moves on to the next id.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    // A failure stops the ids not yet handled; bundles already saved stay saved.
                    InternalLog.logError(e);
                }
            }
        });
    }

    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded; the JVM's class initialisation makes that
         * happen once, even across threads.
         */
        private static final SdkManager instance = new SdkManager((byte) 0);

        public static SdkManager getInstance() {
            return instance;
        }
    }
}
