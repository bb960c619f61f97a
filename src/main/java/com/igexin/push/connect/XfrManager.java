/*
 * Chooses between a Wi-Fi and a mobile XfrListManager by the current connection type and drives
 * them. start launches PeriodicTask, reset asks the current list to refresh when stale, and reload
 * rebuilds both lists. The static mode remembers the connection type last seen by selectTask, so a
 * switch between Wi-Fi and mobile resets the other type's list. start and reset do nothing unless
 * SDKUrlConfig reports multiple Xfr addresses, and reload tears the lists down in that case.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.check.EnvironmentChecker;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class XfrManager {
    private static int mode;

    private static final String tag = StringDecryptor.decrypt("").intern() + XfrManager.class.getName();
    private static XfrManager instance;

    private XfrManager() {
        // Seeds mode from the connection at creation, so the first selectTask resets a list only
        // if the type changed since then.
        mode = EnvironmentChecker.isWifiConnected() ? XfrConfig.ConnMode.WIFI : XfrConfig.ConnMode.MOBILE;
    }

    public static synchronized XfrManager getInstance() {
        if(instance == null) {
            instance = new XfrManager();
        }

        return instance;
    }

    public static void start() {
        if(!SDKUrlConfig.hasMultipleXfr()) {
            LogHelper.log(tag + StringDecryptor.decrypt("").intern());

            return;
        }

        TaskExecutor.getInstance().runOrSubmit(PeriodicTask.getInstance(), false, true);
    }

    public final void reset() {
        if(!SDKUrlConfig.hasMultipleXfr()) {
            return;
        }

        try {
            XfrListManager manager = selectTask();
            manager.refreshIfStale();
        }
        catch(Throwable e) {
            LogHelper.log(tag + StringDecryptor.decrypt("").intern() + e.toString());
        }
    }

    public final PushTaskRunner getCache() {
        XfrListManager manager = selectTask();
        return manager.state;
    }

    public final void reload() {
        String s = StringDecryptor.decrypt("").intern();

        if(!SDKUrlConfig.hasMultipleXfr()) {
            // Single-address path: stop the probe pool, cancel the periodic task, empty both
            // lists, point each one back at its first default, and clear the stored lists.
            if(SDKUrlConfig.getXfrAddress().length == 1) {
                ThreadPoolExecutor executor = ConnectChecker.executor;
                if(executor != null) {
                    try {
                        executor.shutdownNow();
                        ConnectChecker.executor = null;
                    }
                    catch(Throwable e) {

                    }
                }
            }

            PeriodicTask task = PeriodicTask.getInstance();
            task.cancelTask();

            try {
                MobileXfrListManager.getInstance().state.setTasks((List) null);
                WifiXfrListManager.getInstance().state.setTasks((List) null);
                WifiXfrListManager.getInstance().resetToFirstDefault();
                MobileXfrListManager.getInstance().resetToFirstDefault();
                WifiXfrListManager.getInstance();
                XfrListManager.clearStorage();
            }
            catch(Throwable e) {
                LogHelper.log(tag + s + e.toString());
            }
        }
        else {
            try {
                WifiXfrListManager.getInstance();
                XfrListManager.clearStorage();
                // Multi-address path: the stored lists are cleared first, then both lists are
                // matched to the defaults, and the current one starts its entries.
                WifiXfrListManager.getInstance().syncWithDefault();
                MobileXfrListManager.getInstance().syncWithDefault();

                XfrListManager manager = selectTask();
                if(manager != null) {
                    manager.startEntries();
                }
            }
            catch(Throwable e) {
                LogHelper.log(tag + s + e.toString());
            }
        }
    }

    public final synchronized XfrListManager selectTask() {
        XfrListManager manager = EnvironmentChecker.isWifiConnected() ? WifiXfrListManager.getInstance() : MobileXfrListManager.getInstance();

        // For example, if mode is WIFI and the chosen manager reports MOBILE, the Wi-Fi list is
        // reset and mode becomes MOBILE.
        int priority = manager.getPriority();
        if(priority != mode) {
            // the connection type changed: reset the list of the other type
            XfrListManager other;
            if(priority == XfrConfig.ConnMode.WIFI) {
                other = MobileXfrListManager.getInstance();
                other.resetEntries();
            }
            else if(priority == XfrConfig.ConnMode.MOBILE) {
                other = WifiXfrListManager.getInstance();
                other.resetEntries();
            }
        }
        mode = priority;

        return manager;
    }
}
