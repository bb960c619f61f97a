package com.huawei.updatesdk.intent;

import android.content.Intent;
import android.os.Bundle;

// Wraps an Intent that may still be filled after wrapping; its extras are read without throwing.
public final class SafeIntent {
    private final Intent intent;

    private SafeIntent(Intent intent) {
        this.intent = intent;
    }

    public static SafeIntent wrap(Intent intent) {
        return new SafeIntent(intent);
    }

    public Bundle getExtras() {
        try {
            return intent.getExtras();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
