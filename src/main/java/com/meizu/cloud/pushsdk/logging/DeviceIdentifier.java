/*
 * Produces a device identifier and caches it in a static field for the rest of the process. When
 * the serial system property is present, the id is built from Build.SERIAL followed by the value
 * of getImei. Otherwise it comes from a reflected static call, falling back to
 * TelephonyManager.getDeviceId.
 */
package com.meizu.cloud.pushsdk.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.logging.reflect.ReflectResult;
import com.meizu.cloud.pushsdk.reflect.ReflectTarget;

public class DeviceIdentifier {
    /**
     * Empty means not computed yet; a null or empty result leaves the cache empty, so the next
     * call computes again.
     */
    private static String cachedDeviceId = "";

    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        if (!isSerialMissing()) {
            cachedDeviceId = buildDeviceId(context);
        } else {
            cachedDeviceId = getTelephonyDeviceId(context);
        }
        return cachedDeviceId;
    }

    @SuppressLint({"HardwareIds"})
    public static String getImei(Context context) {
        return null;
    }

    /**
     * Exceptions from either lookup are printed and swallowed, so the method returns null when
     * nothing usable is found.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getTelephonyDeviceId(Context context) {
        String imeiNew = null;
        try {
            ReflectResult result = ReflectTarget.of(StringDecryptor.decrypt("").intern())
                    .method(StringDecryptor.decrypt("").intern(), new Class[0])
                    .invokeStatic();
            // The reflected value is used only when the call succeeded and returned a non-empty
            // string; the telephony service is consulted otherwise.
            if (result.success && !TextUtils.isEmpty((CharSequence) result.value)) {
                imeiNew = (String) result.value;
            } else {
                // fall back to the telephony service when the reflected lookup yields nothing
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor.decrypt("").intern());
                if (telephonyManager != null) {
                    imeiNew = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imeiNew;
    }

    /**
     * True when the property read through SystemPropertyReader is null or empty; both outcomes are
     * logged through DebugLogger.
     */
    public static boolean isSerialMissing() {
        String sysSerial = SystemPropertyReader.getSystemProperty(StringDecryptor.decrypt("").intern());
        String TAG = StringDecryptor.decrypt("").intern();
        if (TextUtils.isEmpty(sysSerial)) {
            DebugLogger.i(TAG, StringDecryptor.decrypt("").intern());
            return true;
        }
        DebugLogger.i(TAG, StringDecryptor.decrypt("").intern() + sysSerial);
        return false;
    }

    /**
     * Returns null when the serial is empty or when getImei yields an empty value; otherwise
     * serial and cleaned value are concatenated.
     */
    private static String buildDeviceId(Context context) {
        StringBuilder deviceIdBuilder = new StringBuilder();
        String serial = Build.SERIAL;
        String TAG = StringDecryptor.decrypt("").intern();
        DebugLogger.i(TAG, StringDecryptor.decrypt("").intern() + serial);
        String imeiNew;
        if (!TextUtils.isEmpty(serial)) {
            deviceIdBuilder.append(serial);
            imeiNew = getImei(context);
            DebugLogger.e(TAG, StringDecryptor.decrypt("").intern() + imeiNew);
        } else {
            return null;
        }
        if (TextUtils.isEmpty(imeiNew)) {
            return null;
        }
        // Removes every occurrence of a fixed substring and upper-cases the rest before appending
        // it after the serial.
        imeiNew = imeiNew.replace(StringDecryptor.decrypt("").intern(), "").toUpperCase();
        deviceIdBuilder.append(imeiNew);
        return deviceIdBuilder.toString();
    }
}
