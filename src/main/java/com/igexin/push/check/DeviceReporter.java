/*
 * Builds a one-line description of the device and app, and posts it to the URL from SDKUrlConfig
 * at most once every 24 hours. buildDeviceInfo reads app metadata, OS and build fields, whether a
 * native library file exists, the MAC address and any SecurityHelper.errorMessage, and joins them
 * with a separator. reportInBackground runs on a new thread and first checks isUploadDue. When an
 * upload is due, it saves the current time in FileKeyValueStore under the key that isUploadDue
 * reads back. It then wraps the encoded line in a JSON body, encodes and posts that body, and
 * reports the outcome to an optional callback.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.codec.NetUtils;
import com.igexin.log.LogHelper;
import com.igexin.base.util.SettingsReader;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.filestore.FileKeyValueStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceReporter {

    private static final String emptyValue = "";
    private static final int TIMEOUT_MS = 10000;

    /**
     * Receives false when no upload was due or anything threw. It receives true once the post call
     * returns, even if that call returned null.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Builds the device info line that is uploaded, with fields joined by a separator.
     */
    public static String buildDeviceInfo(Context context) {
        String pkg = context.getPackageName();

        // This stays null if the package lookup throws or the metadata key is absent, and
        // StringBuilder then appends the four characters "null" for this field.
        String metaValue = null;
        try {
            ApplicationInfo ai =
                    context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                metaValue = ai.metaData.getString(StringDecryptor.decrypt("").intern());
            }
        } catch (Exception ignored) {
        }

        // Build.VERSION.SDK is the API level as a string, which sits beside the release name such
        // as "13".
        String sdkInt = Build.VERSION.SDK;
        String osRelease = Build.VERSION.RELEASE;

        // Only whether this file exists under nativeLibraryDir goes into the line, as true or
        // false; the path itself is not sent.
        String abi = context.getApplicationInfo().nativeLibraryDir
                + File.separator + StringDecryptor.decrypt("").intern();
        boolean libFileExists = new File(abi).exists();
        // A null MAC becomes an empty field rather than the text "null", so the field count stays
        // the same.
        String mac = DeviceInfo.getMacAddress() == null ? "" : DeviceInfo.getMacAddress();
        String model = Build.MODEL;
        String ts = new SimpleDateFormat(StringDecryptor.decrypt("").intern(), Locale.getDefault())
                .format(new Date());

        StringBuilder sb = new StringBuilder();
        // The fields are written in a fixed order: time, metadata value, constant, library flag,
        // MAC, model, SDK, release, target SDK, ABI and package. Inserting a field shifts every
        // later position for anything that splits the line on sep.
        String sep = StringDecryptor.decrypt("").intern();

        sb.append(ts).append(sep);
        sb.append(metaValue).append(sep);
        sb.append(StringDecryptor.decrypt("").intern()).append(sep);
        sb.append(libFileExists).append(sep);
        sb.append(mac).append(sep);
        sb.append(model).append(sep);
        sb.append(sdkInt).append(sep);
        sb.append(osRelease).append(sep);
        sb.append(DeviceInfo.getTargetSdkVersion(context)).append(sep);
        sb.append(DeviceInfo.getPrimaryAbi()).append(sep);
        sb.append(pkg);
        // Reading this field runs SecurityHelper's static initializer if the class is not loaded
        // yet. A non-null message, even an empty one, adds a twelfth field.
        if (SecurityHelper.errorMessage != null) {
            sb.append(sep).append(SecurityHelper.errorMessage);
        }

        LogHelper.log(StringDecryptor.decrypt("").intern() + sb.toString());
        return sb.toString();
    }

    /**
     * Run the upload on a background thread, honoring the 24h cooldown.
     *
     * @param callback may be null
     * @param context  application context
     */
    public static void reportInBackground(final ResultCallback callback, final Context context) {
        // The callback runs on this worker thread, not on the caller's thread.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    if (isUploadDue()) {
                        // The time is stored before the request is sent, so a failed or throwing
                        // post still starts a new 24-hour wait.
                        FileKeyValueStore.getInstance()
                                .putValue(StringDecryptor.decrypt("").intern(), System.currentTimeMillis());

                        JSONObject body = new JSONObject();
                        body.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                        body.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                        body.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                        String note = buildDeviceInfo(context);
                        body.put(StringDecryptor.decrypt("").intern(), new String(NetUtils.encode(note.getBytes()), StringDecryptor.decrypt("").intern()));

                        String url = SDKUrlConfig.getBiUploadServiceUrl();
                        byte[] payload = SettingsReader.encode(body.toString().getBytes());
                        byte[] response = HttpRequestUtil.postData(url, payload);
                        if (response != null) {
                            new String(response);
                        }
                        // Success only means no exception was thrown; a null response still
                        // counts.
                        result = true;
                    }
                } catch (Throwable t) {
                    LogHelper.log(StringDecryptor.decrypt("").intern() + t.toString());
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
        worker.start();
    }

    /**
     * @return true if last recorded upload was more than 24 hours ago
     */
    public static boolean isUploadDue() {
        try {
            long last = FileKeyValueStore.getInstance()
                    .getLong(StringDecryptor.decrypt("").intern());
            // For example, a save made 25 hours ago gives 90,000,000 > 86,400,000, so this returns
            // true. A read that throws returns false, which stops uploads.
            return System.currentTimeMillis() - last > 24L * 3600 * 1000;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This delegates to buildDeviceInfo without changes.
     */
    private static String collectDeviceInfo(Context context) {
        return buildDeviceInfo(context);
    }

    private static boolean checkUploadDue() {
        return isUploadDue();
    }
}
