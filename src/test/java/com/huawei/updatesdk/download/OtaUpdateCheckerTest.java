package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.AppDetail;
import com.huawei.updatesdk.service.otaupdate.UpdateRecord;
import com.huawei.updatesdk.service.update.factory.bean.ConfigUtils;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.task.TaskManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OtaUpdateCheckerTest {
    @Test
    public void updateCheckIsRetriedAndFailsAtTheHiddenTrustStoreName() throws Exception {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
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
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ConfigUtils.setServerUrl("https://127.0.0.1:" + server.getLocalPort() + "/");
            OtaUpdateChecker.checkUpdate(false);
            for (int i = 0; i < 500 && calls.isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(List.of("failed 0"), calls);
            // the trust store asset's name is hidden (""): opening it fails before any connection, on each of the
            // four attempts (setRequestMethod("") would stop the request next)
            long failures = ShadowLog.getLogs().stream().map(item -> item.msg.split("\n")[0])
                    .filter(msg -> msg.startsWith("java.io.FileNotFoundException")).distinct().count();
            assertEquals(4, failures);
            server.setSoTimeout(100);
            try {
                server.accept().close();
                throw new AssertionError("the request reached the server");
            } catch (SocketTimeoutException expected) {
                // no connection was made
            }
            assertTrue(TaskManager.getTasks().isEmpty());
        } finally {
            OtaUpdateChecker.setUpdateInfo(null);
        }
    }
}
