/*
 * Mutable public static settings that ConfigUpdater overwrites by name from server JSON. Each
 * field name is therefore a JSON key, and renaming a field breaks that mapping.
 */
package com.igexin.push.config;

/** Switches, limits and rules that the server sets, with their defaults. */
public final class ServerConfig {
    public static boolean enabled = true;
    public static boolean linkFeedbackEnabled = true;
    public static boolean feedbackEnabled = true;
    public static boolean customDataEnabled = true;
    public static boolean silentTimeEnabled = true;
    public static boolean sendDataEnabled = true;
    public static boolean intervalEnabled = true;
    public static boolean heartbeatEnabled = true;
    public static boolean biUploadEnabled = true;
    /** Whether signed HTTP replies are verified. */
    public static boolean verifyEnabled = true;
    public static int maxRetryCount = 3;
    /**
     * Stays zero until the server sets it; ConfigUpdater.saveHeartbeatInterval stores whatever
     * value it holds at the time of the call.
     */
    public static int heartbeatInterval;
    public static int configInterval;
    public static int connectMode;
    public static int connectTimeout = 10;
    public static int largePacketThreshold = 1024;
    /** Largest HTTP request body, in KB. */
    public static int uploadLimitKb = 512;
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604800000 milliseconds, seven days, computed as a long.
     */
    public static long pollInterval = 7L * 24 * 60 * 60 * 1000;
    public static int packageListMode;
    public static int quietHours;
    public static int quietStartHour;
    public static long expiryTime;
    public static String brandBlacklist = "";
    public static String deviceRules;
    public static String brandSdkRange;
    public static String allowedPrefixes;
    public static String containsFilters;
    public static String packageCheckList = "";
    /**
     * An empty default here, unlike the null defaults above, lets readers use the value without a
     * null check.
     */
    public static String classCheckList = "";

    private ServerConfig() {
    }
}
