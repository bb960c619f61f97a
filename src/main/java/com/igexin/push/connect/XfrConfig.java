package com.igexin.push.connect;

/** Timings and constants of the server-address list. */
public final class XfrConfig {
    /** How often the list is probed again. */
    public static long checkInterval = 6L * 60 * 60 * 1000;
    /** How long a resolved address is used. */
    public static long cacheExpiry = 2L * 60 * 60 * 1000;
    /** How long the cached list is trusted. */
    public static long cacheTimeout = 24L * 60 * 60 * 1000;

    private XfrConfig() {
    }

    /** The list in use: the Wi-Fi one is the primary, the mobile one the secondary. */
    public static final class ConnMode {
        public static final int WIFI = 1;
        public static final int MOBILE = 2;
        public static final int PRIMARY = WIFI;
        public static final int SECONDARY = MOBILE;

        private ConnMode() {
        }
    }

    /** Outcome of a latency probe. */
    public static final class ProbeResult {
        public static final int SUCCESS = 1;
        public static final int FAILURE = 2;

        private ProbeResult() {
        }
    }
}
