package com.quaberel.sdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.CoreRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VendorDetectorTest {
    private static void registerService(Application app) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "core.pkg";
        info.serviceInfo.name = "core.pkg.Service";
        // The service action is a hidden string, "".
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(""), info);
    }

    @Test
    public void vendorIsFoundThroughTheCoreService() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(ServiceResolver.resolveCoreService(app));
        assertEquals(app, CoreRuntime.appContext);
        assertEquals(CoreConsts.Device.NONE.code, VendorDetector.getVendor());

        registerService(app);
        assertTrue(ServiceResolver.resolveCoreService(app));
        assertEquals("core.pkg", CoreRuntime.corePackageName);
        assertEquals("core.pkg.Service", CoreRuntime.coreServiceName);
        // Every brand contains "", so a resolvable service makes the device count as the third vendor.
        assertEquals(CoreConsts.Device.SONY.code, VendorDetector.getVendor());
    }

    @Test
    public void labelAndBinderHelpers() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest gives the app no label resource.
        assertEquals("", ServiceResolver.getAppLabel(app));
        // The Bundle method's name is "": there is no such method, so no binder is ever read.
        Bundle bundle = new Bundle();
        assertNull(BundleCompat.BundleBinderGetter.getBinder(bundle, "key"));
    }
}
