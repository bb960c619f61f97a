// Stand-in for the push SDK's delivery reports to the push server (a remote server that can't be had):
// each call is recorded with its name and arguments.
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each public method funnels into record, which stores one list per call in REPORTS: the report
 * name, then the arguments after the Context in order, with delay boxed as a Long. The report*
 * click and display methods delegate to their on* twins, so both land under the on* name.
 */
public class ReportUtil {
    /** Each report made: its name followed by its arguments after the Context. */
    public static final List<List<Object>> REPORTS = Collections.synchronizedList(new ArrayList<List<Object>>());

    private static void record(String name, Object... args) {
        List<Object> call = new ArrayList<>();
        call.add(name);
        call.addAll(Arrays.asList(args));
        REPORTS.add(call);
    }

    public static void onNotificationClicked(Context c, String pkg, String deviceId, String taskId, String seqId, String pushTs, long delay) {
        record("onNotificationClicked", pkg, deviceId, taskId, seqId, pushTs, delay);
    }

    public static void reportNotificationClicked(Context c, String pkg, String deviceId, String taskId, String seqId, String pushTs, long delay) {
        onNotificationClicked(c, pkg, deviceId, taskId, seqId, pushTs, delay);
    }

    public static void onNotificationDisplayed(Context c, String pkg, String deviceId, String taskId, String seqId, String pushTs, long delay) {
        record("onNotificationDisplayed", pkg, deviceId, taskId, seqId, pushTs, delay);
    }

    public static void reportNotificationDisplayed(Context c, String pkg, String deviceId, String taskId, String seqId, String pushTs, long delay) {
        onNotificationDisplayed(c, pkg, deviceId, taskId, seqId, pushTs, delay);
    }

    public static void reportReceived(Context c, String pkg, String deviceId, String taskId, String seqId, String pushTs, long delay) {
        record("reportReceived", pkg, deviceId, taskId, seqId, pushTs, delay);
    }

    public static void reportReceiving(Context c, String pkg, String deviceId, String taskId, String seqId, String pushTs, long delay) {
        record("reportReceiving", pkg, deviceId, taskId, seqId, pushTs, delay);
    }

    public static void reportDeviceOnline(Context c, String pkg, String deviceId, String taskId, String seqId, String pushTs, long delay) {
        record("reportDeviceOnline", pkg, deviceId, taskId, seqId, pushTs, delay);
    }

    public static void reportDeviceOffline(Context c, String pkg, String deviceId, String taskId, String seqId, String pushTs, long delay) {
        record("reportDeviceOffline", pkg, deviceId, taskId, seqId, pushTs, delay);
    }

    public static void reportClick(Context c, String pkg, String deviceId, String taskId, String seqId, String pushTs) {
        record("reportClick", pkg, deviceId, taskId, seqId, pushTs);
    }

    public static void reportCancel(Context c, String pkg, String deviceId, String taskId, String seqId, String pushTs) {
        record("reportCancel", pkg, deviceId, taskId, seqId, pushTs);
    }

    public static void reportThroughMessage(Context c, String pkg, String deviceId, String taskId, String seqId, String pushTs) {
        record("reportThroughMessage", pkg, deviceId, taskId, seqId, pushTs);
    }

    public static void onAdInstallDisplayed(Context c, String pkg, String deviceId, String taskId, String seqId, String pushTs) {
        record("onAdInstallDisplayed", pkg, deviceId, taskId, seqId, pushTs);
    }

    public static void onTimeDisplayAction(Context c, String key, int value, String taskId, String deviceId) {
        record("onTimeDisplayAction", key, value, taskId, deviceId);
    }
}
