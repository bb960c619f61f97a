/*
 * Checks that TaskManager.addTask prunes the task list. A null task is not kept, and a task
 * cancelled before the next add is dropped when that add runs, which leaves only the pending task.
 * The list is cleared first because it is shared across tests.
 */
package com.huawei.updatesdk.task;

import static org.junit.Assert.assertEquals;

import com.huawei.updatesdk.factory.CheckUpdateTask;
import com.huawei.updatesdk.service.appmgr.bean.AppRequest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    @Test
    public void addingATaskDropsCancelledOnes() {
        TaskManager.getTasks().clear();
        CheckUpdateTask cancelled = new CheckUpdateTask(new AppRequest(null), null);
        CheckUpdateTask pending = new CheckUpdateTask(new AppRequest(null), null);
        TaskManager.addTask(cancelled);
        TaskManager.addTask(null);
        cancelled.cancel(false);
        TaskManager.addTask(pending);
        assertEquals(Arrays.asList(pending), TaskManager.getTasks());
    }
}
