package com.huawei.updatesdk.intent;

import android.content.Intent;
import android.os.Bundle;

// Wraps an Intent that may still be filled after wrapping; its extras are read without throwing.
public final class SafeIntent2 {
    private final Intent intent;

    private SafeIntent2(Intent intent) {
        this.intent = intent;
    }

    public static SafeIntent2 wrap(Intent intent) {
        return new SafeIntent2(intent);
    }

    public Bundle getExtras() {
        try {
            return intent.getExtras();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
