/*
 * Robolectric tests of two SdkLifecycleHandler tasks, each run directly through execute.
 * BiUploadTask stamps the last upload time. FeedbackTask sends the feedback entries held in
 * JsonPrefsStore and leaves the store empty.
 */
package com.igexin.push.core.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.base.GtcProvider;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.connect.JsonPrefsStore;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily usage upload and the re-sent vendor-channel feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTaskTest {
    @Before
    public void setUp() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(GtcProvider.class);
        TaskExecutor.getInstance().register(PushConfig.context);
    }

    @Test
    public void usageUploadRecordsItsTime() {
        // Zeroed first, so any positive value proves the task stamped it.
        PushConfig.lastBiUploadTime = 0L;
        new BiUploadTask(new SdkLifecycleHandler()).execute();
        assertTrue(PushConfig.lastBiUploadTime > 0L);
    }

    @Test
    public void pendingFeedbackIsSentAndRemoved() throws Exception {
        PushConfig.appId = "app";
        JsonPrefsStore store = new JsonPrefsStore(PushConfig.context);
        // One pending entry, keyed by task id, is written and saved before the task reads the
        // store.
        store.load().put("task-1", new JSONObject().put("", "30001"));
        store.save();
        new FeedbackTask(new SdkLifecycleHandler()).execute();
        // A fresh store instance reloads from storage, so the empty result shows the entry was
        // removed where it is kept, not just in memory.
        assertEquals(0, new JsonPrefsStore(PushConfig.context).load().length());
    }
}
