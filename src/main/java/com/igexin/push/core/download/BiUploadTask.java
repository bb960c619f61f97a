/*
 * Sends a JSON body to an upload URL and interprets the server's JSON reply. The body is built
 * once, in the constructor, from a fixed pair, the retry count, the app id and the encoded
 * payload. onSuccess sets success only when the reply's result field equals the expected code. On
 * success, a task built with retry count 10 clears the stored start times. When sent is true,
 * onSuccess also updates a database row and saves a fresh last sync time through SettingsStore.
 */
package com.igexin.push.core.download;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.codec.NetUtils;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.db.DbOperator;
import com.igexin.push.check.PushFileStore;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.IdManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.connect.SettingsStore;
import com.igexin.push.net.http.HttpTask;

import org.json.JSONObject;

public final class BiUploadTask extends HttpTask {
    public static final String EMPTY_STRING = "";
    private boolean sent;
    /**
     * Written into the body and compared with 10 in onSuccess to decide whether start times are
     * cleared.
     */
    private int retryCount;
    public boolean success;

    private BiUploadTask(byte[] data, int retryCount) {
        super(SDKUrlConfig.getBiUploadServiceUrl());
        this.sent = false;
        buildRequestBody(data, retryCount);
    }

    /**
     * The retry count is fixed at 10, so a successful reply to a task built here always clears
     * PushFileStore start times.
     */
    public BiUploadTask(String url, byte[] data) {
        super(url);
        this.sent = false;
        this.retryCount = 10;
        buildRequestBody(data, this.retryCount);
    }

    /**
     * The payload goes through NetUtils.encode and is turned into a String using a charset name
     * from StringDecryptor. If any step throws, the exception is swallowed and body is left as it
     * was.
     */
    private void buildRequestBody(byte[] data, int retryCount) {
        JSONObject json = new JSONObject();
        try {
            String constantKey = StringDecryptor._se_v1("").intern();
            String constantValue = StringDecryptor._se_v1("").intern();
            json.put(constantKey, constantValue);
            
            String retryKey = StringDecryptor._se_v1("").intern();
            json.put(retryKey, String.valueOf(retryCount));
            
            String appKey = StringDecryptor._se_v1("").intern();
            json.put(appKey, PushConfig.appId);
            
            String dataKey = StringDecryptor._se_v1("").intern();
            String encoded = new String(NetUtils.encode(data), StringDecryptor._se_v1("").intern());
            json.put(dataKey, encoded);
            
            body = json.toString().getBytes();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final void onSuccess(byte[] data) {
        // A reply that is not JSON throws JSONException, which rethrow passes to the caller
        // unchanged instead of swallowing it.
        try {
            String responseStr = new String(data);
            JSONObject responseJson = new JSONObject(responseStr);
            
            String resultKey = StringDecryptor._se_v1("").intern();
            if (!responseJson.has(resultKey)) {
                return;
            }
            
            String status = responseJson.getString(resultKey);
            String successCode = StringDecryptor._se_v1("").intern();
            
            // A missing result field or any other status leaves success false and changes nothing.
            if (!successCode.equals(status)) {
                return;
            }
            
            success = true;
            
            if (retryCount == 10) {
                PushFileStore.clearStartTimes();
            }
            
            if (sent) {
                ContentValues values = new ContentValues();
                String columnKey = StringDecryptor._se_v1("").intern();
                String columnValue = StringDecryptor._se_v1("").intern();
                values.put(columnKey, columnValue);
                
                DbOperator dbOperator = IdManager.Holder.getInstance().dbOperator;
                String[] whereArgs = {StringDecryptor._se_v1("").intern()};
                String tableName = StringDecryptor._se_v1("").intern();
                dbOperator.update(tableName, values, new String[]{columnKey}, whereArgs);
                
                SettingsStore settings = SettingsStore.getInstance();
                long currentTime = System.currentTimeMillis();
                
                // Saves only when the value differs from the stored one, which avoids a second
                // write within the same millisecond.
                if (PushConfig.lastSyncTime != currentTime) {
                    PushConfig.lastSyncTime = currentTime;
                    settings.saveLastSyncTime();
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable unchanged, checked or not.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at runtime, so this cast does nothing and lets a checked throwable escape
        // without being declared.
        throw (T) thrown;
    }
}
