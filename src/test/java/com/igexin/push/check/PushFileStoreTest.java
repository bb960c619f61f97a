/*
 * Robolectric tests of PushFileStore and SecurityHelper. They cover how the identity file is
 * written and read back, how session start times are recorded, and how the security helper behaves
 * without its native library. setUp points both PushConfig and ProcessUtils at the test
 * application, because each reads its context from a static field.
 */
package com.igexin.push.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.igexin.crypt.Rc4Cipher;
import com.igexin.push.core.ProcessUtils;
import com.igexin.push.core.PushConfig;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The identity cache files, the session timestamps and the security helper. */
@RunWith(RobolectricTestRunner.class)
public class PushFileStoreTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushConfig.context = app;
        ProcessUtils.context = app;
    }

    @Test
    public void identityFileIsWrittenInRc4ButReadBackSplitPerCharacter() throws Exception {
        // Both cache paths point at one file, so the write and every read below use the same
        // bytes.
        File file = new File(app.getFilesDir(), "identity");
        PushConfig.cacheFile = file.getPath();
        PushConfig.cacheTextFile = file.getPath();
        PushConfig.encryptKey = "key";
        PushConfig.appId = "app";
        PushConfig.sequence = 42L;
        PushConfig.clientId = "cid";
        PushConfig.appSecret = "sec";
        // writeConfigFile joins the app id, sequence, client id, secret and package name, and
        // encrypts the text with RC4 under encryptKey.
        PushFileStore.writeConfigFile();
        // RC4 is its own inverse, so running the file through the same key gives the plain text:
        // "app" + "42" + "cid" + "sec" + the package name.
        byte[] plain = Rc4Cipher.cryptWithStringKey(Files.readAllBytes(file.toPath()), "key");
        assertEquals("app42cidsec" + app.getPackageName(), new String(plain));
        // Read back, the sequence comes out as 0 and the client id as the single character p.
        assertEquals(0L, PushFileStore.readSequence());
        assertEquals("p", PushFileStore.readClientId(PushConfig.cacheFile));
        assertNull(PushFileStore.readCacheText());
        assertFalse(PushFileStore.canCreateFile());
    }

    @Test
    public void sessionTimesAreRecordedAtMostOncePerSecondIntoTheHiddenFileName() throws Exception {
        // lastTime is zeroed so that the first call has to record a time.
        PushConfig.lastTime = 0L;
        PushFileStore.recordStartTime(app);
        long first = PushConfig.lastTime;
        assertTrue(first > 0L);
        // A second call within the same second leaves lastTime unchanged, so a start is recorded
        // at most once per second.
        PushFileStore.recordStartTime(app);
        assertEquals(first, PushConfig.lastTime);
        // the record file's name is hidden: its path is the files folder, which no record is written to or read from
        assertNull(PushFileStore.buildStartRecords());
    }

    @Test
    public void securityHelperIsNotReadyWithoutTheNativeModule() {
        // Without the native module, isReady is false and errorMessage holds the fixed text
        // checked next.
        assertFalse(SecurityHelper.isReady());
        assertEquals("native security module not available", SecurityHelper.errorMessage);
        PushConfig.secretKey = "secret";
        // decryptPayload applies RC4 under secretKey; applying RC4 again to its output with the
        // same key gives back the original bytes.
        byte[] stored = SecurityHelper.decryptPayload("value".getBytes());
        assertArrayEquals("value".getBytes(), Rc4Cipher.cryptWithStringKey(stored, "secret"));
        // No digest is produced here, so computeDigest returns null and encodeWithDigest ends in a
        // NullPointerException.
        assertNull(SecurityHelper.computeDigest("value".getBytes()));
        assertThrows(NullPointerException.class, () -> SecurityHelper.encodeWithDigest("t", new byte[0]));
        // getKeyBytes calls into the native library, which is not loaded, so the JVM raises
        // UnsatisfiedLinkError.
        assertThrows(UnsatisfiedLinkError.class, SecurityHelper::getKeyBytes);
    }
}
