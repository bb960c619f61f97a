/*
 * Tests a broad set of media and platform helpers. They cover PCM resampling, NAL unit splitting
 * and SPS parsing, extractor recreation and track routing, a transcode queue, camera capture
 * config and focus, EGL window surfaces, float buffers, a Wi-Fi lock, audio route monitoring,
 * subtitle spans, thumbnail and cache encoders, typeface lookup and cursor reading. Many cases run
 * the main looper by hand, because callbacks are posted to it. A local EGL shadow enforces the
 * EGL_NONE terminator that real devices require.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import androidx.camera.core.CameraX;
import androidx.camera.core.o0;

import com.journeyapps.barcodescanner.camera.CameraSettings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowEGL14;

/** Media helpers: resampling, NAL units, extractors, transcoding, camera, audio routes, text styling and more. */
@RunWith(RobolectricTestRunner.class)
public class ShortBufferResamplerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Allocates four times the input length for the output and returns only what was written, up
     * to the output position.
     */
    private static short[] resample(short[] input, int inRate, int outRate, int channels) {
        ShortBuffer out = ShortBuffer.allocate(input.length * 4);
        new ShortBufferResampler().resample(ShortBuffer.wrap(input), inRate, out, outRate, channels);
        return Arrays.copyOf(out.array(), out.position());
    }

    @Test
    public void pcmIsUpsampledByRepeatingFrames() {
        // Equal rates copy the samples through unchanged.
        assertArrayEquals(new short[]{1, 2, 3, 4}, resample(new short[]{1, 2, 3, 4}, 8000, 8000, 1));
        // Doubling the rate repeats each mono sample: 1,2,3,4 becomes 1,1,2,2,3,3,4,4.
        assertArrayEquals(new short[]{1, 1, 2, 2, 3, 3, 4, 4}, resample(new short[]{1, 2, 3, 4}, 8000, 16000, 1));
        // With two channels, whole frames repeat: (1,2) and (3,4) each appear twice.
        assertArrayEquals(new short[]{1, 2, 1, 2, 3, 4, 3, 4}, resample(new short[]{1, 2, 3, 4}, 8000, 16000, 2));
        // A lower output rate is refused.
        assertThrows(IllegalArgumentException.class, () -> resample(new short[4], 16000, 8000, 1));
        // Three channels are refused even when upsampling.
        assertThrows(IllegalArgumentException.class, () -> resample(new short[6], 8000, 16000, 3));
    }

    @Test
    public void nalUnitsAreSplitAndDescribed() {
        // Two units, each led by the four-byte 0,0,0,1 start code.
        byte[] data = {0, 0, 0, 1, 0x67, 5, 0, 0, 0, 1, 0x68, 6, 7};
        byte[][] units = NalUnits.splitNalUnits(data);
        assertEquals(2, units.length);
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x67, 5}, units[0]);
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x68, 6, 7}, units[1]);
        // A byte before the first start code makes the split give null.
        assertNull(NalUnits.splitNalUnits(new byte[]{1, 0, 0, 0, 1}));
        // Searching from index 1 finds the second start code at index 6.
        assertEquals(6, NalUnits.findStartCode(data, 1));
        // Copies len bytes from offset, here just 9, after the 0,0,0,1 start code.
        assertArrayEquals(new byte[]{0, 0, 0, 1, 9}, NalUnits.prependStartCode(new byte[]{8, 9}, 1, 1));
        // After 9 bits: byte 0xAB, 20 bits more, then the Exp-Golomb code 00101 (4).
        byte[] sps = {0, 0x55, (byte) 0x80, 0, 1, 0x40};
        assertEquals(android.util.Pair.create(4, 0xAB), NalUnits.parseSpsDimensions(sps));
        // The codec-string pattern is a hidden string: the values are only appended.
        assertEquals(" [, 1, 96, L, 120]", NalUnits.buildCodecString(0, false, 1, 96, new int[]{144, 0}, 120));
    }

    @Test
    public void extractorsAreRecreatedAndTracksRouted() {
        com.google.android.exoplayer2.m format = new com.google.android.exoplayer2.m("en");
        TimeOffsetAdjuster adjuster = new TimeOffsetAdjuster();
        Mp3StreamExtractor mp3 = new Mp3StreamExtractor();
        SniffingExtractor sniffing = new SniffingExtractor(mp3, format, adjuster);
        // Wrapping an MP3 extractor counts as packed audio.
        assertTrue(sniffing.isPackedAudioExtractor());
        SniffingExtractor recreated = (SniffingExtractor) sniffing.recreate();
        assertTrue(recreated.extractor instanceof Mp3StreamExtractor);
        // recreate builds a new extractor of the same kind rather than reusing the old one.
        assertNotSame(mp3, recreated.extractor);
        WebVttTextExtractor vtt = (WebVttTextExtractor) ((SniffingExtractor) new SniffingExtractor(
                new WebVttTextExtractor("fr", adjuster), format, adjuster).recreate()).extractor;
        // The recreated WebVTT extractor takes its language from the object given to
        // SniffingExtractor, "en", not the "fr" it was built with.
        assertEquals("en", vtt.language);
        // A transport stream extractor cannot be recreated.
        assertThrows(IllegalStateException.class, () -> new SniffingExtractor(new TransportStreamExtractor(), format, adjuster).recreate());
        StreamExtractor other = new ContainerExtractor() { };
        // Nor can an extractor of any other type.
        assertThrows(IllegalStateException.class, () -> new SniffingExtractor(other, format, adjuster).recreate());

        com.google.android.exoplayer2.source.p audio = new com.google.android.exoplayer2.source.p();
        com.google.android.exoplayer2.source.p video = new com.google.android.exoplayer2.source.p();
        // Track types 1 and 2 map, in order, to the two outputs.
        TrackOutputs outputs = new TrackOutputs(new int[]{1, 2}, new com.google.android.exoplayer2.source.p[]{audio, video});
        assertSame(video, outputs.track(7, 2));
        // An unmapped type gets a NullTrackOutput instead of null.
        assertTrue(outputs.track(7, 3) instanceof NullTrackOutput);
        audio.sampleTimesUs.addAll(Arrays.asList(10L, 20L, 30L));
        video.sampleTimesUs.add(40L);
        outputs.discardTo(25);
        // The result holds one value per output, in the order the outputs were passed.
        assertArrayEquals(new int[]{1, 1}, outputs.getLargestTimestamps());
    }

    @Test
    public void transcodeQueueReportsOnTheRequestHandler() throws Exception {
        List<String> events = new ArrayList<>();
        TranscodeListener listener = new TranscodeListener() {
            @Override public void notifyProgress(double progress) {
                events.add("progress " + progress);
            }

            @Override public void notifyFinished(int code) {
                events.add("finished " + code);
            }

            @Override public void notifyFailed(Throwable error) {
                events.add("failed");
            }

            @Override public void notifyCancelled() {
                events.add("cancelled");
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        // Each enqueue returns a future; waiting on it lets the work end before the queued
        // listener calls are run.
        TranscodeExecutor.getInstance().enqueue(TranscodeExecutor.newRequestBuilder("out.mp4").setListener(handler, listener).build()).get(30, TimeUnit.SECONDS);
        TranscodeExecutor.getInstance().enqueue(TranscodeExecutor.newRequestBuilder("").setListener(handler, listener).build()).get(30, TimeUnit.SECONDS);
        // Listener calls are posted to the main looper, so nothing is recorded until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The first request reports progress in quarter steps and finishes with 0; the one with an
        // empty output path reports no progress and finishes with 1.
        assertEquals(Arrays.asList("progress 0.25", "progress 0.5", "progress 0.75", "progress 1.0", "finished 0", "finished 1"), events);
    }

    @Test
    public void captureConfigAndTaggedImage() {
        // The lambda maps any lens to camera id "0".
        ImageCaptureConfigProvider provider = new ImageCaptureConfigProvider(lens -> "0", context);
        o0 config = provider.a(null);
        // The session uses the preview template and the captures use the still-capture template.
        assertEquals(CameraX.LensFacing.BACK, config.lensFacing);
        assertEquals(android.hardware.camera2.CameraDevice.TEMPLATE_PREVIEW, config.sessionConfig.templateType);
        assertEquals(android.hardware.camera2.CameraDevice.TEMPLATE_STILL_CAPTURE, config.captureConfig.templateType);
        assertSame(SessionOptionUnpacker.INSTANCE, config.sessionOptionUnpacker);
        // The window manager's service name is hidden: no rotation or aspect ratio is set.
        assertNull(config.targetRotation);

        // One-element array so the anonymous class can set the flag.
        boolean[] closed = {false};
        androidx.camera.core.d0 image = new androidx.camera.core.d0() {
            @Override public TagHolder H() {
                return () -> 7;
            }

            @Override public void close() {
                closed[0] = true;
            }
        };
        TaggedImageProxy tagged = new TaggedImageProxy(image);
        // The wrapped image's integer tag is read when the proxy is built.
        assertEquals(7, tagged.imageTag);
        tagged.close();
        // close is passed through to the wrapped image.
        assertTrue(closed[0]);
        androidx.camera.core.d0 untagged = new androidx.camera.core.d0() {
            @Override public TagHolder H() {
                return () -> "seven";
            }

            @Override public void close() {
            }
        };
        // A tag that is not an integer is refused when the proxy is built.
        assertThrows(IllegalArgumentException.class, () -> new TaggedImageProxy(untagged));
    }

    @Test
    public void autofocusRepeatsEveryTwoSecondsUntilStopped() {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // Sets the focus mode the controller checks for, so auto focus counts as supported.
        parameters.setFocusMode("");
        camera.setParameters(parameters);
        FocusController controller = new FocusController(camera, new CameraSettings());
        assertTrue(controller.autoFocusSupported);
        // Construction starts a focus at once.
        assertTrue(controller.focusing);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper runs, the completed callback clears focusing.
        assertFalse(controller.focusing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds later the next focus is started.
        assertTrue(controller.focusing);
        controller.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After stop no focus starts, even across two more periods.
        assertFalse(controller.focusing);
    }

    /** EGL as a device has it: a config attribute list without EGL_NONE is refused. */
    @Implements(android.opengl.EGL14.class)
    public static class TerminatedAttribsEGL14 extends ShadowEGL14 {
        @Implementation
        protected static boolean eglChooseConfig(android.opengl.EGLDisplay display, int[] attribs, int attribsOffset,
                android.opengl.EGLConfig[] configs, int configsOffset, int configSize, int[] numConfig, int numConfigOffset) {
            // Searches only from attribsOffset to the end of the array for the terminator.
            if (Arrays.stream(attribs, attribsOffset, attribs.length).noneMatch(a -> a == android.opengl.EGL14.EGL_NONE)) {
                throw new IllegalArgumentException("attrib_list must contain EGL_NONE!");
            }
            // A terminated list goes on to the default shadow behaviour.
            return ShadowEGL14.eglChooseConfig(display, attribs, attribsOffset, configs, configsOffset, configSize, numConfig, numConfigOffset);
        }
    }

    @Test
    @Config(shadows = TerminatedAttribsEGL14.class)
    public void eglWindowSurfaceIsSetUpAndReleased() {
        // Texture name 0 only gives the Surface something to wrap for window surface creation.
        EglWindowHelper egl = new EglWindowHelper(new android.view.Surface(new android.graphics.SurfaceTexture(0)));
        assertNotNull(egl.eglDisplay);
        assertNotNull(egl.eglContext);
        assertNotNull(egl.eglSurface);
        // Binds the context and surface on this thread.
        egl.makeCurrent();
        egl.release();
        // release resets eglSurface to EGL_NO_SURFACE and drops the window surface.
        assertSame(android.opengl.EGL14.EGL_NO_SURFACE, egl.eglSurface);
        assertNull(egl.windowSurface);
    }

    @Test
    public void floatBuffersAreDirectAndFlipped() {
        // The values are copied into a direct buffer that is flipped, so it reads from position 0
        // up to limit 3.
        FloatBuffer buffer = FloatBuffers.copyToFloatBuffer(1f, 2f, 3f);
        assertTrue(buffer.isDirect());
        assertEquals(0, buffer.position());
        assertEquals(3, buffer.limit());
        assertEquals(2f, buffer.get(1), 0f);
        // A new buffer's limit equals the requested capacity.
        assertEquals(4, FloatBuffers.allocateFloatBuffer(4).limit());
        // A null array throws NullPointerException.
        assertThrows(NullPointerException.class, () -> FloatBuffers.toFloatBuffer(null));
    }

    @Test
    public void wifiLockIsHeldOnlyWhileEnabledAndActive() {
        WifiLockController controller = new WifiLockController(context);
        // The Wi-Fi service name is hidden: there is no manager, so enabling only logs.
        assertNull(controller.wifiManager);
        controller.setEnabled(true);
        assertFalse(controller.enabled);

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Puts a real lock in place of the missing manager; with reference counting off, one
        // release drops it.
        controller.wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "test");
        controller.wifiLock.setReferenceCounted(false);
        controller.setEnabled(true);
        // Being enabled alone does not acquire the lock; it must also be active.
        assertFalse(controller.wifiLock.isHeld());
        controller.setActive(true);
        assertTrue(controller.wifiLock.isHeld());
        controller.setEnabled(false);
        // Disabling releases the lock even while it is still active.
        assertFalse(controller.wifiLock.isHeld());
    }

    @Test
    public void audioRoutesAreMatchedAndMonitored() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Route changes are delivered on the main looper handler.
        AndroidAudioRouteSource source = new AndroidAudioRouteSource(audioManager, new Handler(Looper.getMainLooper()));
        AudioRoute wired = new AudioRoute.WiredRoute(null, 1, null);
        // No wired device has been added yet.
        assertFalse(source.containsRoute(wired));
        List<AudioRoute> added = new ArrayList<>();
        List<AudioRoute> removed = new ArrayList<>();
        source.startMonitoring(new RouteListener() {
            @Override public void onRouteAdded(AudioRoute route) {
                added.add(route);
            }

            @Override public void onRouteRemoved(AudioRoute route) {
                removed.add(route);
            }
        });
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        shadowOf(audioManager).addOutputDevice(headset, true);
        // A telephony device is added too, but it gives no route: only one route is announced.
        shadowOf(audioManager).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_TELEPHONY).build(), true);
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, the headset is found as a wired route and no speaker route
        // appears.
        assertTrue(source.containsRoute(wired));
        assertFalse(source.containsRoute(new AudioRoute.SpeakerRoute(null, 1, null)));
        assertEquals(1, added.size());
        assertTrue(added.get(0) instanceof AudioRoute.WiredRoute);
        shadowOf(audioManager).removeOutputDevice(headset, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the headset announces one removed route.
        assertEquals(1, removed.size());
    }

    @Test
    public void subtitleStyleBecomesSpans() {
        CssStyle style = new CssStyle();
        style.fontStyle = Typeface.BOLD;
        style.underline = true;
        style.foregroundColor = 0xFFFF0000;
        style.fontSizeUnit = 1;
        style.fontSizeAmount = 12;
        // Unit 1 with amount 12 leads to an AbsoluteSizeSpan of 12 below.
        style.fontSizeString = "x";
        SpannableString text = new SpannableString("hello world");
        // Styles the first five characters, "hello".
        SpanStyler.applyStyle(text, 0, 5, style, new StyleNode(null, style, null, null), new HashMap<>(), 0);
        assertEquals(Typeface.BOLD, text.getSpans(0, 5, StyleSpan.class)[0].getStyle());
        assertEquals(1, text.getSpans(0, 5, UnderlineSpan.class).length);
        assertEquals(0xFFFF0000, text.getSpans(0, 5, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(12, text.getSpans(0, 5, AbsoluteSizeSpan.class)[0].getSize());
        IndentSpan indent = text.getSpans(0, 5, IndentSpan.class)[0];
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(indent.which, indent.count, indent.flags));

        CssStyle red = new CssStyle();
        red.foregroundColor = 1;
        CssStyle big = new CssStyle();
        big.display = 3;
        Map<String, CssStyle> selectors = new HashMap<>();
        selectors.put("red", red);
        selectors.put("big", big);
        // Several class names merge their styles: the color comes from red and the display from
        // big.
        CssStyle combined = SpanStyler.resolveStyle(null, new String[]{"red", "big"}, selectors);
        assertEquals(1, combined.getForegroundColor());
        assertEquals(3, combined.getDisplay());
        // A single matching class returns that style object itself, not a merged copy.
        assertSame(red, SpanStyler.resolveStyle(null, new String[]{"red"}, selectors));
    }

    @Test
    public void thumbnailStreamAndCacheEncoders() throws Exception {
        File thumb = File.createTempFile("thumb", ".jpg");
        Files.write(thumb.toPath(), new byte[]{1, 2, 3});
        // The thumbnail path is the first column of the cursor the query lambda returns.
        ThumbnailStreamFetcher fetcher = new ThumbnailStreamFetcher(android.net.Uri.parse("content://media/external/images/media/5"),
                new ThumbnailFetcher(new ArrayList<>(), uri -> {
                    MatrixCursor cursor = new MatrixCursor(new String[]{"data"});
                    cursor.addRow(new Object[]{thumb.getPath()});
                    return cursor;
                }, new ArrayBufferPool(), context.getContentResolver()));
        Object[] ready = new Object[1];
        fetcher.loadData(com.bumptech.glide.Priority.NORMAL, new ResourceFetcher.DataCallback<Object>() {
            @Override public void onDataReady(Object data) {
                ready[0] = data;
            }

            @Override public void onLoadFailed(Exception e) {
                ready[0] = e;
            }
        });
        byte[] read = new byte[3];
        // The stream handed to onDataReady reads the file's three bytes.
        assertEquals(3, ((java.io.InputStream) ready[0]).read(read));
        assertArrayEquals(new byte[]{1, 2, 3}, read);
        // cleanup closes the stream that was opened.
        fetcher.cleanup();
        // The media store query's projection is a hidden string: the query itself fails.
        assertThrows(android.database.sqlite.SQLiteException.class, () -> ThumbnailStreamFetcher
                .createForImage(context, android.net.Uri.parse("content://media/external/images/media/5")).loadData(null, null));

        File out = File.createTempFile("cache", ".bin");
        // Writes the resource's bytes to the file and reports true.
        assertTrue(new FileEncoder().encode(() -> new FileResource(new byte[]{4, 5}), out, new EncodeOptions()));
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(out.toPath()));
        // Writing to a directory fails and gives false instead of throwing.
        assertFalse(new FileEncoder().encode(() -> new FileResource(new byte[]{4}), out.getParentFile(), new EncodeOptions()));
        ArrayPool pool = new ArrayPool();
        // Copies the stream to the file through a buffer taken from the pool.
        assertTrue(new StreamEncoder(pool).encode(new ByteArrayInputStream(new byte[]{6, 7, 8}), out, new EncodeOptions()));
        assertArrayEquals(new byte[]{6, 7, 8}, Files.readAllBytes(out.toPath()));
        // The pool now holds a 65536-byte array, which it hands out for a request of size 1.
        assertEquals(65536, pool.get(1, byte[].class).length);
    }

    @Test
    public void typefaceFactoryLookupStopsAtTheHiddenClassName() {
        // The font-family class name is a hidden string: neither the class nor the factory method is found.
        TypefaceCompat compat = new TypefaceCompat();
        assertNull(compat.arrayClass);
        assertNull(compat.createMethod);
        // With no factory method found, creating a typeface throws NullPointerException.
        assertThrows(NullPointerException.class, () -> compat.createTypeface(null));
    }

    @Test
    public void cursorRowBecomesTypedValues() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"l", "d", "s", "b", "n"});
        cursor.addRow(new Object[]{7L, 1.5, "text", new byte[]{1}, null});
        cursor.moveToFirst();
        // Reads the current row's first 5 columns as typed values: long, double, string, byte
        // array and null.
        List<Object> row = CursorUtils.readRows(cursor, 5);
        assertEquals(7L, row.get(0));
        assertEquals(1.5, row.get(1));
        assertEquals("text", row.get(2));
        assertArrayEquals(new byte[]{1}, (byte[]) row.get(3));
        assertNull(row.get(4));
    }
}
