/*
 * Tests cover notification bookkeeping kept in preferences, resource lookups, file listing and zip
 * extraction. The first test stores a notify id for a group, registers it, removes the group by
 * name and checks that the stored id drops to 0. The other two build a file and a zip in a
 * temporary folder, then check what the helpers list, extract and delete.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meizu.cloud.pushsdk.util.PushPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZipExtractorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void notificationBookkeepingForgetsAGroupAndFindsNoHiddenResources() {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        PushPreferences.setNotifyIdByGroup(app, pkg, "news", 5);
        NotificationHelper.addNotificationId(app, pkg, 5);
        // The id 5 stored for "news" is found, so the removal reports true.
        assertTrue(NotificationHelper.removeNotification(app, pkg, "news"));
        // After the removal, the group's stored id reads back as 0.
        assertEquals(0, PushPreferences.getNotifyIdByGroup(app, pkg, "news"));
        // A group with no stored id makes removal return false.
        assertFalse(NotificationHelper.removeNotification(app, pkg, ""));
        assertNull(NotificationHelper.getRingtoneUri(app, "chime"));
        assertEquals(0, ResourceIds.getIconId(app));
        // the Flyme version pattern is hidden: the empty pattern matches and has no version group
        assertThrows(IndexOutOfBoundsException.class, () -> ResourceIds.getFlymeIconId(app));
    }

    @Test
    public void aFileNameWithoutTheSeparatorIsListedAsUnparsable() throws Exception {
        File dir = folder.newFolder("list");
        new File(dir, "a").createNewFile();
        // The folder holds only the file "a", and it is still returned for the threshold "5", so a
        // name that cannot be parsed is listed rather than skipped.
        assertEquals(1, FileUtils.listFilesAfter(dir.getPath(), "5").length);
    }

    @Test
    public void zipEntriesAreRejectedByTheHiddenPathCheck() throws Exception {
        File zip = folder.newFile("res.zip");
        // try-with-resources closes the stream, which writes the zip's central directory before
        // the extractor opens the file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("root/a.txt"));
            out.write("a".getBytes());
            out.closeEntry();
        }
        File target = new File(folder.getRoot(), "out");
        // every name "contains" the hidden "..": nothing is extracted, and the zip is deleted
        assertFalse(new ZipExtractor(zip.getPath(), target.getPath()).hasExtractedFiles());
        assertFalse(new File(target, "root/a.txt").exists());
        // The source zip is deleted even though nothing was extracted.
        assertFalse(zip.exists());
    }
}
