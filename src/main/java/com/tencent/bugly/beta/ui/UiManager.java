package com.tencent.bugly.beta.ui;

/* Shows the pieces of the upgrade UI. */
public final class UiManager {
    private UiManager() {
    }

    public static void show(UiFragment fragment, boolean cancelable, boolean animate, long delayMillis) {
        if (fragment != null) {
            fragment.shown = true;
        }
    }
}
