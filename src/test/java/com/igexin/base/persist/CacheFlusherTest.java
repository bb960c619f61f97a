package com.igexin.base.persist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.igexin.log.LogHelper;
import com.igexin.push.core.ProcessUtils;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The buffered, encrypted file log. */
@RunWith(RobolectricTestRunner.class)
public class CacheFlusherTest {
    @Test
    public void flushCreatesTheLogFileThenStopsAtTheHiddenFileMode() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessUtils.context = app;
        LogHelper.enabled = true;
        for (int i = 0; i < 10; i++) {
            LogHelper.log("line %d", i);
        }
        LogBuffer buffer = null;
        for (LogBuffer candidate : CacheFlusher.getInstance().caches) {
            if (candidate.filePath.endsWith(app.getPackageName())) {
                buffer = candidate;
            }
        }
        assertNotNull(buffer);
        CacheFlusher.getInstance().run();
        // a buffer is flushed (here or by the flusher's own thread) only once it holds its ten lines: the new file
        // shows they were buffered
        File file = new File(buffer.filePath);
        assertTrue(file.isFile());
        assertEquals(0L, file.length());
        assertFalse(buffer.buffer.toString().contains("line 9"));
        LogHelper.enabled = false;
    }
}
