/*
 * Reads an empty temp APK with FileReflector.read and checks that both key-set fields stay null
 * when the reflected class cannot be loaded. The failure is logged at ERROR level rather than
 * thrown.
 */
package com.huawei.updatesdk.service.pkginfo.reflect;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FileReflectorTest {
    @Test
    public void keySetsStayEmptyWhenTheHiddenClassCannotBeLoaded() throws Exception {
        FileReflector.ReflectedData data = FileReflector.read(File.createTempFile("base", ".apk"));
        assertNull(data.publicKeysByName);
        assertNull(data.nameSet);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.type == android.util.Log.ERROR));
    }
}
