package com.huawei.updatesdk.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.AppRequest;
import com.huawei.updatesdk.service.appmgr.bean.AppResponse;
import com.huawei.updatesdk.service.update.factory.bean.ConfigUtils;
import com.huawei.updatesdk.service.update.factory.bean.TaskCallback;
import com.huawei.updatesdk.service.update.factory.bean.TaskResult;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.task.TaskManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTaskTest {
    private final List<TaskResult> background = new ArrayList<>();
    private final List<TaskResult> finished = new ArrayList<>();
    private final TaskCallback callback = new TaskCallback() {
        @Override
        public void onRequestStarted(ConfigUtils request, TaskResult result) {
            background.add(result);
        }

        @Override
        public void onRequestFinished(ConfigUtils request, TaskResult result) {
            finished.add(result);
        }
    };

    @Test
    public void updateCheckIsRetriedAndFailsAtTheHiddenTrustStoreName() throws Exception {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ConfigUtils.setServerUrl("https://127.0.0.1:" + server.getLocalPort() + "/");
            CheckUpdateTask task = TaskManager.createTask(new AppRequest(null), callback);
            task.get(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(1, background.size());
            assertEquals(finished, background);
            TaskResult result = finished.get(0);
            assertTrue(result instanceof AppResponse);
            assertEquals(1, result.getResponseStatus());
            assertFalse(result.isSuccess());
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
            assertFalse(TaskManager.getTasks().contains(task));
        }
    }

    @Test
    public void noNetworkIsNotRetriedAndUnknownMethodsGetParamError() throws Exception {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        ConfigUtils.setServerUrl("https://127.0.0.1:1/");
        TaskResult offline = new CheckUpdateTask(new AppRequest(null), null).requestWithRetry();
        assertTrue(offline instanceof AppResponse);
        assertEquals(3, offline.getResponseStatus());

        TaskResult unknown = new CheckUpdateTask(new ConfigUtils(), null).requestWithRetry();
        assertEquals(TaskResult.class, unknown.getClass());
        assertEquals(5, unknown.getResponseStatus());
    }
}
