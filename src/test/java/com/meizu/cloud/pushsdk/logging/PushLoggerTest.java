/*
 * Tests cover device lookups, a reflection helper, the file logger and three shared executors
 * under Robolectric. The first test shows the lookups returning null or a failed result, while
 * ReflectTarget still calls static methods and ConstructorInvoker builds objects. The second
 * resets the logger singleton by reflection, points it at a temporary folder, then logs and
 * flushes. The third gives one task to each executor and checks the threads that ran them.
 */
package com.meizu.cloud.pushsdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meizu.cloud.pushsdk.logging.reflect.ReflectResult;
import com.meizu.cloud.pushsdk.reflect.ConstructorInvoker;
import com.meizu.cloud.pushsdk.reflect.ReflectTarget;
import com.meizu.cloud.pushsdk.thread.CachedThreadPool;
import com.meizu.cloud.pushsdk.thread.PriorityExecutor;
import com.meizu.cloud.pushsdk.thread.SerialExecutor;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushLoggerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deviceIdAndFlagsAreNotFoundUnderHiddenNamesWhileReflectionWorks() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(DeviceIdentifier.getDeviceId(app));
        assertNull(SystemPropertyReader.getSystemProperty("ro.serialno"));
        assertFalse(FlagReflector.isSdkEnabled().success);
        ReflectResult<Object> parsed = ReflectTarget.of("java.lang.Integer").method("parseInt", String.class).invokeStatic("42");
        // assertEquals compares Integer 42 with the boxed result, so invokeStatic must return
        // parseInt's int result boxed as an Integer.
        assertEquals(42, parsed.value);
        // parameter types left out are found from the arguments
        assertEquals(5, ReflectTarget.of("java.lang.Math").method("max").invokeStatic(3, 5).value);
        // The parameter types are fixed when the invoker is made, so newInstance passes "ab" to
        // the StringBuilder(String) constructor.
        ReflectResult<Object> made = new ConstructorInvoker(ReflectTarget.of("java.lang.StringBuilder"), String.class).newInstance("ab");
        assertEquals("ab", made.value.toString());
    }

    @Test
    public void logFileIsNotWrittenUnderTheHiddenFileName() throws Exception {
        File dir = new File(folder.getRoot(), "logs");
        java.lang.reflect.Field instance = PushLogger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance makes getInstance build a new logger, so init uses this
        // test's folder and not one left by an earlier test.
        instance.set(null, null);
        PushLogger logger = PushLogger.getInstance();
        logger.init(RuntimeEnvironment.getApplication(), dir.getPath());
        logger.info("tag", "message");
        // Flushing is the step that would write buffered lines to disk, so the folder is listed
        // only after it.
        logger.flush(false);
        // the file is named by hidden strings (""), so it is the folder itself and the line is dropped
        assertTrue(dir.isDirectory());
        // dir.list() is not null because the folder exists, and zero entries means no log file was
        // made inside it.
        assertEquals(0, dir.list().length);
    }

    @Test
    public void executorsRunTasksOnTheirOwnThreads() throws Exception {
        // The capacity of 3 matches the three tasks, and add would throw if the queue were full.
        BlockingQueue<Thread> ran = new ArrayBlockingQueue<>(3);
        CachedThreadPool.getInstance().execute(() -> ran.add(Thread.currentThread()));
        PriorityExecutor.getInstance().execute(() -> ran.add(Thread.currentThread()));
        SerialExecutor.getInstance().execute(() -> ran.add(Thread.currentThread()));
        int maxPriority = 0;
        for (int i = 0; i < 3; i++) {
            // poll blocks for up to 30 seconds until each task has run. A timeout gives null, and
            // the getName call below would then throw.
            Thread thread = ran.poll(30, TimeUnit.SECONDS);
            // the name format is hidden (""): every thread is named ""
            assertEquals("", thread.getName());
            maxPriority = Math.max(maxPriority, thread.getPriority());
        }
        // Thread.MAX_PRIORITY is 10, so at least one of the executors runs its task on a thread at
        // the highest priority.
        assertEquals(Thread.MAX_PRIORITY, maxPriority);
    }
}
