/*
 * Picks a device vendor code by checking three signals in order, and the first that matches wins.
 * The first signal is a brand match plus a ROM version string at or above a fixed minimum; that
 * string comes from a static method found by reflection. The second is a service resolving in a
 * fixed package. The third is a brand substring plus a service resolving for a fixed action. A
 * match is cached in cachedVendor. Because NONE doubles as "not yet detected", a device with no
 * match runs every check again on each call. The third check reads CoreRuntime.appContext outside
 * any try block, so it must be set first, for example by ServiceResolver.resolveCoreService.
 */
package com.quaberel.sdk.device;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.quaberel.sdk.core.CoreConsts;
import com.quaberel.sdk.core.CoreRuntime;

import java.lang.reflect.Method;

@SuppressWarnings({"UnnecessaryLocalVariable"})
public final class VendorDetector {

    // Lowercased once here; Build.BRAND is lowercased before it is compared, so the brand match
    // ignores case.
    public static final String brandKey
        = StringDecryptor._se_v1("").intern().toLowerCase();

    // NONE marks both "not yet checked" and "no vendor found", so only a found vendor is actually
    // cached.
    private static int cachedVendor = CoreConsts.Device.NONE.code;

    public static int getVendor() {
        if (cachedVendor == CoreConsts.Device.NONE.code) {
            if (isRomVersionAtLeast()) {
                cachedVendor = CoreConsts.Device.SMARTISAN.code;
            } else if (hasPackageService()) {
                cachedVendor = CoreConsts.Device.HISENSE.code;
            } else {
                // Here the brand only has to contain the substring. The first check instead needs
                // an exact, case-insensitive match against brandKey.
                String brandText = Build.BRAND.toLowerCase();
                boolean isSony = !TextUtils.isEmpty(brandText)
                    && brandText.contains(StringDecryptor._se_v1("").intern());
                if (isSony) {
                    PackageManager packageMgr = CoreRuntime.appContext.getPackageManager();
                    Intent intent = new Intent(
                        StringDecryptor._se_v1("").intern());
                    ResolveInfo resolveInfo = packageMgr.resolveService(intent, PackageManager.GET_SIGNATURES);
                    // A matching brand is not enough on its own: a service must also resolve for
                    // the fixed action, or the cache stays NONE.
                    isSony = (resolveInfo != null) && (resolveInfo.serviceInfo != null);
                }
                if (isSony) {
                    cachedVendor = CoreConsts.Device.SONY.code;
                }
            }
        }

        return cachedVendor;
    }

    private static boolean isRomVersionAtLeast() {
        String verSep = StringDecryptor._se_v1("").intern();
        // Stays -2 when the brand does not match, so the method then returns false.
        int cmpResult = -2;
        try {
            String currentBrand = Build.BRAND;
            if (TextUtils.equals(brandKey, currentBrand.toLowerCase())) {
                Class<?> c = Class.forName(
                        StringDecryptor._se_v1("").intern());
                Method method = c.getMethod(
                        StringDecryptor._se_v1("").intern(), String.class, String.class);
                method.setAccessible(true);
                Object object = method.invoke(null,
                        StringDecryptor._se_v1("").intern(),
                        StringDecryptor._se_v1("").intern());
                // split takes a regular expression, and only the text before the first match is
                // kept. A null result from the reflective call throws here and is caught below.
                String romVer = ((String) object).split(StringDecryptor._se_v1("").intern())[0];
                String regex = StringDecryptor._se_v1("").intern();
                String currentVersion = romVer.trim();
                String minVersion = StringDecryptor._se_v1("").intern();
                // Both the current and the minimum version must match the pattern; otherwise the
                // device counts as below the minimum.
                if (!(currentVersion.matches(regex) && minVersion.matches(regex))) {
                    return false;
                }
                // Compares the two versions part by part; missing parts count as zero.
                String[] currentParts = currentVersion.split(verSep);
                String[] minParts = minVersion.split(verSep);
                int maxIdx = Math.max(currentParts.length, minParts.length);
                cmpResult = 0;
                // For example, current "2.1" against minimum "2.0.3" gives 1 at index 1, and
                // "3.0.0" against "3" gives 0. Both pass. Current "3" against minimum "3.1" gives
                // -1, so it fails.
                for (int i = 0; i < maxIdx; i++) {
                    if ((i < currentParts.length) && (i < minParts.length)) {
                        int currentPart = Integer.parseInt(currentParts[i]);
                        int minPart = Integer.parseInt(minParts[i]);
                        if (currentPart > minPart) {
                            cmpResult = 1;
                            break;
                        } else if (currentPart < minPart) {
                            cmpResult = -1;
                            break;
                        }
                    } else if (currentParts.length > minParts.length) {
                        cmpResult = 0;
                        for (int j = i; j < currentParts.length; j++) {
                            if (Integer.parseInt(currentParts[j]) > 0) {
                                cmpResult = 1;
                            }
                        }
                        break;
                    } else {
                        cmpResult = 0;
                        for (int j = i; j < minParts.length; j++) {
                            if (Integer.parseInt(minParts[j]) > 0) {
                                cmpResult = -1;
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure counts as below the minimum, whether a missing class or method, a cast,
            // a null result or a part that Integer.parseInt rejects.
            e.getMessage();
            return false;
        }
        // A result of 0 (equal) or 1 (newer) passes; -1, or -2 left from a brand mismatch, fails.
        return (cmpResult >= 0);
    }

    // Returns true when PackageManager resolves a service for an intent limited to a fixed
    // package. Any Throwable, including one from a null CoreRuntime.appContext, gives false.
    private static boolean hasPackageService() {
        try {
            PackageManager packageMgr = CoreRuntime.appContext.getPackageManager();
            Intent intent = new Intent();
            intent.setPackage(StringDecryptor._se_v1("").intern());
            ResolveInfo resolveInfo = packageMgr.resolveService(intent, PackageManager.GET_SIGNATURES);
            return (resolveInfo != null);
        } catch (Throwable e) {
            e.getMessage();
        }
        return false;
    }
}
