/*
 * Reads one string from a content provider on a background thread. It queries the URI given at
 * construction and takes the named column of the first row. It then passes the value to
 * UpdateManager and writes it to CacheManager under the cache key, along with the current time.
 * The value is also the task's result, and a missing cursor or an empty result leaves it null.
 */
package com.huawei.updatesdk.grs;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.a.a.a;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.service.otaupdate.UpdateManager;
import com.huawei.updatesdk.support.storage.CacheManager;

public class ContentUriQueryTask extends AsyncTask<Void, Void, String> {

    private String contentUri;
    private String cacheKey;

    public ContentUriQueryTask(String uriStr, String cacheKey) {
        this.contentUri = uriStr;
        this.cacheKey = cacheKey;
    }

    @Override
    public String doInBackground(Void... voids) {
        String errorLog = StringDecryptor.decrypt("").intern();
        String tag = StringDecryptor.decrypt("").intern();

        // A null or empty URI string ends the task before any query is made.
        if (TextUtils.isEmpty(contentUri)) {
            return null;
        }

        String result = null;
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = null;
        try {
            // Null projection, selection and sort order request every column of every row, but
            // only the first row is read.
            cursor = ContextHolder.getInstance().getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(StringDecryptor.decrypt("").intern()));
                    UpdateManager.getInstance().setQueryResult(result);
                    CacheManager.getInstance().putLong(cacheKey, System.currentTimeMillis());
                    CacheManager.getInstance().putString(cacheKey, result);
                } else {
                    a.a(tag, StringDecryptor.decrypt("").intern());
                }
            } else {
                a.a(tag, StringDecryptor.decrypt("").intern());
            }

        } catch (Exception e) {
            // If the UpdateManager or cache calls throw, the value already assigned is still
            // returned.
            a.a(tag, StringDecryptor.decrypt("").intern() + e.toString());
        } finally {
            // The cursor is closed on every path, and a failure to close is caught, so the result
            // is kept.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    a.a(tag, errorLog);
                }
            }
        }

        return result;
    }
}
