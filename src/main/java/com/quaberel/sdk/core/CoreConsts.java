package com.quaberel.sdk.core;

public final class CoreConsts {
    private CoreConsts() {
    }

    /* Device makers with a push service of their own; NONE when there is none. */
    public enum Device {
        NONE(0),
        SMARTISAN(1),
        HISENSE(2),
        SONY(3);

        public final int code;

        Device(int code) {
            this.code = code;
        }
    }
}
