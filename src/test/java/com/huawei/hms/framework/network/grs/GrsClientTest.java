/*
 * Tests address lookup through GrsClient, the bundled config parser, the server query path with
 * its back-off cache, the country query and statistics reporting. No source yields an address
 * here, so the tests check the fallbacks and the cached state instead. A 503 with a retry time
 * stores a fresh back-off entry under the parameters' tag, and a 200 stores its expiry with the
 * listener. ExpiringCache and HianalyticsHelper are reached through static calls, so the report
 * flag is switched back off after use.
 */
package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.b.GrsConfigParser;
import com.huawei.hms.framework.network.grs.info.ServiceInfoBuilder;
import com.huawei.hms.framework.network.grs.listener.GrsListener;
import com.huawei.hms.framework.network.grs.local.model.CountryGroup;
import com.huawei.hms.framework.network.grs.localconfig.LocalConfigParser;
import com.huawei.hms.framework.network.grs.request.GrsAddressFetcher;
import com.huawei.hms.framework.network.grs.request.GrsHttpResult;
import com.huawei.hms.framework.network.grs.request.GrsQueryHandler;
import com.huawei.hms.framework.network.grs.request.GrsRequestManager;
import com.huawei.hms.framework.network.grs.request.ReportUtil;
import com.huawei.hms.framework.network.grs.util.ExpiringCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsClientTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only the service country is set; the other GrsBaseInfo fields keep their defaults.
     */
    private static GrsBaseInfo info(String country) {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry(country);
        return info;
    }

    @Test
    public void lookupFallsThroughToTheBundledConfig() {
        // the bundled config and the server list are assets with hidden names: no source yields an address
        assertNull(new GrsClient(context, info("DE")).synGetGrsUrl("update", "ROOT"));
        GrsConfigParser loader = new GrsConfigParser(context, true);
        assertTrue(loader.c());
        assertNull(loader.a());
        assertNull(loader.a(context, new GrsListener(context), info("DE"), "update", "ROOT", false));
        assertFalse(new LocalConfigParser(context, true).c());
    }

    @Test
    public void countryGroupsMapTheLookupCountries() throws Exception {
        GrsConfigParser loader = new GrsConfigParser(context, true);
        // group fields all sit under the hidden key, so one value serves as id, name and countries
        List<CountryGroup> groups = loader.a(new JSONArray("[{\"\": [\"DE\", \"FR\"]}]"));
        assertEquals(1, groups.size());
        assertTrue(groups.get(0).a().contains("DE"));
        loader.b = new ArrayList<>(groups);
        loader.a(info("DE"));
        assertEquals(groups.get(0).b(), loader.countryGroupIds.get("DE"));
        assertNull(loader.b);
        assertTrue(loader.a(new JSONArray("[{\"\": []}]")).isEmpty());
    }

    @Test
    public void serverQueryStopsWithoutServerUrlsAndHonoursBackOff() {
        GrsListener listener = new GrsListener(context);
        GrsBaseInfo info = info("FR");
        ServiceInfoBuilder serviceInfo = new ServiceInfoBuilder(info, context);
        GrsRequestManager manager = listener.b();
        assertNull(manager.getResult(serviceInfo, "update", listener.c()));

        // a 503 with a retry time of two minutes backs the same parameters off
        GrsHttpResult unavailable = new GrsHttpResult(503, Map.of("", List.of("120")), new byte[0], 0L);
        assertEquals(120000L, unavailable.getUpdateTime());
        new GrsQueryHandler(serviceInfo, listener).onResult(unavailable);
        // getGrsParasTag with the same arguments rebuilds the key the handler stored under; while
        // that entry is fresh, the same query is expected to return null again.
        ExpiringCache.CacheEntry entry = ExpiringCache.getEntry(info.getGrsParasTag(false, true, context));
        assertTrue(entry.isFresh());
        assertNull(manager.getResult(serviceInfo, "update", listener.c()));

        // a success reaches the listener the manager hands its queries, which keeps the result and its expiry; the
        // expiry's key suffix is hidden, so the expiry replaced the result under the parameters' key
        assertSame(listener, GrsRequestManager.getCallback(manager));
        GrsHttpResult ok = new GrsHttpResult(200, Map.of("", List.of("0000000060")), "{}".getBytes(), 0L);
        new GrsQueryHandler(serviceInfo, listener).onResult(ok);
        String stored = listener.a().a(info.getGrsParasTag(false, true, context), "");
        assertEquals(ok.getExpireDate(), stored);
        assertFalse(stored.isEmpty());
    }

    @Test
    public void countryQueryMergesAndKeepsTheRequestedKeys() {
        GrsListener listener = new GrsListener(context);
        // An empty GrsBaseInfo carries no country, and the fetcher is expected to answer with an
        // empty address.
        assertEquals("", new GrsAddressFetcher(context, listener, new GrsBaseInfo()).getAddress(true));
        assertEquals("{\"\":[\"\"]}", listener.c().a("", ""));
    }

    @Test
    public void reportsQueryStatistics() throws Exception {
        // HianalyticsHelper is a singleton, so reporting is switched on only around the second
        // call and off again before the assertions.
        HianalyticsHelper helper = HianalyticsHelper.getInstance();
        ArrayList<GrsHttpResult> results = new ArrayList<>();
        results.add(new GrsHttpResult(new java.net.ConnectException("refused"), 12L));
        // Reporting is still off here, so this call is expected to add no event, and the single
        // event below comes from the second call.
        ReportUtil.report(results, 30L, new JSONArray(), context);
        helper.setEnableReport(true);
        ReportUtil.report(results, 30L, new JSONArray(), context);
        // Waits up to five seconds on a no-op submitted to the report executor before the events
        // are read.
        helper.getReportExecutor().submit(() -> null).get(5, TimeUnit.SECONDS);
        helper.setEnableReport(false);
        // all field names are hidden strings, so the event holds one entry
        assertEquals(1, helper.getEvents().size());
        assertEquals(1, helper.getEvents().get(0).size());
    }
}
