package com.igexin.assist.sdk;

import com.igexin.assist.control.AbstractPushManager;

/** Holds the vendor push channel of this device, if there is one. */
public final class PushAssistant {
    private static final PushAssistant INSTANCE = new PushAssistant();

    public AbstractPushManager manager;

    private PushAssistant() {
    }

    public static PushAssistant getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return manager != null && manager.isSupport();
    }
}
