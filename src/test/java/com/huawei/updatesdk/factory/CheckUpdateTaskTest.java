/*
 * Checks that CheckUpdateTask.requestWithRetry returns a status instead of throwing in two failing
 * cases. With no active network it returns an AppResponse with status 3. For a request type it has
 * no method for, it returns a plain TaskResult with status 5. The context holder points at the
 * Robolectric application, whose ConnectivityManager shadow is set to report no active network.
 */
package com.huawei.updatesdk.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.huawei.updatesdk.service.appmgr.bean.AppRequest;
import com.huawei.updatesdk.service.appmgr.bean.AppResponse;
import com.huawei.updatesdk.service.update.factory.bean.ConfigUtils;
import com.huawei.updatesdk.service.update.factory.bean.TaskResult;
import com.huawei.updatesdk.support.app.context.ContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTaskTest {
    @Test
    public void noNetworkIsNotRetriedAndUnknownMethodsGetParamError() {
        ContextHolder.getInstance().setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        ConfigUtils.setServerUrl("https://127.0.0.1:1/");
        TaskResult offline = new CheckUpdateTask(new AppRequest(null), null).requestWithRetry();
        assertTrue(offline instanceof AppResponse);
        assertEquals(3, offline.getResponseStatus());

        // ConfigUtils is passed as the request object here, so the result is not an AppResponse
        // and carries only the status.
        TaskResult unknown = new CheckUpdateTask(new ConfigUtils(), null).requestWithRetry();
        assertEquals(TaskResult.class, unknown.getClass());
        assertEquals(5, unknown.getResponseStatus());
    }
}
