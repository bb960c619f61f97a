/*
 * Tests exercise the request layer: a signed platform call, plain HTTP requests to a local server,
 * the encrypted requester, and helpers that decode, save and close responses. The local HttpServer
 * echoes the method, raw query and body as one string, and answers 404 only for the path /missing.
 * Each assertion can therefore see what the client sent and how a failure is reported.
 */
package com.meizu.cloud.pushsdk.platform.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.meizu.cloud.pushsdk.crypto.HttpRequester;
import com.meizu.cloud.pushsdk.image.ConnectionCloser;
import com.meizu.cloud.pushsdk.image.ImageDecoder;
import com.meizu.cloud.pushsdk.net.RequestFactory;
import com.meizu.cloud.pushsdk.net.http.HttpResponse;
import com.meizu.cloud.pushsdk.net.request.HttpRequest;
import com.meizu.cloud.pushsdk.net.request.Request;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void signedRequestStopsAtTheHiddenDigestName() {
        Application app = RuntimeEnvironment.getApplication();
        // every platform call signs its parameters before it sends them; the digest's name is hidden
        IllegalStateException stop = assertThrows(IllegalStateException.class,
                () -> new RequestBuilder(app).requestToken("app-id", "app-key", "cb"));
        // The IllegalStateException wraps a NoSuchAlgorithmException, which shows that the call
        // failed while signing its parameters and not on the network.
        assertTrue(stop.getCause() instanceof NoSuchAlgorithmException);
    }

    @Test
    public void requestsStopAtHiddenNamesOrReachTheServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress; a
        // backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            // getRawQuery returns null when the URI has no query, so a GET without parameters or
            // body echoes "GET null " with a trailing space.
            String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + new String(in.readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length is body.length, the count of UTF-8 bytes, which the Content-Length header
            // needs rather than a count of characters.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Map<String, String> params = new LinkedHashMap<>();
            params.put("a", "1");
            // LinkedHashMap keeps the order a then b, and the space in "x y" has to be encoded.
            params.put("b", "x y");
            // parameters are encoded under a hidden charset name, and a POST is made with a hidden method name
            HttpRequest<String> posted = RequestFactory.post(base + "/ok").params(params).build().execute();
            // The error detail is both the failure message and the text checked, so a failing run
            // shows which exception did occur.
            assertTrue(posted.getError().getDetail(), posted.getError().getDetail().contains("UnsupportedEncodingException"));
            posted = RequestFactory.post(base + "/ok").build().execute();
            // Without parameters the charset error does not occur, and the same POST fails instead
            // with a ProtocolException.
            assertTrue(posted.getError().getDetail(), posted.getError().getDetail().contains("ProtocolException"));
            // a GET without parameters reaches the server
            assertEquals("GET null ", RequestFactory.get(base + "/ok").build().execute().getResult());
            HttpRequest<String> missing = RequestFactory.get(base + "/missing").build().execute();
            assertFalse(missing.isSuccess());
            // A 404 makes the request unsuccessful, and the HTTP status is kept as the error code.
            assertEquals(404, missing.getError().getCode());
        } finally {
            // Stopping in finally frees the port even when an assertion fails, and 0 means stop
            // without waiting.
            server.stop(0);
        }
    }

    @Test
    public void encryptedPostStopsAtTheHiddenKeyAlgorithm() {
        // Getting the instance already throws NumberFormatException, before any request is built.
        assertThrows(NumberFormatException.class, () -> HttpRequester.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void responsesAreDecodedSavedAndClosed() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Compressing a real 4 by 2 bitmap to PNG gives valid image bytes for the decoder.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpRequest<Bitmap> decoded = ImageDecoder.decodeBitmap(
                new HttpResponse(200, new ByteArrayInputStream(png.toByteArray())), 0, 0, Bitmap.Config.ARGB_8888, null);
        assertTrue(decoded.isSuccess());
        // The decoded width of 4 matches the source, so these arguments decode the image at full
        // size.
        assertEquals(4, decoded.getResult().getWidth());

        File dir = new File(folder.getRoot(), "d");
        // The folder "d" does not exist yet, so downloadToFile must create it before it writes the
        // file "f".
        ImageDecoder.downloadToFile(new HttpResponse(200, new ByteArrayInputStream(new byte[]{1, 2, 3})), dir.getPath(), "f");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(dir, "f").toPath()));

        final boolean[] closed = {false};
        // Overriding close records the call, which lets the test see that closeResponse closes the
        // response stream.
        InputStream stream = new ByteArrayInputStream(new byte[0]) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        ConnectionCloser.closeResponse(new HttpResponse(200, stream), new Request(Request.GET, "", null, null, null));
        assertTrue(closed[0]);
        // A 100 by 100 source asked for at 40 by 30 gives a sample size of 2.
        assertEquals(2, ImageDecoder.computeSampleSize(100, 100, 40, 30));
    }
}
