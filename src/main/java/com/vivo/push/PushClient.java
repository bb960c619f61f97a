/*
 * Process-wide singleton that finds the installed system push service, answers availability
 * questions from it and forwards commands to it. The lookup result is cached under the object's
 * lock, and init and refresh clear it so the next query repeats the lookup. init must run before
 * any query, because without a context the lookup is skipped and every check reports no service.
 * It also keeps the set of subscribed items and the last result code per request id, which
 * printDebugInfo logs.
 */
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.a.IntentLauncher;
import com.vivo.push.model.PushPackageInfo;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The client's link to the system push service, with the bookkeeping of subscriptions and request results. */
public final class PushClient {
    private static final String TAG = StringDecryptor.decrypt("").intern();
    private static final PushClient INSTANCE = new PushClient();

    private Context context;
    private PushPackageInfo pushPackage;
    private final Set<String> items = new HashSet<>();
    private final Map<String, Integer> results = new HashMap<>();

    private PushClient() {
    }

    public static PushClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // Stores the application context so the singleton holds no shorter-lived component, and
        // clears the cached lookup so it is redone.
        this.context = context.getApplicationContext();
        this.pushPackage = null;
    }

    public synchronized Context getContext() {
        return this.context;
    }

    /** Drops what was looked up about the push service, so it is looked up again. */
    public synchronized void refresh() {
        this.pushPackage = null;
    }

    /**
     * Lazy lookup that runs AppUtils.getPushPackage at most once per cache clear; a null result is
     * not cached, so later calls try again.
     */
    private synchronized PushPackageInfo pushPackage() {
        if (this.pushPackage == null && this.context != null) {
            this.pushPackage = AppUtils.getPushPackage(this.context);
        }
        return this.pushPackage;
    }

    /** The push service's version code, 0 without one. */
    public long getServerVersion() {
        PushPackageInfo info = pushPackage();
        if (info == null) {
            return 0L;
        }
        try {
            // getLongVersionCode needs API 28 or later; a package that is removed between the
            // lookup and this query gives 0.
            return this.context.getPackageManager().getPackageInfo(info.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /** Messages are signed by the push service, so they can only be checked where it is installed. */
    public boolean isSignatureCheckEnabled() {
        return pushPackage() != null;
    }

    public boolean isVerifyEnabled() {
        return isSignatureCheckEnabled();
    }

    public boolean isPushEnabled() {
        PushPackageInfo info = pushPackage();
        // Push counts as enabled only when the service is installed and not marked disabled.
        return info != null && !info.isDisabled();
    }

    public void sendCommand(PushCommand command) {
        PushPackageInfo info = pushPackage();
        if (info == null) {
            LogUtil.warn(TAG, StringDecryptor.decrypt("").intern() + command);
            return;
        }
        IntentLauncher.sendActionIntent(this.context, info.getPackageName(), command);
    }

    public synchronized void recordAdded(List<String> added) {
        this.items.addAll(added);
    }

    public synchronized void removeItem(String item) {
        this.items.remove(item);
    }

    public synchronized void recordRemoved(List<String> removed) {
        this.items.removeAll(removed);
    }

    public synchronized void reportResult(String requestId, int code) {
        this.results.put(requestId, code);
    }

    public synchronized void printDebugInfo() {
        LogUtil.d(TAG, StringDecryptor.decrypt("").intern() + this.items + StringDecryptor.decrypt("").intern() + this.results);
    }
}
