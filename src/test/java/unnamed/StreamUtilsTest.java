/*
 * Exercises the data helpers under Robolectric, one test per helper group, each building its input
 * in memory or in a temporary directory and checking results with JUnit assertions. The binary
 * test depends on every read mirroring a write in the same order, because all values share one
 * stream. The stack-trace test sets static formatter state and restores it in a finally block so
 * no other test inherits it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InterruptedIOException;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Data helpers: binary codec, JSON tree reader, date adapters, field map, entry map, stack traces and small utilities. */
@RunWith(RobolectricTestRunner.class)
public class StreamUtilsTest {

    @Test
    public void binaryValuesAndCompressedBlocksRoundTrip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] block = "abcabcabcabcabc".getBytes();
        StreamUtils.writeShort(out, 0xBEEF);
        // The L suffix is needed because 0xCAFEBABE exceeds Integer.MAX_VALUE; readUnsignedInt
        // gives it back as the positive long 3405691582.
        StreamUtils.writeInt(out, 0xCAFEBABEL);
        StreamUtils.writeByte(out, 0xFF);
        StreamUtils.writeCompressedBytes(out, block);
        StreamUtils.writeUtf8(out, "ü!");
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(0xBEEF, StreamUtils.readUnsignedShort(in));
        assertEquals(0xCAFEBABEL, StreamUtils.readUnsignedInt(in));
        // The byte is read unsigned, so 0xFF comes back as 255, not -1.
        assertEquals(0xFF, StreamUtils.readUnsignedByte(in));
        // The assertions read writeCompressedBytes' output as the uncompressed size, then the
        // compressed length, then the compressed data, so both reads must come before inflate.
        int size = (int) StreamUtils.readUnsignedInt(in);
        int compressed = (int) StreamUtils.readUnsignedInt(in);
        // The block is followed by more data, which inflating must leave in the stream.
        assertArrayEquals(block, StreamUtils.inflate(in, compressed, size));
        // utf8Length counts encoded bytes, not chars: ü takes two bytes in UTF-8 and ! takes one,
        // so 3 bytes are read for this 2-char string.
        assertEquals("ü!", StreamUtils.readUtf8String(in, StreamUtils.utf8Length("ü!")));
        // Asking for 3 bytes from a 2-byte stream must fail rather than return a short array.
        assertThrows(IllegalStateException.class, () -> StreamUtils.readFully(new ByteArrayInputStream(new byte[2]), 3));
        // Bits round up to whole bytes: 9 bits need 2.
        assertEquals(2, StreamUtils.bytesForBits(9));
    }

    @Test
    public void jsonTreeIsReadAsTokens() throws Exception {
        // ObjectTreeReader walks an already parsed JsonElement tree through the same token calls
        // as Gson's streaming reader.
        ObjectTreeReader reader = new ObjectTreeReader(JsonParser.parseString("{\"a\":1,\"b\":[true,null],\"c\":\"x\"}"));
        reader.beginObject();
        assertEquals("a", reader.nextName());
        assertEquals(1, reader.nextInt());
        assertEquals("b", reader.nextName());
        reader.beginArray();
        assertTrue(reader.nextBoolean());
        // Having read element 0, the path already names the next index, 1.
        assertEquals("$.b[1]", reader.getPath());
        assertEquals(JsonToken.NULL, reader.peek());
        reader.nextNull();
        reader.endArray();
        // The next token is the name c, so skipValue drops only that name and leaves its value,
        // which is why peek then sees STRING.
        reader.skipValue();
        assertEquals(JsonToken.STRING, reader.peek());
        assertEquals("x", reader.nextString());
        reader.endObject();
        assertEquals(JsonToken.END_DOCUMENT, reader.peek());
        assertThrows(IllegalStateException.class, () -> new ObjectTreeReader(JsonParser.parseString("[1]")).beginObject());
    }

    @Test
    public void datesAreWrittenAndReadByPatternAndStyle() {
        Gson patterned = new GsonBuilder()
                .registerTypeAdapterFactory(DefaultDateTypeAdapter.DateAdapterFactory.IDENTITY.forPattern("yyyy-MM-dd")).create();
        Date date = patterned.fromJson("\"2020-01-02\"", Date.class);
        assertEquals("\"2020-01-02\"", patterned.toJson(date));
        // A null Date is written as the JSON literal null, not as a string.
        assertEquals("null", patterned.toJson(null, Date.class));
        assertThrows(JsonSyntaxException.class, () -> patterned.fromJson("\"not a date\"", Date.class));
        Gson styled = new GsonBuilder()
                .registerTypeAdapterFactory(DefaultDateTypeAdapter.DateAdapterFactory.IDENTITY.forStyle(DateFormat.SHORT, DateFormat.SHORT)).create();
        assertEquals(date, styled.fromJson(styled.toJson(date), Date.class));
        // The ISO 8601 form is the fallback of every pattern.
        assertEquals(new Date(0), styled.fromJson("\"1970-01-01T00:00:00Z\"", Date.class));

        // The SQL date adapter's pattern is a hidden string: it writes "" and reads nothing.
        Gson sql = new GsonBuilder().registerTypeAdapterFactory(DateTypeAdapter.FACTORY).create();
        assertEquals("\"\"", sql.toJson(new java.sql.Date(0)));
        assertThrows(JsonSyntaxException.class, () -> sql.fromJson("\"2020-01-02\"", java.sql.Date.class));
    }

    static class Inner {
        int x = 2;
    }

    static class Outer {
        /**
         * Static, so the expected map has no entry for it.
         */
        static int ignored = 9;
        int a = 1;
        String s = "t";
        /**
         * The nested object is flattened: its field is keyed by inner joined with x, not kept as a
         * nested map.
         */
        Inner inner = new Inner();
    }

    @Test
    public void fieldsAreFlattenedIntoAMap() {
        // The expected text follows field declaration order.
        Map<String, Object> map = ObjectFieldMapper.toFieldMap(new Outer());
        // The name separator is a hidden string.
        assertEquals("{a=1, s=t, innerx=2}", map.toString());
    }

    @Test
    public void entryMapKeepsOrderWhileEntriesAreRemoved() {
        LinkedEntryMap<String, Integer> map = new LinkedEntryMap<>();
        assertNull(map.putIfAbsent("a", 1));
        map.putIfAbsent("b", 2);
        map.putIfAbsent("c", 3);
        // A present key keeps its value: the call returns 1 and the 9 is not stored.
        assertEquals(Integer.valueOf(1), map.putIfAbsent("a", 9));
        List<String> seen = new ArrayList<>();
        Iterator<Map.Entry<String, Integer>> it = map.iterator();
        seen.add(it.next().getKey());
        // Removing b while the iterator is open must not throw, and the iterator then skips it, so
        // only a and c are seen.
        map.remove("b");
        while (it.hasNext()) {
            seen.add(it.next().getKey());
        }
        assertEquals(Arrays.asList("a", "c"), seen);
        Iterator<Map.Entry<String, Integer>> down = map.descendingIterator();
        assertEquals("c", down.next().getKey());
        assertEquals("a", down.next().getKey());
        assertFalse(down.hasNext());
        // Three inserts, one refused duplicate and one removal leave 2 entries.
        assertEquals(2, map.size());
    }

    @Test
    public void stackTraceHidesIgnoredPackagesAndShowsTheCause() {
        RuntimeException error = new RuntimeException("boom", new IllegalStateException("root"));
        error.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("app.A", "run", null, 1), new StackTraceElement("lib.x.B", "call", null, 2),
                new StackTraceElement("lib.x.C", "call", null, 3), new StackTraceElement("app.D", "main", null, 4)});
        error.getCause().setStackTrace(new StackTraceElement[]{new StackTraceElement("app.E", "fail", null, 5)});
        // A fixed formatter makes frames print as class.method; the assertions expect each header
        // to be the exception class name followed directly by its message.
        StackTraceFormatter.setFormatter(new FrameFormatter() {
            @Override public String formatFrame(StackTraceElement frame, boolean isSuppressed, boolean isExceptionInThread) {
                return frame.getClassName() + "." + frame.getMethodName();
            }

            @Override public String frameLabel(StackTraceElement frame) {
                return frame.getClassName();
            }

            @Override public String frameDetails(StackTraceElement frame) {
                return "";
            }
        });
        // The frames of lib.x.B and lib.x.C fall in this package and are left out of the text.
        StackTraceFormatter.addIgnoredPackage("lib.x");
        try {
            String text = StackTraceFormatter.formatThrowable(new ThrowableInfo(error));
            assertTrue(text, text.startsWith("java.lang.RuntimeExceptionboom"));
            assertTrue(text, text.contains("app.A.run") && text.contains("app.D.main"));
            assertFalse(text, text.contains("lib.x"));
            assertTrue(text, text.contains("java.lang.IllegalStateExceptionroot") && text.contains("app.E.fail"));
        } finally {
            // Formatter and hidden packages are static, so they are reset here; otherwise later
            // tests would inherit them.
            StackTraceFormatter.hiddenPackages.clear();
            StackTraceFormatter.setFormatter(null);
        }
        // With no formatter set, formatting must fail with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> StackTraceFormatter.formatThrowable(new ThrowableInfo(error)));
    }

    @Test
    public void framesBeforeEachIncludedFrameAreKeptOnce() {
        RuntimeException error = new RuntimeException();
        error.setStackTrace(new StackTraceElement[]{new StackTraceElement("app.A", "run", null, 1),
                new StackTraceElement("inc.B", "call", null, 2), new StackTraceElement("inc.C", "call", null, 3)});
        // With inc included and nothing excluded, the frames before each included frame are kept;
        // A precedes B, so all three frames come back, and A appears once although both B and C
        // are included.
        StackTraceElement[] frames = StackTraceFormatter.filteredFrames(new ThrowableInfo(error), Collections.singleton("inc"), Collections.emptySet());
        assertArrayEquals(error.getStackTrace(), frames);
    }

    @Test
    public void preconditionsThrowTheirExceptions() {
        assertThrows(IllegalArgumentException.class, () -> Preconditions.checkArgument(false));
        assertThrows(IllegalStateException.class, () -> Preconditions.checkState(false, "state"));
        assertThrows(NullPointerException.class, () -> Preconditions.checkNotNull(null, "ref"));
        // An element index must be below the size, so 3 fails for size 3.
        assertThrows(IndexOutOfBoundsException.class, () -> Preconditions.checkElementIndex(3, 3));
        // A position may equal the size, so 2 passes for size 2 and is returned.
        assertEquals(2, Preconditions.checkPositionIndex(2, 2));
        // Start 2 after end 1 is rejected even though both lie within size 3.
        assertThrows(IndexOutOfBoundsException.class, () -> Preconditions.checkPositionIndexes(2, 1, 3));
    }

    @Test
    public void smallHelpers() throws Exception {
        File dir = Files.createTempDirectory("helpers").toFile();
        // Only the parent directories a/b are created, not c.txt itself.
        FileUtils.createParentDirs(new File(dir, "a/b/c.txt").getPath());
        assertTrue(new File(dir, "a/b").isDirectory());
        // The empty directory b is removed by the same call used for files.
        IoUtils2.deleteFile(new File(dir, "a/b"));
        assertFalse(new File(dir, "a/b").exists());
        Iterator<String> it = ArrayIterators.arrayIterator(new String[]{"x", "y"});
        assertEquals("x", it.next());
        assertEquals("y", it.next());
        assertFalse(it.hasNext());
        // Both keys are hidden strings, so the second value replaces the first.
        assertEquals(1, MapBuilder.buildParams(7, "title").size());
        assertEquals("", TextConstants.value());
        String[] got = {"unset"};
        // With 1 and a null object the callback receives null; with 0 and an object the call
        // throws UnsupportedOperationException.
        Callback.CallbackDefaults.applyDefaults(value -> got[0] = value, "url", 1, null);
        assertNull(got[0]);
        assertThrows(UnsupportedOperationException.class, () -> Callback.CallbackDefaults.applyDefaults(value -> { }, "url", 0, new Object()));
        Application app = RuntimeEnvironment.getApplication();
        int[] created = {0};
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) {
                created[0]++;
            }

            @Override public void onActivityStarted(Activity activity) { }

            @Override public void onActivityResumed(Activity activity) { }

            @Override public void onActivityPaused(Activity activity) { }

            @Override public void onActivityStopped(Activity activity) { }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }

            @Override public void onActivityDestroyed(Activity activity) { }
        };
        app.registerActivityLifecycleCallbacks(callbacks);
        // unregister removes the callbacks, so creating an activity afterwards leaves the count at
        // 0.
        new ActivityCallbackRegistration(app, callbacks).unregister();
        org.robolectric.Robolectric.buildActivity(Activity.class).create();
        assertEquals(0, created[0]);
    }

    @Test
    public void forwardingTimeoutDelegates() throws Exception {
        Timeout timeout = new Timeout();
        ForwardingTimeout forwarding = new ForwardingTimeout(timeout);
        // timeout(...) hands back the delegate itself, not the wrapper, and the delegate starts
        // with no deadline.
        assertSame(timeout, forwarding.timeout(5, TimeUnit.SECONDS));
        assertFalse(forwarding.hasDeadline());
        // A deadline one nanosecond in the past is set on the delegate and is already reached, so
        // throwIfReached throws.
        forwarding.deadline(System.nanoTime() - 1);
        assertTrue(timeout.hasDeadline());
        assertThrows(InterruptedIOException.class, forwarding::throwIfReached);
        forwarding.clearDeadline();
        // Once the deadline is cleared, the same call returns normally.
        forwarding.throwIfReached();
        assertThrows(IllegalStateException.class, forwarding::deadlineNanos);
        // A null delegate is refused at construction.
        assertThrows(IllegalArgumentException.class, () -> new ForwardingTimeout(null));
    }
}
