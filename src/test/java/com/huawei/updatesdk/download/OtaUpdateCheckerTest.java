package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.AppDetail;
import com.huawei.updatesdk.service.otaupdate.UpdateRecord;
import com.huawei.updatesdk.service.update.factory.bean.ConfigUtils;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.support.pm.PackageFileProvider;
import com.huawei.updatesdk.task.TaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OtaUpdateCheckerTest {
    @Test
    public void updateCheckResolvesTheHiddenDefaultAddressAndIsRetried() throws Exception {
        // the app's start creates the manifest's file provider, which sets the SDK's Context
        Robolectric.setupContentProvider(PackageFileProvider.class);
        assertSame(RuntimeEnvironment.getApplication(), ContextHolder.getInstance().getContext());
        TaskManager.getTasks().clear();
        List<String> calls = new ArrayList<>();
        OtaUpdateChecker.setUpdateInfo(new UpdateRecord() {
            @Override
            public void onCheckFailed(int code) {
                calls.add("failed " + code);
            }

            @Override
            public void onNoUpdate(int code) {
                calls.add("none " + code);
            }

            @Override
            public void onUpdateFound(AppDetail detail) {
                calls.add("found");
            }
        });
        try {
            ConfigUtils.setServerUrl("https://127.0.0.1:1/");
            OtaUpdateChecker.checkUpdate(false);
            // the check runs on the task pool and reports on the main thread, after dropping its task
            long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
            while (calls.isEmpty() && System.nanoTime() < deadline) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(List.of("failed 0"), calls);
            // the check looked the address up: no lookup finds one and the default's resource name is hidden, so
            // the address is "" and each of the four attempts fails on new URL("")
            assertEquals("", new ConfigUtils().getUrl());
            long failures = ShadowLog.getLogs().stream().map(item -> item.msg.split("\n")[0])
                    .filter(msg -> msg.startsWith("java.net.MalformedURLException")).distinct().count();
            assertEquals(4, failures);
            assertTrue(TaskManager.getTasks().isEmpty());
        } finally {
            OtaUpdateChecker.setUpdateInfo(null);
        }
    }
}
