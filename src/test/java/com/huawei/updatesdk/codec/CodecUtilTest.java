/*
 * Checks the update SDK's codec, reflection, file and formatting helpers, and the shared buffer
 * pool whose buffers are reused.
 */
package com.huawei.updatesdk.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.updatesdk.util.FormatUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecUtilTest {
    /**
     * Declared only so FieldUtil can read their generic types; never assigned.
     */
    private List<String> names;
    private Map<String, Integer> counts;

    @Test
    public void codecHelpersWhereHiddenNamesStopThem() throws Exception {
        // charset and algorithm names are hidden: ""
        assertNull(CodecUtil.urlEncode("a b"));
        assertNull(CodecUtil.hashString("abc"));
        assertTrue(CodecUtil.isBracketed("x"));
        assertFalse(CodecUtil.isBracketed(null));
        // Each pair of hex digits is one byte: 0a is 10, and ff is 255, which as a signed Java
        // byte is -1.
        assertArrayEquals(new byte[] {10, -1}, CodecUtil.hexToBytes("0aff"));
        // toHex writes upper-case digits and reverses the line above.
        assertEquals("0AFF", ByteArrayBuilder.toHex(new byte[] {10, -1}));

        ByteArrayBuilder builder = new ByteArrayBuilder();
        assertNull(builder.toText());
        builder.append(new byte[2000], 2000);
        assertNull(builder.toText());

        assertEquals(String.class, FieldUtil.getElementType(getClass().getDeclaredField("names")));
        // For a Map the value type, Integer, comes back, not the key type.
        assertEquals(Integer.class, FieldUtil.getElementType(getClass().getDeclaredField("counts")));
        assertEquals(0, FieldUtil.getAllFields(getClass()).length);

        File file = File.createTempFile("data", ".bin");
        Files.write(file.toPath(), new byte[] {'a', 'b', 'c'});
        // The file holds the three bytes a, b and c, and its SHA-1 digest is expected as 40
        // upper-case hex digits.
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", FileUtil.computeFileDigest(file.getPath(), "SHA-1"));
        assertNull(FileUtil.computeFileDigest(file.getPath(), ""));
        // A path that does not exist counts as deleted.
        assertTrue(FileUtil.deleteRecursively(file.getParentFile().toPath().resolve("absent").toFile()));

        // The percentage truncates: 1 of 3 is 33.3, giving 33; 5 of 3 would be 166 but is capped
        // at 100; and a total of 0 gives 0 without dividing.
        assertEquals(33, FormatUtils.toPercent(1, 3));
        assertEquals(100, FormatUtils.toPercent(5, 3));
        assertEquals(0, FormatUtils.toPercent(1, 0));
    }

    @Test
    public void bufferPoolKeepsOnlyFullSizeBuffers() {
        com.huawei.updatesdk.a.a.b.BufferPool pool = com.huawei.updatesdk.a.a.b.BufferPool.getInstance();
        // Pool buffers are 65536 bytes, that is 64 KiB.
        byte[] buffer = pool.obtain();
        assertEquals(65536, buffer.length);
        // The 10-byte array is not the pool's size and is expected to be turned away, so the next
        // obtain returns the full-size buffer recycled after it.
        pool.recycle(new byte[10]);
        pool.recycle(buffer);
        assertSame(buffer, pool.obtain());
        assertEquals("x", com.huawei.updatesdk.a.a.d.c.a("x"));
    }
}
