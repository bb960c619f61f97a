/*
 * Turns one HTTP exchange into parsed fields: a status and error code from the JSON body, the
 * content object, and an expiry or update time from the headers. The first constructor keeps the
 * code, headers and body and runs parseResponse at once. The second records only an exception, so
 * status stays 2, errorCode 9001 and content null. A 200 response fills expireDate, a 503 fills
 * updateTime, and any other code leaves both at their defaults and sets status 2.
 */
package com.huawei.hms.framework.network.grs.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GrsHttpResult {

    private static final String TAG = "";

    private int httpCode;

    /**
     * Multi-valued response headers; flattenHeaders keeps only the first value of each.
     */
    private Map<String, List<String>> headers;

    private byte[] body;

    private long timestamp;

    private int retryCount;

    private Exception exception;

    public GrsHttpResult(int httpCode, Map<String, List<String>> headers, byte[] body, long timestamp) {
        this.httpCode = httpCode;
        this.headers = headers;
        // ByteBuffer.wrap throws on a null array, so this constructor needs a non-null body.
        this.body = ByteBuffer.wrap(body).array();
        this.timestamp = timestamp;
        // Parsing runs inside the constructor, so the getters already reflect the response once
        // the object exists.
        parseResponse();
    }

    public GrsHttpResult(Exception exception, long timestamp) {
        this.httpCode = 0;
        this.exception = exception;
        this.timestamp = timestamp;
    }

    /**
     * Starts at 2, the same failure value parseJsonBody assigns; 1, and 0 with a content field,
     * are the cases it treats as carrying content.
     */
    private int status = 2;

    private String content;

    private String serverUrl;

    /**
     * 9001 is both the starting value and the fallback when a failed body has no error code field.
     */
    private int errorCode = 9001;

    /**
     * Not derived from the response; only setValidPeriod writes it.
     */
    private long validPeriod;

    private long expireTime;

    private long updateTime;

    private String errorDetail = "";

    private String contentDetail = "";

    private String expireDate = "";

    /**
     * Finds a lifetime in seconds, either from a number after the marker in the first header or,
     * when that header is absent, from an expiry date minus a date header (the current time if the
     * date header is empty). It then stores the result as an absolute millisecond time in
     * expireDate.
     */
    private void parseExpireDate(Map<String, String> headers) {
        if(headers!=null&&headers.size()>0){
            long sec = 0;
            String primaryKey = StringDecryptor.decrypt("").intern();
            // When this header exists the date-based branch is never tried, even if no number can
            // be read from it; sec then stays 0 and falls back to one day.
            if (headers.containsKey(primaryKey)) {
                String primaryValue = headers.get(primaryKey);
                if (!TextUtils.isEmpty(primaryValue)) {
                    String marker = StringDecryptor.decrypt("").intern();
                    if (primaryValue.contains(marker)) {
                        try {
                            // the number starts 8 characters after the marker
                            sec = Long.parseLong(
                                    primaryValue.substring(primaryValue.indexOf(marker) + 8));
                            Logger.v(TAG, StringDecryptor.decrypt("").intern(), sec);
                        } catch (NumberFormatException e) {
                            Logger.w(TAG, StringDecryptor.decrypt("").intern(), e);
                        }
                    }
                }
            } else {
                String expireKey = StringDecryptor.decrypt("").intern();
                if (headers.containsKey(expireKey)) {
                    String expireStr = headers.get(expireKey);
                    Logger.v(TAG, StringDecryptor.decrypt("").intern(), expireStr);
                    Locale locale = Locale.ROOT;
                    DateFormat df = new SimpleDateFormat(
                            StringDecryptor.decrypt("").intern(), locale);

                    String dateStr = null;
                    String data = StringDecryptor.decrypt("").intern();
                    if (headers.containsKey(data)) {
                        dateStr = headers.get(data);
                    }

                    try {
                        Date expire = df.parse(expireStr);
                        // Both dates use the same pattern; an expiry 3600 seconds after the date
                        // header gives sec = 3600.
                        Date date = TextUtils.isEmpty(dateStr) ? new Date() : df.parse(dateStr);
                        sec = (expire.getTime() - date.getTime()) / 1000;
                    } catch (ParseException e) {
                        Logger.w(TAG, StringDecryptor.decrypt("").intern(), e);
                    }
                } else {
                    Logger.i(TAG, StringDecryptor.decrypt("").intern());
                }
            }
            // fall back to one day when outside (0, 30 days]
            if (sec <= 0 || sec > 2592000) {
                sec = 86400 * 1000;
            } else {
                sec = sec * 1000;
            }
            Logger.v(TAG, StringDecryptor.decrypt("").intern(), sec);
            // Stored as a decimal string of the current time plus the lifetime, such as now +
            // 3,600,000, not as a duration.
            setExpireDate(String.valueOf(sec + System.currentTimeMillis()));
            return;
        }
        Logger.w(TAG, StringDecryptor.decrypt("").intern());
    }

    public void setExpireTime(long millis) {
        expireTime = millis;
    }

    /**
     * Reads whole seconds from one header and stores them times 1000 in updateTime as a duration,
     * not a point in time; "30" gives 30,000. A missing, empty or non-numeric value gives 0.
     */
    private void parseExpires(Map<String, String> headers) {
        if(headers!=null&&headers.size()>0){
            long millis = 0;
            String timeKey = StringDecryptor.decrypt("").intern();
            if (headers.containsKey(timeKey)) {
                String expireFromCloud = headers.get(timeKey);
                if (!TextUtils.isEmpty(expireFromCloud)) {
                    try {
                        millis = Long.parseLong(expireFromCloud);
                    } catch (NumberFormatException e) {
                        Logger.w(TAG, StringDecryptor.decrypt("").intern(), e);
                    }
                }
            }
            millis = millis * 1000;
            Logger.v(TAG, StringDecryptor.decrypt("").intern(), millis);
            setUpdateTime(millis);
            return;
        }
        Logger.w(TAG, StringDecryptor.decrypt("").intern());
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long millis) {
        this.updateTime = millis;
    }

    private void setErrorDetail(String detail) {
        this.errorDetail = detail;
    }

    private void setContentDetail(String detail) {
        this.contentDetail = detail;
    }

    private void setContent(String con) {
        this.content = con;
    }

    private void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    /**
     * Only HTTP 200 bodies are read; any other code forces status 2 without touching the body.
     */
    private void parseJsonBody() {
        String errorDetailKey = StringDecryptor.decrypt("").intern();
        String contentDetailKey = StringDecryptor.decrypt("").intern();
        String errorCodeKey = StringDecryptor.decrypt("").intern();
        String statusKey = StringDecryptor.decrypt("").intern();
        if (!isSuccess()) {
            Logger.i(TAG, StringDecryptor.decrypt("").intern());
            setStatus(2);
            return;
        }
        try {
            String bodyStr = StringUtils.byte2Str(body);
            JSONObject bodyObj = new JSONObject(bodyStr);
            int status = -1;
            // Either of two keys can carry the status. If neither is present, status stays -1, and
            // the check below turns that into 2.
            boolean hasStatus = bodyObj.has(statusKey);
            String altStatusKey = StringDecryptor.decrypt("").intern();
            if (hasStatus) {
                status = bodyObj.getInt(statusKey);
            } else if (bodyObj.has(altStatusKey)) {
                statusKey = altStatusKey;
                status = bodyObj.getInt(statusKey);
            } else {
                Logger.e(TAG, StringDecryptor.decrypt("").intern());
            }
            setStatus(status);
            String contentKey = StringDecryptor.decrypt("").intern();
            // The content key is matched against the raw body text, so a match anywhere in the
            // text sets this flag. If no such object then exists, getJSONObject throws and the
            // catch sets status 2.
            boolean needContentField = status == 0 && bodyStr.contains(contentKey);


            // Content is read only for status 1, or for status 0 with the content key in the text.
            // Any other status is recorded as 2, with the body's error code (default 9001) and
            // error detail.
            if (status != 1 && !needContentField) {
                setStatus(2);
                setErrorCode(
                        bodyObj.has(errorCodeKey) ? bodyObj.getInt(errorCodeKey)
                                : 9001);
                setErrorDetail(bodyObj.has(errorDetailKey) ? bodyObj.getString(errorDetailKey) : "");
                return;
            }

            // A missing or non-object content field throws JSONException, and the catch replaces
            // the status just set with 2.
            JSONObject conSon = bodyObj.getJSONObject(contentKey);
            setContent(conSon.toString());
            // contentDetail is filled only on the status-0 path.
            if (needContentField) {
                setContentDetail(bodyObj.has(contentDetailKey) ? bodyObj.getString(contentDetailKey) :
                    "");
            }
        } catch (JSONException e) {
            Logger.w(TAG, StringDecryptor.decrypt("").intern(), e);
            setStatus(2);
        }
    }

    private void parseHeaders() {
        // Only 200 and 503 responses have headers that get read, and just one of the two checks
        // below can match a given httpCode.
        if (!isSuccess() && !isServiceUnavailable()) {
            return;
        }
        Map<String, String> headersMap = flattenHeaders();
        if (isSuccess()) {
            parseExpireDate(headersMap);
        }
        if (isServiceUnavailable()) {
            parseExpires(headersMap);
        }
    }

    /**
     * Keeps the first value of each header list. With no headers the map is empty, and both parse
     * methods then only log.
     */
    private Map<String, String> flattenHeaders() {
        Map<String, String> map = new HashMap<String, String>(16);
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                map.put(entry.getKey(), entry.getValue().get(0));
            }
            return map;
        }
        Logger.v(TAG, StringDecryptor.decrypt("").intern());
        return map;
    }

    /**
     * Headers are read first, but neither step uses the other's output; they write separate
     * fields.
     */
    private void parseResponse() {
        parseHeaders();
        parseJsonBody();
    }


    public void setRetryCount(int c) {
        this.retryCount = c;
    }


    public int getHttpCode() {
        return httpCode;
    }
    public int getErrorCode() {
        return errorCode;
    }

    public Exception getException() {
        return exception;
    }


    public int getStatus() {
        return status;
    }


    public long getValidPeriod() {
        return validPeriod;
    }


    public long getExpireTime() {
        return expireTime;
    }

    public void setValidPeriod(long validPeriod) {
        this.validPeriod = validPeriod;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getContent() {
        return content;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * HTTP 503 is the only code for which parseExpires runs.
     */
    public boolean isServiceUnavailable() {
        return httpCode == HttpURLConnection.HTTP_UNAVAILABLE;
    }

    public boolean isSuccess() {
        return httpCode == HttpURLConnection.HTTP_OK;
    }
}
