/*
 * Builds and sends one analytics event that summarizes a batch of GRS HTTP results, on the report
 * executor that ReportUtil submits it to. It records the request time and network type, promotes
 * one result into the event's top-level fields, and appends the remaining results as JSON objects
 * to the supplied array. It then stores that array as a string field before logging and sending
 * the event.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.info.GrsHianalyticsData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReportTask implements Runnable {
    public final long requestTime;

    public final Context context;

    /**
     * This is the caller's list, and it is modified here: the promoted result is removed so that
     * it is not repeated in the array.
     */
    public final ArrayList<GrsHttpResult> results;

    /**
     * The array may already hold entries from the caller; new entries are appended after them.
     */
    public final JSONArray resultArray;

    public ReportTask(long j, Context context, ArrayList<GrsHttpResult> arrayList, JSONArray jSONArray) {
        this.requestTime = j;
        this.context = context;
        this.results = arrayList;
        this.resultArray = jSONArray;
    }

    @Override
    public void run() {
        GrsHianalyticsData grsHianalyticsData = new GrsHianalyticsData();
        grsHianalyticsData.put(StringDecryptor.decrypt("").intern(), this.requestTime);
        grsHianalyticsData.put(StringDecryptor.decrypt("").intern(), NetworkUtil.getNetworkType(this.context));
        // the first successful result is reported in the event itself
        Iterator<GrsHttpResult> it = this.results.iterator();
        boolean z = false;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            GrsHttpResult next = it.next();
            if (next.isSuccess()) {
                // The promoted result is removed from the list. For example, [fail A, ok B, fail
                // C] puts B in the event and leaves A and C for the array.
                grsHianalyticsData.put(ReportUtil.toReportParams(next));
                it.remove();
                z = true;
                break;
            }
        }
        // without a success, the last result takes its place
        if (!z && this.results.size() > 0) {
            // For example, [fail A, fail C] with no success puts C in the event and A in the
            // array.
            GrsHttpResult grsHttpResult = this.results.get(this.results.size() - 1);
            grsHianalyticsData.put(ReportUtil.toReportParams(grsHttpResult));
            this.results.remove(grsHttpResult);
        }
        if (this.results.size() > 0) {
            Iterator<GrsHttpResult> it2 = this.results.iterator();
            while (it2.hasNext()) {
                this.resultArray.put(new JSONObject(ReportUtil.toReportParams(it2.next())));
            }
        }
        // An empty array is not added, so this field is absent when there was one result and no
        // prior entries.
        if (this.resultArray.length() > 0) {
            grsHianalyticsData.put(StringDecryptor.decrypt("").intern(), this.resultArray.toString());
        }
        Logger.d(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), new JSONObject(grsHianalyticsData.get()));
        HianalyticsHelper.getInstance().onEvent(grsHianalyticsData.get(), StringDecryptor.decrypt("").intern());
    }
}
