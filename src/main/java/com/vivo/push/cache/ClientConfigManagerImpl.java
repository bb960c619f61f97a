package com.vivo.push.cache;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.util.PushConfigStore;

/** The client's push config: whether push is on and whether the SDK logs for debugging. */
public final class ClientConfigManagerImpl {
    static final String KEY_PUSH = StringDecryptor.decrypt("").intern();
    static final String KEY_DEBUG = StringDecryptor.decrypt("").intern();
    private final PushConfigStore store;

    private ClientConfigManagerImpl(Context context) {
        this.store = PushConfigStore.getInstance(context);
    }

    public static ClientConfigManagerImpl getInstance(Context context) {
        return new ClientConfigManagerImpl(context);
    }

    public boolean isEnablePush() {
        return this.store.getBoolean(KEY_PUSH, true);
    }

    public boolean isDebug() {
        return this.store.getBoolean(KEY_DEBUG, false);
    }

    /** Takes the debug flag the push service sends (1 = on) and keeps it. */
    public boolean isDebug(int flag) {
        boolean debug = flag == 1;
        this.store.putBoolean(KEY_DEBUG, debug);
        return debug;
    }

    /** Drops the stored config, so push is back to its default. */
    public void clearPush() {
        this.store.clear();
    }
}
