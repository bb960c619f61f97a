/*
 * Stand-in for the analytics client that the network framework reports to (a vendor service that can't be had):
 * a switchable report flag, a single-thread report executor, and the events it was given.
 */
package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    private final ExecutorService reportExecutor = Executors.newSingleThreadExecutor();

    private final List<LinkedHashMap<String, String>> events = new ArrayList<>();

    private volatile boolean enableReport;

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnableReportNoSeed(Context context) {
        return enableReport;
    }

    public void setEnableReport(boolean enable) {
        enableReport = enable;
    }

    public ExecutorService getReportExecutor() {
        return reportExecutor;
    }

    public synchronized void onEvent(LinkedHashMap<String, String> data, String eventId) {
        events.add(new LinkedHashMap<>(data));
    }

    public synchronized List<LinkedHashMap<String, String>> getEvents() {
        return new ArrayList<>(events);
    }
}
