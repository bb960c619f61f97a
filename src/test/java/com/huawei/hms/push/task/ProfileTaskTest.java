/*
 * Feeds ProfileTask.doExecute one success answer and one failure answer and checks how each
 * completes its TaskResultSource and which exit is reported. Code 0 completes with no exception. A
 * non-zero code completes with an ApiException built from the code and the reason, and each call
 * records an exit that joins the task's first argument and the code.
 */
package com.huawei.hms.push.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.utils.PushBiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TaskResultSource;

@RunWith(RobolectricTestRunner.class)
public class ProfileTaskTest {
    @Test
    public void completesTheTaskFromTheServiceAnswer() {
        PushClient client = new PushClient(RuntimeEnvironment.getApplication());
        // The first argument reappears in the reported exits, joined to each answer's code with a
        // colon, for example push.profile:907122.
        ProfileTask task = new ProfileTask("push.profile", "{}", "tid");

        TaskResultSource<Void> ok = new TaskResultSource<>();
        task.doExecute(client, new ResponseErrorCode(0, ""), "", ok);
        assertNull(ok.getException());

        TaskResultSource<Void> failed = new TaskResultSource<>();
        task.doExecute(client, new ResponseErrorCode(907122, "denied"), "", failed);
        assertTrue(failed.getException() instanceof ApiException);
        // the separator of code and reason is hidden
        assertEquals("907122denied", failed.getException().getMessage());

        assertTrue(PushBiUtil.getReportedExits().containsAll(java.util.List.of("push.profile:0", "push.profile:907122")));
    }
}
