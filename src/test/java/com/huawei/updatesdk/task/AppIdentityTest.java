/*
 * Checks three descriptions of the app and the device. AppIdentity joins the package name, the
 * version name and Build.BRAND with no separator. NetworkType reports 0 when no system property is
 * read. ServerConfigManager's config has type 2, an empty product, an empty verify key and a
 * one-element list holding "". The context holder is set before any of these calls.
 */
package com.huawei.updatesdk.task;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;

import com.huawei.updatesdk.device.BaseInfo;
import com.huawei.updatesdk.device.ServerConfigManager;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.util.NetworkType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class AppIdentityTest {
    @Test
    public void describesAppAndDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.getInstance().setContext(app);
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // For example, package "a.b", version "1.0" and brand "x" give "a.b1.0x".
        assertEquals(app.getPackageName() + versionName + Build.BRAND, AppIdentity.getAppIdentity());

        // the property reader's class and method names are hidden: no property is read, so the type is 0
        ShadowSystemProperties.override("", "3");
        assertEquals(0, NetworkType.getInstance().getType());

        BaseInfo device = ServerConfigManager.getConfig();
        assertEquals(2, device.getType());
        assertEquals("", device.getProduct());
        assertEquals("", device.getVerifyKey());
        // The verify values hold one empty entry rather than being an empty list.
        assertEquals(List.of(""), device.getVerifyValues());
    }
}
