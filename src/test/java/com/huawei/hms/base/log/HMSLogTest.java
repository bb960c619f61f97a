/*
 * Checks that LogAdaptor forwards to android.util.Log only at or above the level given to init,
 * that a throwable is written into the message, and that the static HMSLog facade writes under the
 * tag it is given. ShadowLog captures every line by tag.
 */
package com.huawei.hms.base.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.huawei.hms.support.log.HMSLog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HMSLogTest {
    @Test
    public void printsLinesAtOrAboveTheMinimumLevel() {
        LogAdaptor log = new LogAdaptor();
        // Log.WARN is 5, so INFO (4) is dropped while WARN (5) and ERROR (6) pass.
        log.init(RuntimeEnvironment.getApplication(), Log.WARN, "global");
        log.println(Log.INFO, "quiet", "dropped");
        log.println(Log.ERROR, "loud", "kept");
        log.println(Log.WARN, "trace", "with cause", new IllegalStateException("cause"));

        // the tag prefix is a hidden string, so the sub tag is the whole tag
        assertTrue(ShadowLog.getLogsForTag("quiet").isEmpty());
        List<ShadowLog.LogItem> loud = ShadowLog.getLogsForTag("loud");
        assertEquals(1, loud.size());
        assertEquals(Log.ERROR, loud.get(0).type);
        assertEquals("kept", loud.get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("trace").get(0).msg.contains("IllegalStateException"));

        HMSLog.i("facade", "info line");
        assertEquals("info line", ShadowLog.getLogsForTag("facade").get(0).msg);
    }
}
