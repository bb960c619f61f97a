/*
 * Tests how HTTP tasks run through PushCommand and PlainPushCommand against a loopback HttpServer,
 * and how the upload, bitmap-download and config-download tasks handle reply bytes. setUp starts a
 * fresh server on a free port that counts every request and answers "{}". Commands are aimed at
 * that server's url. The reply handlers are called directly with prepared bytes, so their effects
 * on callbacks, files and static config can be checked without a network. tearDown stops the
 * server so that neither its port nor its thread outlives the test.
 */
package com.igexin.push.e.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action3.ActionConfig;
import com.igexin.push.core.download.BiUploadTask;
import com.igexin.push.core.download.BitmapDownloadTask;
import com.igexin.push.core.download.ConfigDownloadTask;
import com.igexin.push.core.download.DownloadCallback;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.net.http.HttpTask;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed and plain HTTP tasks and the replies they hand on. */
@RunWith(RobolectricTestRunner.class)
public class PushCommandTest {
    /**
     * Created in setUp and stopped in tearDown, so each test gets its own listener.
     */
    private HttpServer server;
    /**
     * Counts requests that reached the handler; the first test asserts zero, so commands there
     * never reach the server.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Built from the port the OS actually bound, because setUp asks for port 0.
     */
    private String url;

    @Before
    public void setUp() throws Exception {
        // The context must be set before register, which receives PushConfig.context.
        PushConfig.context = RuntimeEnvironment.getApplication();
        TaskExecutor.getInstance().register(PushConfig.context);
        // Port 0 takes any free loopback port; a backlog of 0 leaves the queue length to the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Context "/" matches every path, so the "/upload" url is served here too.
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            // With a fixed length, the declared 2 must equal the byte count of "{}"; writing more
            // than declared makes the write fail.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Minimal HttpTask whose only observable effect is the failure count; a null body makes a
     * request without one.
     */
    private static final class Record extends HttpTask {
        final AtomicInteger failures = new AtomicInteger();

        Record(String url, byte[] body) {
            super(url);
            this.body = body;
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public void onSuccess(byte[] data) {
        }

        @Override
        public void onFailure(Exception e) {
            failures.incrementAndGet();
        }
    }

    @Test
    public void signedAndPlainRequestsFailThreeTimesAtTheHiddenMethodName() {
        // A signed request with a body and a plain request without one each end in exactly one
        // onFailure.
        Record signed = new Record(url, "data".getBytes());
        new PushCommand(signed).execute();
        assertEquals(1, signed.failures.get());
        Record plain = new Record(url, null);
        new PlainPushCommand(plain).execute();
        assertEquals(1, plain.failures.get());
        assertEquals(0, hits.get());
        // The body is one byte over the limit, which is given in KB: with a 64 KB limit it would
        // be 65537 bytes. The command reports no failure for it.
        Record tooLarge = new Record(url, new byte[ServerConfig.uploadLimitKb * 1024 + 1]);
        new PushCommand(tooLarge).execute();
        assertEquals(0, tooLarge.failures.get());
    }

    @Test
    public void uploadReplyNeedsTheHiddenSuccessCode() {
        BiUploadTask upload = new BiUploadTask(url, "records".getBytes());
        // A reply whose "" key holds "" sets success; the same key holding "no" leaves it false.
        upload.onSuccess("{\"\":\"\"}".getBytes());
        assertTrue(upload.success);
        BiUploadTask refused = new BiUploadTask(url, "records".getBytes());
        refused.onSuccess("{\"\":\"no\"}".getBytes());
        assertEquals(false, refused.success);
    }

    @Test
    public void notificationImageIsSavedOnlyFromAReply() throws Exception {
        // The trailing "/" matters, because the saved path is imageDir plus the name, as asserted
        // below.
        PushConfig.imageDir = new File(PushConfig.context.getFilesDir(), "img").getPath() + "/";
        ActionConfig config = new ActionConfig();
        AtomicInteger ok = new AtomicInteger();
        AtomicInteger failed = new AtomicInteger();
        DownloadCallback callback = new DownloadCallback() {
            public void onSuccess(BaseActionBean action) {
                ok.incrementAndGet();
            }

            public void onFailure() {
                failed.incrementAndGet();
            }
        };
        BitmapDownloadTask download = new BitmapDownloadTask(url, "icon", "n", config, BitmapDownloadTask.TYPE_ICON, callback);
        // Run through the command, the download ends in the callback's onFailure once, and nothing
        // is saved yet.
        new PushCommand(download).execute();
        assertEquals(1, failed.get());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A valid 2x2 PNG; PNG is lossless, so the quality argument of 100 has no effect.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Given image bytes directly, the task writes the file named "icon" under imageDir,
        // records that path in config.label and calls onSuccess.
        download.onSuccess(png.toByteArray());
        assertEquals(1, ok.get());
        assertEquals(PushConfig.imageDir + "icon", config.label);
        assertTrue(new File(config.label).isFile());
    }

    @Test
    public void configReplyStopsAtItsKeyWhoseDigestNameIsHidden() throws Exception {
        // Static state is reset so that any change made by onSuccess can be seen below.
        PushConfig.appKey = "app-key";
        ServerConfig.heartbeatInterval = 0;
        PushConfig.counterF = 0L;
        SDKUrlConfig.setIdcConfigUrl(null);
        // The reply arrives as Base64 without line breaks around the JSON config.
        byte[] reply = Base64.encode("{\"heartbeatInterval\":300}".getBytes(), Base64.NO_WRAP);
        ConfigDownloadTask task = new ConfigDownloadTask(url, new JSONArray().put("tcp://127.0.0.1:1"));
        // the reply's key is the app key's digest, whose algorithm name is hidden: there is no key
        assertThrows(NullPointerException.class, () -> task.onSuccess(reply));
        assertEquals(0, ServerConfig.heartbeatInterval);
        // counterF has grown even though the handler threw, so the counter is updated before the
        // failing step, while the interval and the IDC url are not.
        assertTrue(PushConfig.counterF > 0L);
        assertNull(SDKUrlConfig.getIdcConfigUrl());
    }
}
