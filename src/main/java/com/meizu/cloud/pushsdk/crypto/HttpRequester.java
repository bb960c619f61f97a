/*
 * Sends one encrypted request to a fixed URL and wraps the reply in an HttpResponse. send first
 * adds a key header through attachCacheHeader, which prefers a value cached from an earlier reply
 * over the encoded encrypted key held by KeyManager. executeRequest then encrypts the body with
 * KeyManager, Base64-encodes it and writes it gzipped. It reads the status and the whole reply,
 * and stores any returned header value back into KeyManager for the next call. KeyManager is
 * shared state: init runs once in the singleton's constructor, and every later use goes through
 * KeyManager.getInstance().
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester {
    private static final String TAG = "";
    private static HttpRequester instance;
    private static final Object LOCK = new Object();

    /**
     * Runs once per process; KeyManager.init must happen here because every other method calls
     * KeyManager.getInstance() and relies on it being set up.
     */
    private HttpRequester(Context context) {
        try {
            System.setProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyManager.init(context);
    }

    /**
     * Only the context from the first call is used; contexts passed on later calls are ignored
     * once the instance exists.
     */
    public static HttpRequester getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new HttpRequester(context);
                }
            }
        }
        return instance;
    }

    /**
     * Adds at most one header and writes into the caller's map when one is given; a null map is
     * replaced by a new one. The cached string from an earlier reply wins over the encoded key; if
     * neither is non-empty, the map is returned with nothing added.
     */
    private Map<String, String> attachCacheHeader(Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>(2);
        }
        byte[] cachedStr = KeyManager.getInstance().getCachedString();
        if (cachedStr != null && cachedStr.length > 0) {
            String encrypedEncodeKey = new String(cachedStr);
            DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + encrypedEncodeKey);
            headers.put(StringDecryptor._se_v1("").intern(), encrypedEncodeKey);
        } else {
            byte[] keyByte = KeyManager.getInstance().getEncodedEncryptedKey();
            if (keyByte != null && keyByte.length > 0) {
                String encrypedEncodeKey = new String(KeyManager.getInstance()
                        .getEncodedEncryptedKey());
                DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + encrypedEncodeKey);
                headers.put(StringDecryptor._se_v1("").intern(), encrypedEncodeKey);
            }
        }
        return headers;
    }

    /**
     * The gzip trailer is written when the stream is closed, so the close in finally is what
     * completes the body; errors from that close are swallowed.
     */
    private void writeGzipBody(HttpURLConnection con, byte[] body)
            throws IOException {
        OutputStream os = null;
        try {
            os = new GZIPOutputStream(con.getOutputStream());
            os.write(body);
            os.flush();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * A missing or empty header leaves the previous cached value in KeyManager untouched, so
     * attachCacheHeader keeps sending it.
     */
    private void storeResponseHeader(URLConnection con) {
        try {
            String cacheStr = con.getHeaderField(StringDecryptor._se_v1("").intern());
            DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + cacheStr);
            if (!TextUtils.isEmpty(cacheStr)) {
                KeyManager.getInstance().setCachedString(cacheStr);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Reads one byte at a time until end of stream and returns every byte read; an empty stream
     * gives a zero-length array, never null.
     */
    private byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            int ch;
            while ((ch = is.read()) != -1) {
                os.write(ch);
            }
            return os.toByteArray();
        } finally {
            try {
                os.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * A null body returns null without opening a connection, as does a malformed URL. If
     * encryption returns null, the request is still sent but without a body.
     */
    private HttpResponse executeRequest(String method,
                                        Map<String, String> header, String body) throws Exception {
        String encryptedBody = null;
        HttpResponse httpResponse = null;
        if (body != null) {
            byte[] input = KeyManager.getInstance().encrypt(body.getBytes());
            if (input != null) {
                encryptedBody = new String(Base64.encode(input, Base64.NO_WRAP));
            }
            URL url;
            try {
                url = new URL(StringDecryptor._se_v1("").intern()
                );
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return httpResponse;
            }
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod(method);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            // Both connect and read time out after 30000 ms.
            con.setConnectTimeout(30 * 1000); //30s
            con.setReadTimeout(30 * 1000);
            con.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            con.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern()
            );
            con.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            con.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            // Caller headers are applied after the fixed ones, so a caller entry with the same
            // name replaces the fixed value.
            if (header != null && header.size() > 0) {
                for (Map.Entry<String, String> headerKV : header.entrySet()) {
                    con.setRequestProperty(headerKV.getKey(), headerKV.getValue());
                }
            }
            InputStream is = null;
            try {
                if (encryptedBody != null) {
                    // The bytes sent are the Base64 text of the ciphertext, then gzipped.
                    writeGzipBody(con, encryptedBody.getBytes());
                }
                // Reading the status sends the request; headers are stored before the body is read
                // so the cache updates even if reading fails.
                int responseCode = con.getResponseCode();
                DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + responseCode);
                storeResponseHeader(con);
                logResponseHeader(con);
                is = con.getInputStream();
                byte[] responseBuffer = null;
                if (is != null) {
                    responseBuffer = readStream(is);
                    if (responseBuffer != null) {
                        String responseStr = new String(responseBuffer);
                        DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + responseStr);

                        try {
                            new JSONObject(responseStr).getInt(StringDecryptor._se_v1("").intern());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (responseBuffer != null) {
                    httpResponse = new HttpResponse(responseCode, new String(responseBuffer)
                    );
                } else {
                    httpResponse = new HttpResponse(responseCode, null);
                }
            } catch (Exception e) {
                // Failures after connecting are only logged, so the method returns null rather
                // than throwing.
                DebugLogger.e(TAG, StringDecryptor._se_v1("").intern() + e.getMessage());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                // Disconnect runs on every path once the connection is opened.
                con.disconnect();
            }
        }
        return httpResponse;
    }

    /**
     * Only logs a second response header; a null pointer from the connection is ignored.
     */
    private void logResponseHeader(URLConnection con) {
        try {
            DebugLogger.d(TAG, StringDecryptor._se_v1("").intern() + con.getHeaderField(StringDecryptor._se_v1("").intern()));
        } catch (NullPointerException e) {
        }
    }

    /**
     * Never throws: returns null when the body is null, the URL is bad, or any step fails.
     */
    public HttpResponse send(String method, Map<String, String> headers,
                             String body) {
        headers = attachCacheHeader(headers);
        try {
            return executeRequest(method, headers, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
