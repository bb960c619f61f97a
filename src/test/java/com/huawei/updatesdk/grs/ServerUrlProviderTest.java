package com.huawei.updatesdk.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.support.storage.CacheManager;
import com.huawei.updatesdk.task.ThreadPools;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServerUrlProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        ContextHolder.getInstance().setContext(app);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        new DefaultProvider().onCountryChanged(null);
    }

    @Test
    public void addressFallsBackToTheDefaultWhichTheHiddenResourceNameEmpties() {
        ServerUrlProvider provider = ProviderFactory.getProvider("update");
        assertSame(provider, ProviderFactory.getProvider("update"));
        assertTrue(provider instanceof DefaultProvider);
        // with a service country the lookup finds nothing for the hidden service name and falls back to the
        // default address, whose resource name is hidden: getIdentifier("", "", pkg) gives 0, not found
        assertEquals("", provider.resolveUrl(app));
        Locale.setDefault(new Locale("en"));
        assertEquals("", provider.resolveUrl(app));
        assertEquals("", new AssetUrlProvider().getDefaultUrl(app));
    }

    @Test
    public void cachedAddressReplacesItsTimeAndStopsTheNextFetch() throws Exception {
        ServerUrlProvider provider = ProviderFactory.getProvider("update");
        provider.onCountryChanged("DE");
        // the query URI is hidden (""): the task stops at its empty check and caches nothing
        provider.fetchUrl();
        // the pool runs its queue in order on one thread: once a later task has run, the query has too
        ThreadPools.cachedExecutor.submit(() -> null).get(30, TimeUnit.SECONDS);
        assertNull(CacheManager.getInstance().getString("DE"));

        // what a query stores: the time, then the address; the time's key suffix is hidden, so the address
        // replaces the time, and reading the time back fails
        CacheManager.getInstance().putLong("DE", System.currentTimeMillis());
        CacheManager.getInstance().putString("DE", "https://cached.test");
        assertEquals("https://cached.test", CacheManager.getInstance().getString("DE"));
        assertThrows(ClassCastException.class, provider::fetchUrl);
    }

    @Test
    public void tokenWithoutAVerifiedStoreFallsBackToAFailingServerRequest() {
        DefaultProvider provider = new DefaultProvider();
        provider.onUrlsLoaded(List.of(app.getPackageName()));
        assertNull(provider.getCountry());
        // the default server address is "" (hidden resource name): each of the four attempts fails on new URL("")
        long failures = ShadowLog.getLogs().stream().map(item -> item.msg.split("\n")[0])
                .filter(msg -> msg.startsWith("java.net.MalformedURLException")).distinct().count();
        assertEquals(4, failures);

        provider.onCountryChanged("FR");
        provider.onUrlsLoaded(List.of());
        assertEquals("FR", provider.getCountry());
    }
}
