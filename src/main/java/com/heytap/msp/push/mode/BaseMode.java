package com.heytap.msp.push.mode;

/* A message that the push service delivers to the app. */
public abstract class BaseMode {
    public abstract int getType();
}
