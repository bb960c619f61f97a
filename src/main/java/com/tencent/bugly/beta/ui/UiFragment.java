package com.tencent.bugly.beta.ui;

/* A piece of the upgrade UI that the UI manager shows. */
public class UiFragment {
    public boolean shown;
}
