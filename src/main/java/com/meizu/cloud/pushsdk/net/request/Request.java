/*
 * Runs one HTTP exchange over HttpURLConnection and returns the body as a UTF-8 string wrapped in
 * HttpRequest. execute encodes the parameters once. GET sends them as a query string, POST as a
 * form body, and UPLOAD as multipart parts next to a file. Status codes of 400 and above, and any
 * exception thrown, become failures carrying an ErrorInfo; processError reads the error body into
 * it. Once a connection is open, the finally block always disconnects it.
 */
package com.meizu.cloud.pushsdk.net.request;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.net.error.ErrorInfo;
import com.meizu.cloud.pushsdk.net.http.HttpResponse;
import com.meizu.cloud.pushsdk.net.io.BufferUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** One HTTP request (GET, form POST or multipart upload) whose body is handed back as a string. */
public class Request {
    /**
     * Any method value other than these three sends a plain request with neither a body nor the
     * query.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int UPLOAD = 2;
    private static final String BOUNDARY = StringDecryptor.decrypt("").intern();

    private final int method;
    private final String url;
    private final Map<String, String> params;
    private final String fileKey;
    private final File file;

    public Request(int method, String url, Map<String, String> params, String fileKey, File file) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.fileKey = fileKey;
        this.file = file;
    }

    /**
     * Always STRING: execute reads the whole body into a string and never hands back an open
     * response.
     */
    public State getState() {
        return State.STRING;
    }

    /**
     * If reading the error stream throws an IOException, the exception is logged and the error is
     * returned without a body instead of failing again.
     */
    public ErrorInfo processError(ErrorInfo error) {
        HttpResponse response = error.getResponse();
        if (response != null && response.getBody() != null) {
            try {
                error.setErrorBody(new String(BufferUtils.buffer(response.getBody().getSource()).readByteArray(),
                        StandardCharsets.UTF_8));
            } catch (IOException e) {
                ErrorLogger.log(e.toString());
            }
        }
        return error;
    }

    public HttpRequest<String> execute() {
        HttpURLConnection connection = null;
        try {
            String query = encode(params);
            // The query is added only for GET with at least one parameter. Which of two separators
            // is used depends on whether the URL already contains a given string.
            String target = method == GET && !query.isEmpty()
                    ? url + (url.contains(StringDecryptor.decrypt("").intern()) ? StringDecryptor.decrypt("").intern()
                            : StringDecryptor.decrypt("").intern()) + query : url;
            connection = (HttpURLConnection) new URL(target).openConnection();
            // Both timeouts are 15000 ms, so a connect or read that stalls for 15 seconds throws
            // and ends up in the catch below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (method == POST) {
                connection.setRequestMethod(StringDecryptor.decrypt("").intern());
                connection.setDoOutput(true);
                connection.setRequestProperty(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                // try-with-resources closes the form body before getResponseCode is asked for.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            } else if (method == UPLOAD) {
                connection.setRequestMethod(StringDecryptor.decrypt("").intern());
                connection.setDoOutput(true);
                connection.setRequestProperty(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + BOUNDARY);
                // writeMultipart closes this stream once it has written the closing delimiter.
                writeMultipart(connection.getOutputStream());
            }
            int code = connection.getResponseCode();
            // For 400 and above the body comes from the error stream, which can be null;
            // HttpResponse then has no body, and processError skips reading it.
            InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            HttpResponse response = new HttpResponse(code, stream);
            if (code >= 400) {
                ErrorInfo error = processError(new ErrorInfo(response));
                error.setErrorCode(code);
                return HttpRequest.failure(error);
            }
            // A response without a body becomes an empty string, not a failure.
            byte[] body = response.getBody() == null ? new byte[0]
                    : BufferUtils.buffer(response.getBody().getSource()).readByteArray();
            return HttpRequest.success(new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            ErrorLogger.log(e.toString());
            ErrorInfo error = new ErrorInfo(e);
            error.setErrorDetail(e.toString());
            return HttpRequest.failure(error);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes each parameter as its own part, then the file part if there is a file, then the
     * closing delimiter that ends the body. The file is copied in 4096-byte chunks.
     */
    private void writeMultipart(OutputStream stream) throws IOException {
        try (DataOutputStream out = new DataOutputStream(stream)) {
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // writeBytes keeps only the low byte of each char, while the value on the next
                    // line is written as UTF-8 bytes; a null value is sent as the text "null".
                    out.writeBytes(StringDecryptor.decrypt("").intern() + BOUNDARY + StringDecryptor.decrypt("").intern() + param.getKey()
                            + StringDecryptor.decrypt("").intern());
                    out.write(String.valueOf(param.getValue()).getBytes(StandardCharsets.UTF_8));
                    out.writeBytes(StringDecryptor.decrypt("").intern());
                }
            }
            if (file != null) {
                out.writeBytes(StringDecryptor.decrypt("").intern() + BOUNDARY + StringDecryptor.decrypt("").intern() + fileKey
                        + StringDecryptor.decrypt("").intern() + file.getName() + StringDecryptor.decrypt("").intern());
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
                out.writeBytes(StringDecryptor.decrypt("").intern());
            }
            out.writeBytes(StringDecryptor.decrypt("").intern() + BOUNDARY + StringDecryptor.decrypt("").intern());
        }
    }

    /**
     * Joins the entries, in the map's iteration order, as URL-encoded key=value pairs separated by
     * '&'. Two entries give k1=v1&k2=v2; a null or empty map gives an empty string.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // URLEncoder throws UnsupportedEncodingException, a kind of IOException, for an
                // unknown charset name, which is why this method declares IOException.
                builder.append(URLEncoder.encode(param.getKey(), StringDecryptor.decrypt("").intern())).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), StringDecryptor.decrypt("").intern()));
            }
        }
        return builder.toString();
    }
}
