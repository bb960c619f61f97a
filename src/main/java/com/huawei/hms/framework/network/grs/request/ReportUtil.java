/*
 * Turns GRS HTTP results into analytics key-value maps and schedules their reporting. report()
 * checks its inputs and whether reporting is enabled, then hands the list to a ReportTask on the
 * analytics executor. That task calls toReportParams for every result it reports.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

public class ReportUtil {
    /**
     * Returns silently on a null context, a null or empty list, or reporting disabled. The task
     * runs later on another thread and removes entries from the list, so the list changes after
     * this method returns.
     */
    public static void report(ArrayList<GrsHttpResult> arrayList, long j, JSONArray jSONArray, Context context) {
        if (context == null || arrayList == null || arrayList.size() <= 0 || !HianalyticsHelper.getInstance().isEnableReportNoSeed(context)) {
            return;
        }
        HianalyticsHelper.getInstance().getReportExecutor().submit(new ReportTask(j, context, arrayList, jSONArray));
    }

    /**
     * Returns a raw LinkedHashMap, which ReportTask passes straight to GrsHianalyticsData.put and
     * to the JSONObject constructor.
     */
    public static LinkedHashMap toReportParams(GrsHttpResult grsHttpResult) {
        return buildParams(grsHttpResult);
    }

    private static LinkedHashMap<String, String> buildParams(GrsHttpResult grsHttpResult) {
        LinkedHashMapPack linkedHashMapPack = new LinkedHashMapPack();
        Exception exception = grsHttpResult.getException();
        String typeKey = StringDecryptor.decrypt("").intern();
        String codeKey = StringDecryptor.decrypt("").intern();
        // Both branches write the same code and type keys. An exception supplies its derived error
        // code, its class name and an anonymized message, while an ordinary result supplies its
        // HTTP status and its own error code.
        if (exception != null) {
            linkedHashMapPack.put(codeKey, ExceptionCode.getErrorCodeFromException(exception));
            linkedHashMapPack.put(typeKey, exception.getClass().getSimpleName());
            linkedHashMapPack.put(StringDecryptor.decrypt("").intern(), StringUtils.anonymizeMessage(exception.getMessage()));
        } else {
            linkedHashMapPack.put(codeKey, grsHttpResult.getHttpCode());
            linkedHashMapPack.put(typeKey, grsHttpResult.getErrorCode());
        }
        String hostKey = StringDecryptor.decrypt("").intern();
        // A malformed server URL leaves the host key out of the map and only logs a warning.
        try {
            linkedHashMapPack.put(hostKey, new URL(grsHttpResult.getServerUrl()).getHost());
        } catch (MalformedURLException e) {
            Logger.w(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), e);
        }
        // These are the wall-clock start and end stamps recorded by the request tasks, followed by
        // the result's timestamp.
        linkedHashMapPack.put(StringDecryptor.decrypt("").intern(), grsHttpResult.getExpireTime());
        linkedHashMapPack.put(StringDecryptor.decrypt("").intern(), grsHttpResult.getValidPeriod());
        linkedHashMapPack.put("", grsHttpResult.getTimestamp());
        // The map keeps insertion order, so the fields appear in the report in the order they were
        // put.
        return linkedHashMapPack.getAll();
    }
}
