/*
 * Sends HTTP requests with HttpURLConnection and returns the raw response bytes. Each request path
 * builds a URL-encoded query or form body, or a multipart body of text fields and image files, and
 * opens the connection through openConnection with shared headers. It then overrides the timeouts,
 * writes any body and reads the reply through readResponse. readResponse returns the error
 * stream's text when the server supplies one and the full input stream otherwise. Output streams
 * are closed and connections disconnected in finally blocks after the response is read, checked
 * exceptions are rethrown unchecked through sneakyThrow, and postData is the only public method.
 */
package com.igexin.push.check;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpRequestUtil {
    public static final String DEFAULT_TAG = "";
    public static final String BOUNDARY_PREFIX = "";
    private static final String METHOD_GET = "GET";
    private static final String FORM_TYPE = "";
    private static final String EMPTY_TAG = "";
    /**
     * Default connect and read timeout of 30 seconds, set by openConnection; every request path in
     * this class then overwrites both with its own values.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Decodes the whole stream with the given charset into a String, 256 chars per read, until
     * read returns -1. The passed stream is closed in finally even when decoding fails, so callers
     * must not use it afterwards.
     */
    private static String readStream(InputStream stream, String charset) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
            StringWriter writer = new StringWriter();
            char[] buffer = new char[256];
            int read;
            while ((read = reader.read(buffer)) > 0) {
                writer.write(buffer, 0, read);
            }
            return writer.toString();
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    // Returns the value of the matching parameter of the given header, or a default value.
    private static String extractHeaderValue(String header) {
        // Only the first part that starts with the wanted prefix is examined. If its value after
        // the first separator is missing or empty, the loop breaks and the default is returned
        // without checking later parts.
        if (!TextUtils.isEmpty(header)) {
            String[] parts = header.split(StringDecryptor.decrypt("").intern());
            for (String part : parts) {
                part = part.trim();
                if (part.startsWith(StringDecryptor.decrypt("").intern())) {
                    // A limit of 2 keeps any further separators inside the value instead of
                    // splitting it again.
                    String[] kv = part.split(StringDecryptor.decrypt("").intern(), 2);
                    if (kv.length == 2 && !TextUtils.isEmpty(kv[1])) {
                        return kv[1].trim();
                    }
                    break;
                }
            }
        }
        // A null or empty header, no matching part, or a matching part with no value all end here;
        // readErrorResponse uses this default as the charset.
        return StringDecryptor.decrypt("").intern();
    }

    /**
     * Returns null for a null or empty map, so callers must handle null. Only values are
     * URL-encoded with the charset, keys are appended as they are, and
     * UnsupportedEncodingException for a bad charset escapes unchecked through sneakyThrow.
     */
    private static String buildQueryString(Map<String, String> params, String charset) {
        try {
            if (params == null || params.isEmpty()) {
                return null;
            } else {
                // An empty charset falls back to a fixed default before any value is encoded.
                if (TextUtils.isEmpty(charset)) {
                    charset = StringDecryptor.decrypt("").intern();
                }
                StringBuilder builder = new StringBuilder();
                Set<Map.Entry<String, String>> entries = params.entrySet();

                boolean isFirst = false;
                for (Map.Entry<String, String> entry : entries) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // Entries with an empty key or value are dropped, so {a:"1", b:"", c:"2"}
                    // yields only the a and c pairs with one separator between them.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        // The flag turns true after the first kept pair, so the pair separator
                        // goes before every later pair and never at the start.
                        if (isFirst) {
                            builder.append(StringDecryptor.decrypt("").intern());
                        } else {
                            isFirst = true;
                        }

                        // URLEncoder turns a space into '+', so the value "x y" is sent as "x+y".
                        builder.append(key).append(StringDecryptor.decrypt("").intern()).append(URLEncoder.encode(value, charset));
                    }
                }

                return builder.toString();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static URL buildUrl(String baseUrl, Map<String, String> params, String charset) {
        String queryString = buildQueryString(params, charset);
        return appendQuery(baseUrl, queryString);
    }

    /**
     * Parsing the base first means a malformed URL fails here even when no query is appended.
     */
    private static URL appendQuery(String baseUrl, String queryString) {
        try {
            URL url = new URL(baseUrl);
            if (TextUtils.isEmpty(queryString)) {
                return url;
            }
            // The separator differs depending on whether the URL already has a query, and it is
            // not added twice when the base already ends with it.
            String query = url.getQuery();
            if (TextUtils.isEmpty(query)) {
                String sep = StringDecryptor.decrypt("").intern();
                if (!baseUrl.endsWith(sep)) {
                    baseUrl = baseUrl + sep + queryString;
                } else {
                    baseUrl = baseUrl + queryString;
                }
            } else {
                String sep = StringDecryptor.decrypt("").intern();
                if (!baseUrl.endsWith(sep)) {
                    baseUrl = baseUrl + sep + queryString;
                } else {
                    baseUrl = baseUrl + queryString;
                }
            }

            return new URL(baseUrl);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static HttpURLConnection openConnection(URL url, String method, String contentType) {
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            // Output is enabled for every method, including connections that never write a body.
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            conn.setRequestProperty(StringDecryptor.decrypt("").intern(), contentType);
            // When the URL has no explicit port, getPort returns -1 and the scheme's default is
            // used, e.g. port 443 for an https URL.
            String hostHeader = url.getHost() + StringDecryptor.decrypt("").intern() + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
            conn.setRequestProperty(StringDecryptor.decrypt("").intern(), hostHeader);
            return conn;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reads the stream to its end into a byte array, growing a 1 KB buffer.
     */
    private static byte[] readBytes(InputStream input) {
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;

        byte[] bytes;
        try {
            in = new BufferedInputStream(input);
            out = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];

            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }

            bytes = out.toByteArray();
        } catch (Exception e) {
            // Any read failure yields null instead of an exception; readResponse passes that null
            // on to the caller.
            bytes = null;
            return bytes;
        } finally {
            // Closing the buffered wrapper also closes the wrapped input stream.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        return bytes;
    }

    /**
     * Builds a text part from a prefix, the name, a separator and the value, encoded in the given
     * charset.
     */
    private static byte[] encodeBoundaryPart(String name, String value, String charset) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecryptor.decrypt("").intern()).append(name).append(StringDecryptor.decrypt("").intern()).append(value);
        return builder.toString().getBytes(charset);
    }

    /**
     * An empty field name is replaced by a fixed default before the file name is appended.
     */
    private static byte[] buildHeaderBytes(String fieldName, String fileName, String charset) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecryptor.decrypt("").intern()).append(StringDecryptor.decrypt("").intern()).
                append(StringDecryptor.decrypt("").intern()).append(TextUtils.isEmpty(fieldName) ? StringDecryptor.decrypt("").intern() : fieldName).
                append(StringDecryptor.decrypt("").intern()).append(fileName).append(StringDecryptor.decrypt("").intern());
        return builder.toString().getBytes(charset);
    }

    /**
     * Opens a connection with the given content type, writes the whole body in one call and
     * returns readResponse's bytes.
     */
    private static byte[] postBytes(String urlString, String contentType, byte[] body, int connectTimeout, int readTimeout) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = null;
            OutputStream out = null;

            byte[] response;
            try {
                connection = openConnection(url, StringDecryptor.decrypt("").intern(), contentType);
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                out = connection.getOutputStream();
                out.write(body);
                // The response is read inside the try, before finally closes the output stream and
                // disconnects, so the bytes are complete before the connection is released.
                byte[] result = readResponse(connection);
                response = result;
            } catch (Exception e) {
                throw e;
            } finally {
                if (out != null) {
                    out.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return response;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Sends the parameters as a URL-encoded request body through postForm, with a fixed charset.
     */
    private static byte[] fetchBytes(String urlString, Map<String, String> params, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        return postForm(urlString, params, StringDecryptor.decrypt("").intern(), connectTimeout, readTimeout);
    }

    /**
     * Public entry point that sends a raw byte body with a fixed content type and 10-second
     * connect and read timeouts.
     */
    public static byte[] postData(String urlString, byte[] body) {
        return postBytes(urlString, StringDecryptor.decrypt("").intern(), body, 10000, 10000);
    }

    private static byte[] fetchGetBytes(String urlString, Map<String, String> params, int connectTimeout, int readTimeout) {
        return fetchBytesWithCharset(urlString, params, connectTimeout, readTimeout, StringDecryptor.decrypt("").intern());
    }

    /**
     * Same flow as fetchBytesWithCharset, except that the charset is fixed here and not passed in.
     */
    private static byte[] fetchGetBytesDirect(String urlString, Map<String, String> params, int connectTimeout, int readTimeout) {
        HttpURLConnection connection = createGetConnection(urlString, params, connectTimeout, readTimeout, StringDecryptor.decrypt("").intern());

        byte[] result;
        try {
            result = readResponse(connection);
        } catch (Exception e) {
            throw e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * The connection is disconnected in finally whether or not reading the response succeeds.
     */
    private static byte[] fetchBytesWithCharset(String urlString, Map<String, String> params, int connectTimeout, int readTimeout, String charset) {
        HttpURLConnection connection = createGetConnection(urlString, params, connectTimeout, readTimeout, charset);

        byte[] result;
        try {
            result = readResponse(connection);
        } catch (Exception e) {
            throw e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Parameters go into the URL query instead of a body; the content type is a fixed prefix
     * followed by the charset.
     */
    private static HttpURLConnection createGetConnection(String urlString, Map<String, String> params, int connectTimeout, int readTimeout, String charset) {
        String contentType = StringDecryptor.decrypt("").intern() + charset;
        // A null query from buildQueryString leaves the URL unchanged, because appendQuery returns
        // the parsed base as it is.
        HttpURLConnection connection = openConnection(appendQuery(urlString, buildQueryString(params, charset)), StringDecryptor.decrypt("").intern(), contentType);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        return connection;
    }

    private static byte[] readResponse(HttpURLConnection conn) {
        try {
            String errorMessage;
            byte[] response;
            // A non-null error stream means the server sent an error body, which is then returned
            // as the response instead of throwing.
            if (conn.getErrorStream() == null) {
                response = readBytes(conn.getInputStream());
            } else {
                errorMessage = readErrorResponse(conn);
                // getBytes without an argument uses the platform default charset, not the one
                // taken from the response header.
                response = errorMessage.getBytes();
            }

            return response;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The charset comes from the response's Content-Type header through extractHeaderValue.
     */
    private static String readErrorResponse(HttpURLConnection connection) throws IOException {
        String contentTypeHeader = connection.getContentType();
        String charset = extractHeaderValue(contentTypeHeader);
        String errorMessage = readStream(connection.getErrorStream(), charset);
        // An empty error body becomes an IOException built from the status code and message, so
        // callers never get empty bytes for an error.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = connection.getResponseCode() + StringDecryptor.decrypt("").intern() + connection.getResponseMessage();
            throw new IOException(errorMessage);
        } else {
            return errorMessage;
        }
    }

    /**
     * A null query string, as for an empty map, is sent as a zero-length body rather than failing.
     */
    private static byte[] postForm(String urlString, Map<String, String> params, String charset, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
        String contentType = StringDecryptor.decrypt("").intern() + charset;
        String data = buildQueryString(params, charset);
        return postBytes(urlString, contentType, data == null ? new byte[0] : data.getBytes(charset), connectTimeout, readTimeout);
    }

    /**
     * With no files it falls back to a plain URL-encoded form post, so multipart encoding is only
     * used when at least one file is given.
     */
    private static byte[] postMultipart(String urlString, Map<String, String> params, Map<String, ImageFileReader> files, int connectTimeout, int readTimeout) throws IOException {
        return files != null && !files.isEmpty() ? writeMultipart(urlString, params, files, StringDecryptor.decrypt("").intern(), connectTimeout, readTimeout) : postForm(urlString, params, StringDecryptor.decrypt("").intern(), connectTimeout, readTimeout);
    }

    private static byte[] writeMultipart(String urlString, Map<String, String> params, Map<String, ImageFileReader> files, String charset, int connectTimeout, int readTimeout) throws IOException {
        try {
            String boundaryMarker = StringDecryptor.decrypt("").intern();
            // The boundary is unique per millisecond and appears both in the Content-Type header
            // and between every part.
            String boundary = BOUNDARY_PREFIX + System.currentTimeMillis();
            HttpURLConnection connection = null;
            OutputStream out = null;
            try {
                String contentType = new StringBuilder(StringDecryptor.decrypt("").intern()).append(charset)
                        .append(StringDecryptor.decrypt("").intern()).append(boundary).toString();
                URL url = new URL(urlString);
                connection = openConnection(url, StringDecryptor.decrypt("").intern(), contentType);
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                out = connection.getOutputStream();
                // One delimiter byte array is built once and written before every text part and
                // every file part.
                byte[] entryBoundaryBytes = new StringBuilder(boundaryMarker).append(boundary).append(StringDecryptor.decrypt("").intern()).toString().getBytes(charset);
                // params is iterated without a null check, so it must be non-null here; a null map
                // fails and is rethrown unchecked.
                Iterator paramIter = params.entrySet().iterator();
                String partPrefix = StringDecryptor.decrypt("").intern();
                Map.Entry param;

                while (paramIter.hasNext()) {
                    param = (Map.Entry) paramIter.next();
                    String paramName = (String) param.getKey();
                    String paramValue = (String) param.getValue();
                    byte[] paramBytes = (partPrefix + paramName + StringDecryptor.decrypt("").intern() + paramValue).getBytes(charset);
                    out.write(entryBoundaryBytes);
                    out.write(paramBytes);
                }

                Iterator fileIter = files.entrySet().iterator();

                while (fileIter.hasNext()) {
                    param = (Map.Entry) fileIter.next();
                    ImageFileReader reader = (ImageFileReader) param.getValue();
                    param.getKey();
                    // With no name set, the name of an existing backing file is used and stored in
                    // the reader for later calls.
                    if (reader.fileName == null && null != reader.file && reader.file.exists()) {
                        reader.fileName = reader.file.getName();
                    }
                    String fileName = reader.fileName;

                    byte[] fileData;
                    String mimeType;
                    // Type sniffing runs only when the reader has no MIME type yet; the result is
                    // stored in the reader, so later uploads of the same reader skip it.
                    if (reader.mimeType == null) {
                        fileData = reader.readBytes();
                        mimeType = StringDecryptor.decrypt("").intern();
                        String pngType = StringDecryptor.decrypt("").intern();
                        String gifType = StringDecryptor.decrypt("").intern();
                        String jpgType = StringDecryptor.decrypt("").intern();
                        // Guess the image type from the file's magic bytes.
                        String fileType = null;
                        if (fileData != null) {
                            // Data shorter than 10 bytes is never sniffed, because the checks
                            // below read offsets up to 9.
                            if (fileData.length < 10) {
                                fileType = null;
                            } else {
                                // Each check compares bytes at fixed offsets in order, and the
                                // first match wins. A first byte match whose second byte fails
                                // sets no type, and null data also leaves fileType null.
                                if (fileData[0] == 71 && fileData[1] == 73 && fileData[2] == 70) {
                                    fileType = gifType;
                                } else if (fileData[1] == 80 && fileData[2] == 78 && fileData[3] == 71) {
                                    fileType = pngType;
                                } else if (fileData[6] == 74 && fileData[7] == 70 && fileData[8] == 73 && fileData[9] == 70) {
                                    fileType = jpgType;
                                } else if (fileData[0] == 66) {
                                    if (fileData[1] == 77) {
                                        fileType = mimeType;
                                    } else {
                                        fileType = null;
                                    }
                                }
                            }
                        }

                        // Each detected type maps to its own MIME string; a null or unmatched type
                        // gets the last, default string.
                        reader.mimeType = jpgType.equals(fileType) ? StringDecryptor.decrypt("").intern() : (gifType.equals(fileType) ? StringDecryptor.decrypt("").intern() : (pngType.equals(fileType) ? StringDecryptor.decrypt("").intern() : (mimeType.equals(fileType) ? StringDecryptor.decrypt("").intern() : StringDecryptor.decrypt("").intern())));
                    }

                    mimeType = reader.mimeType;
                    StringBuilder builder = new StringBuilder();
                    builder.append(partPrefix).append(StringDecryptor.decrypt("").intern()).append(StringDecryptor.decrypt("").intern());
                    // An empty file name is replaced by a fixed default so the part header always
                    // carries a name.
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = StringDecryptor.decrypt("").intern();
                    }

                    builder.append(fileName).append(StringDecryptor.decrypt("").intern()).append(mimeType).append(StringDecryptor.decrypt("").intern());
                    byte[] headerBytes = builder.toString().getBytes(charset);
                    out.write(entryBoundaryBytes);
                    out.write(headerBytes);
                    // The file is read again for the body, so the sniffing read does not have to
                    // be kept; null data writes the header with no content.
                    fileData = reader.readBytes();
                    if (fileData != null) {
                        out.write(fileData);
                    }
                }

                // The closing delimiter follows the last part, and only then is the response read,
                // so the server sees a complete body before replying.
                byte[] endBoundaryBytes = new StringBuilder(boundaryMarker).append(boundary).append(StringDecryptor.decrypt("").intern()).toString().getBytes(charset);
                out.write(endBoundaryBytes);
                byte[] result = readResponse(connection);
                return result;
            } finally {
                if (out != null) {
                    out.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
