/*
 * Static helpers check the host app and device for push work. validateManifest throws
 * GetuiPushException on a bad manifest; other methods look up packages, components and meta-data
 * through PackageManager, or read network, screen and notification state. Several predicates read
 * rule strings from ServerConfig fields, split them with decoded separators and match the parts
 * against Build.BRAND and Build.VERSION.SDK_INT; each of those that parses catches errors and
 * returns a fixed boolean instead of throwing. Methods that use PushConfig.context need that
 * shared context set first, and updateScreenState and updateNetworkState write their results back
 * into PushConfig. hasCyclicDependency turns a JSON node list into ConfigNode objects and peels
 * nodes with no incoming references through releaseEntry to find cycles.
 */
package com.igexin.push.check;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.log.user.LogService;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.bean.ConfigNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnvironmentChecker {

    private static final String emptyConstA = "";
    /**
     * Prefix for Log.e tags and LogHelper messages throughout the class.
     */
    private static final String TAG = "";

    /**
     * Cache for isDebuggable: null until first use, then 1 for a debuggable app and -1 otherwise.
     * There is no locking, but racing first calls compute the value from the same application
     * flags.
     */
    private static Integer debuggableFlag;
    private static final String emptyConstB = "";

    /**
     * Returns false, after logging, when the target service cannot be resolved or loaded. A null
     * cls means "check the class named by PushConstants.pushServiceClassName". Any Throwable,
     * including ClassNotFoundException, is logged and becomes false.
     */
    private static <C extends Service> boolean checkComponent(String logTag, Context context, Class<C> cls) {
        try {
            if (cls == null) {
                Class pushService = Class.forName(PushConstants.pushServiceClassName);
                if (!isServiceResolvable(new Intent(context, pushService), context)) {
                    Log.e(logTag, StringDecryptor.decrypt("").intern());
                    return false;
                }
            }
            // When cls is the push service class itself, the first resolvable check logs its own
            // message and returns. The general check below would otherwise report the same class
            // with the generic message.
            if (cls != null && PushConstants.pushServiceClassName.equals(cls.getName()) && !isServiceResolvable(new Intent(context, cls), context)) {
                Log.e(logTag, StringDecryptor.decrypt("").intern());
                return false;
            }
            if (cls != null && !isServiceResolvable(new Intent(context, cls), context)) {
                Log.e(logTag, new StringBuilder(StringDecryptor.decrypt("").intern()).append(cls.getName()).append(StringDecryptor.decrypt("").intern()).toString());
                return false;
            }
            if (cls != null) {
                // Resolving an Intent only proves a manifest entry exists; this load also proves
                // the class is on the classpath, and a failure lands in the catch.
                Class.forName(cls.getName());
            }
            return true;
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
            LogHelper.log(TAG + StringDecryptor.decrypt("").intern() + e.toString());
            return false;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, so the
     * catch is the "absent" result. Needs PushConfig.context to be set, or the
     * NullPointerException also yields false.
     */
    private static boolean isPackageAvailable(String packageName) {
        try {
            PushConfig.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e2) {
            return false;
        }
    }

    /**
     * Calls the reflected getter with one property name. Both a non-null result and any invocation
     * failure count as true, so isEnvironmentUnsafe stops and returns false in either case.
     */
    private static boolean invokeReturnsValue(Class<?> systemProperties, Method getMethod, String propertyName) {
        try {
            return getMethod.invoke(systemProperties, propertyName) != null;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Same native-library presence check that validateManifest performs, but it logs through
     * LogService and returns false instead of throwing.
     */
    private static boolean checkNativeLibrary(Context context) {
        File targetLibrary = new File(context.getApplicationInfo().nativeLibraryDir, StringDecryptor.decrypt("").intern());
        if (!targetLibrary.exists()) {
            StringBuilder buffer = new StringBuilder();
            buffer.append(StringDecryptor.decrypt("").intern());
            buffer.append(targetLibrary.getAbsolutePath());
            buffer.append(StringDecryptor.decrypt("").intern());
            LogService.getInstance().log(new StringBuilder(StringDecryptor.decrypt("").intern()).append(TAG).append(StringDecryptor.decrypt("").intern()).append(buffer.toString()).toString());
            return false;
        }
        return true;
    }

    /**
     * True only when the app's meta-data bundle holds a non-empty string under the decoded key. A
     * missing bundle, a missing key or a lookup failure all give false.
     */
    private static boolean hasMetaDataKey(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle bundle = appInfo.metaData;
                if (bundle != null) {
                    return !TextUtils.isEmpty(bundle.getString(StringDecryptor.decrypt("").intern()));
                }
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Applies the first ServerConfig.deviceRules entry that matches this device, passing mode to
     * evaluateRule. Each rule must split into exactly four parts: a brand compared
     * case-insensitively with Build.BRAND, a minimum SDK level, a manufacturer list, and two
     * booleans. A device that matches no rule returns true. A non-numeric version throws
     * NumberFormatException, which makes the whole call false, even when a later rule would have
     * matched.
     */
    public static boolean evaluateDeviceRule(String mode) {
        String listSeparator = StringDecryptor.decrypt("").intern();
        try {
            String deviceRulesConfig = ServerConfig.deviceRules;
            // An empty config, or one equal to the decoded marker (ignoring case), means no
            // restriction.
            if (TextUtils.isEmpty(deviceRulesConfig) || StringDecryptor.decrypt("").intern().equalsIgnoreCase(deviceRulesConfig)) {
                return true;
            }
            String[] ruleArray = deviceRulesConfig.split(StringDecryptor.decrypt("").intern());
            // String.split drops trailing empty strings, so a value made only of separators gives
            // a zero-length array here.
            if (ruleArray.length <= 0) {
                return true;
            }
            String device = Build.BRAND;
            int osVersion = Build.VERSION.SDK_INT;
            String fullName = DeviceInfo.getBrandName().toLowerCase();
            for (String rule : ruleArray) {
                String[] parts = rule.split(StringDecryptor.decrypt("").intern());
                // Malformed rules with any other part count are skipped silently instead of
                // failing the call.
                if (parts.length == 4) {
                    String brand = parts[0];
                    int version = Integer.parseInt(parts[1]);
                    String manufacturers = parts[2];
                    String[] settings = parts[3].split(listSeparator);
                    // Example: with Build.BRAND matching the brand part, a device on SDK 28 passes
                    // a rule whose version part is 26, but SDK 25 skips it. Rules whose settings
                    // part does not split into exactly two values are also skipped.
                    if (device.equalsIgnoreCase(brand) && osVersion >= version && settings.length == 2) {
                        // Boolean.parseBoolean gives true only for a case-insensitive "true"; any
                        // other text becomes false.
                        boolean wifiOnly = Boolean.parseBoolean(settings[0]);
                        boolean cellularOnly = Boolean.parseBoolean(settings[1]);
                        // A manufacturer part equal to the decoded wildcard applies the rule
                        // without looking at the device name.
                        if (StringDecryptor.decrypt("").intern().equals(manufacturers)) {
                            return evaluateRule(wifiOnly, cellularOnly, mode);
                        }
                        String[] matchList = manufacturers.split(listSeparator);
                        if (matchList.length > 0) {
                            for (String matchString : matchList) {
                                // Substring match on the lowercased name from
                                // DeviceInfo.getBrandName(). For example, a list entry "Abc"
                                // matches a name containing "abc". The first matching entry
                                // decides the result.
                                if (fullName.contains(matchString.toLowerCase())) {
                                    return evaluateRule(wifiOnly, cellularOnly, mode);
                                }
                            }
                        }
                    }
                }
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * True when some ServerConfig.brandSdkRange entry names this brand and its inclusive SDK range
     * holds Build.VERSION.SDK_INT. For example, a range of 24 to 28 accepts SDK 24, 26 and 28 and
     * rejects 29. An empty config gives false.
     */
    public static boolean isBrandSdkInRange() {
        String rangeSeparator = StringDecryptor.decrypt("").intern();
        String brandSeparator = StringDecryptor.decrypt("").intern();
        String configuration = ServerConfig.brandSdkRange;
        if (TextUtils.isEmpty(configuration)) {
            return false;
        }
        try {
            String[] configString = configuration.split(StringDecryptor.decrypt("").intern());
            for (String item : configString) {
                // Entries lacking either separator are skipped instead of failing the scan.
                if (item.contains(brandSeparator) && item.contains(rangeSeparator)) {
                    String brand = item.substring(0, item.indexOf(brandSeparator));
                    // The range text starts exactly one character after the first brand separator.
                    String rangeData = item.substring(item.indexOf(brandSeparator) + 1);
                    String[] rangeValues = rangeData.split(rangeSeparator);
                    if (rangeValues.length == 2) {
                        int minVersion = Integer.parseInt(rangeValues[0]);
                        int maxVersion = Integer.parseInt(rangeValues[1]);
                        // Any parse failure leaves the loop through the catch, so later entries
                        // are not examined and the result is false.
                        if (Build.BRAND.equalsIgnoreCase(brand) && Build.VERSION.SDK_INT >= minVersion && Build.VERSION.SDK_INT <= maxVersion) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * True when str begins with any entry of ServerConfig.allowedPrefixes. A null str throws
     * inside the try and gives false, as do an empty config and a config equal to the decoded
     * marker.
     */
    public static boolean startsWithAllowed(String str) {
        try {
            String configValue = ServerConfig.allowedPrefixes;
            if (TextUtils.isEmpty(configValue) || StringDecryptor.decrypt("").intern().equals(configValue)) {
                return false;
            }
            String delimiter = StringDecryptor.decrypt("").intern();
            // split treats the delimiter as a regular expression, so metacharacters in it change
            // how entries are cut.
            List<String> patternList = Arrays.asList(configValue.split(delimiter));
            // This catches a config made only of delimiters, which split turns into an empty
            // array.
            if (patternList.isEmpty()) {
                return false;
            }
            for (String pattern : patternList) {
                if (str.startsWith(pattern)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e2) {
            return false;
        }
    }

    /**
     * Maps ruleType to one of five combinations of the two flags by comparing it with decoded mode
     * names. The first match wins, and an empty or unmatched type gives false. For example, with
     * condition1 true and condition2 false, a mode bound to "||" returns true, while modes bound
     * to "&&" return false.
     */
    private static boolean evaluateRule(boolean condition1, boolean condition2, String ruleType) {
        if (TextUtils.isEmpty(ruleType)) {
            return false;
        }
        if (ruleType.equals(StringDecryptor.decrypt("").intern())) {
            return condition1;
        }
        if (ruleType.equals(StringDecryptor.decrypt("").intern())) {
            return condition1 && condition2;
        }
        if (ruleType.equals(StringDecryptor.decrypt("").intern())) {
            return condition1 || condition2;
        }
        if (ruleType.equals(StringDecryptor.decrypt("").intern())) {
            return condition1 && condition2;
        }
        if (ruleType.equals(StringDecryptor.decrypt("").intern())) {
            return condition2;
        }
        return false;
    }

    /**
     * The first call fixes the cached answer from FLAG_DEBUGGABLE in that context's
     * ApplicationInfo. Later calls ignore their context argument.
     */
    public static boolean isDebuggable(Context context) {
        if (debuggableFlag == null) {
            debuggableFlag = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0 ? -1 : 1;
        }
        return debuggableFlag > 0;
    }

    /**
     * Needs PushConfig.context to be set. There is no catch, so a lookup failure propagates to the
     * caller.
     */
    public static void updateScreenState() {
        PowerManager powerManager = (PowerManager) PushConfig.context.getSystemService(StringDecryptor.decrypt("").intern());
        boolean status = powerManager.isScreenOn();
        PushConfig.screenOn = status;
    }

    /**
     * A package with no launcher entry and a package that is not installed both give false,
     * because the launch intent is null in both cases.
     */
    public static boolean hasLaunchIntent(String packageName) {
        try {
            return PushConfig.context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
        } catch (Exception unused) {
        }
        return false;
    }

    /**
     * True when sourceString contains any entry of ServerConfig.containsFilters as a plain
     * substring. Empty input, an empty config, a config equal to the decoded marker, or any
     * exception all give false.
     */
    public static boolean containsAnyOf(String sourceString) {
        try {
            if (TextUtils.isEmpty(sourceString)) {
                return false;
            }
            String str = ServerConfig.containsFilters;
            if (TextUtils.isEmpty(str) || StringDecryptor.decrypt("").intern().equals(str)) {
                return false;
            }
            List<String> targets = new ArrayList<>();
            String separator = StringDecryptor.decrypt("").intern();
            // The split result goes into an ArrayList, which can be changed later, unlike the
            // fixed-size view that Arrays.asList returns.
            targets.addAll(Arrays.asList(str.split(separator)));
            if (targets.isEmpty()) {
                return false;
            }
            for (String target : targets) {
                if (sourceString.contains(target)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable e2) {
            return false;
        }
    }

    /**
     * Checks the manifest and native setup in a fixed order and throws GetuiPushException at the
     * first failure. A null context fails at once. Every later check runs only when isDebuggable
     * is true, so release builds return right after the null check.
     */
    public static void validateManifest(Context context) throws GetuiPushException {
        if (context == null) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        Context appCtx = context.getApplicationContext();
        if (!isDebuggable(appCtx)) {
            return;
        }
        // The native library must exist in the app's nativeLibraryDir. The path is logged before
        // the throw so that it appears even though the exception message is fixed.
        File file = new File(appCtx.getApplicationInfo().nativeLibraryDir, StringDecryptor.decrypt("").intern());
        boolean fileExists = file.exists();
        if (!fileExists) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecryptor.decrypt("").intern());
            stringBuilder.append(file.getAbsolutePath());
            stringBuilder.append(StringDecryptor.decrypt("").intern());
            String msg = stringBuilder.toString();
            LogService.getInstance().log(new StringBuilder(StringDecryptor.decrypt("").intern()).append(TAG).append(StringDecryptor.decrypt("").intern()).append(msg).toString());
        }
        if (!fileExists) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        try {
            ApplicationInfo appInfo = appCtx.getPackageManager().getApplicationInfo(appCtx.getPackageName(), PackageManager.GET_META_DATA);
            // These throws are not NameNotFoundException, so they leave the try and reach the
            // caller. Only a missing own package is swallowed.
            if (appInfo == null || appInfo.metaData == null) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
            Bundle metaData = appInfo.metaData;
            // Passes when at least one of the two decoded meta-data keys holds a non-empty string;
            // it fails only if both are empty.
            if (TextUtils.isEmpty(metaData.getString(StringDecryptor.decrypt("").intern()))
                    && TextUtils.isEmpty(appInfo.metaData.getString(StringDecryptor.decrypt("").intern()))) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The rest of the checks look only at the first resolved entry for each component.
        List<ResolveInfo> pushServiceList = appCtx.getPackageManager().queryIntentServices(new Intent(appCtx, PushService.class), 0);
        if (pushServiceList == null || pushServiceList.size() == 0) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        ServiceInfo pushServiceInfo = pushServiceList.get(0).serviceInfo;
        // The same decoded suffix is applied to the process names of PushService, GActivity and
        // PushActivity, so all three must run in processes whose names end the same way.
        String procSuffix = StringDecryptor.decrypt("").intern();
        if (pushServiceInfo != null) {
            if (!pushServiceInfo.processName.endsWith(procSuffix)) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
        }
        List<ResolveInfo> activityList = appCtx.getPackageManager().queryIntentActivities(new Intent(appCtx, GActivity.class), 0);
        if (activityList == null || activityList.size() == 0) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        ActivityInfo activityInfo = activityList.get(0).activityInfo;
        if (activityInfo != null) {
            if (!activityInfo.processName.endsWith(procSuffix)) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
            // GActivity must use the platform Theme_Translucent_NoTitleBar style and be exported.
            if (!(activityInfo.theme == android.R.style.Theme_Translucent_NoTitleBar)) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
            if (!activityInfo.exported) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
        }
        List<ResolveInfo> pushActivityList = appCtx.getPackageManager().queryIntentActivities(new Intent(appCtx, PushActivity.class), 0);
        if (pushActivityList == null || pushActivityList.size() == 0) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        ActivityInfo pushActivityInfo = pushActivityList.get(0).activityInfo;
        if (pushActivityInfo != null) {
            if (!pushActivityInfo.processName.endsWith(procSuffix)) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
            // PushActivity has the same theme rule as GActivity but no exported requirement.
            if (!(pushActivityInfo.theme == android.R.style.Theme_Translucent_NoTitleBar)) {
                throw new GetuiPushException(StringDecryptor.decrypt("").intern());
            }
        }
        // PushReceiver only has to resolve; none of its attributes are inspected.
        List<ResolveInfo> receiverList = appCtx.getPackageManager().queryBroadcastReceivers(new Intent(appCtx, PushReceiver.class), 0);
        if (receiverList == null || receiverList.size() == 0) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        try {
            PackageInfo packageInfo = appCtx.getPackageManager().getPackageInfo(appCtx.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null) {
                String[] permissions = packageInfo.requestedPermissions;
                // The app must request six specific decoded permissions. An app that requests no
                // permissions fails here first.
                if (permissions == null || permissions.length == 0) {
                    throw new GetuiPushException(StringDecryptor.decrypt("").intern());
                }
                List permissionsList = Arrays.asList(permissions);
                if (!permissionsList.contains(StringDecryptor.decrypt("").intern())) {
                    throw new GetuiPushException(StringDecryptor.decrypt("").intern());
                }
                if (!permissionsList.contains(StringDecryptor.decrypt("").intern())) {
                    throw new GetuiPushException(StringDecryptor.decrypt("").intern());
                }
                if (!permissionsList.contains(StringDecryptor.decrypt("").intern())) {
                    throw new GetuiPushException(StringDecryptor.decrypt("").intern());
                }
                if (!permissionsList.contains(StringDecryptor.decrypt("").intern())) {
                    throw new GetuiPushException(StringDecryptor.decrypt("").intern());
                }
                if (!permissionsList.contains(StringDecryptor.decrypt("").intern())) {
                    throw new GetuiPushException(StringDecryptor.decrypt("").intern());
                }
                if (!permissionsList.contains(StringDecryptor.decrypt("").intern())) {
                    throw new GetuiPushException(StringDecryptor.decrypt("").intern());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reads PushService from AppUtils.findServiceForClass and requires it to be exported, in
        // the suffixed process, and free of any permission attribute.
        ServiceInfo pushService = (ServiceInfo) AppUtils.findServiceForClass(appCtx, PushService.class).first;
        if (pushService == null) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        if (!pushService.processName.endsWith(procSuffix)) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        if (!pushService.exported) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        if (!TextUtils.isEmpty(pushService.permission)) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
        // The last check is that some service for GTIntentService is declared.
        if (AppUtils.findServiceForClass(appCtx, GTIntentService.class).first == null) {
            throw new GetuiPushException(StringDecryptor.decrypt("").intern());
        }
    }

    /**
     * Strictly after ServerConfig.expiryTime, compared in epoch milliseconds. The exact boundary
     * instant still counts as not expired.
     */
    public static boolean isExpired() {
        return System.currentTimeMillis() > ServerConfig.expiryTime;
    }

    /**
     * Compares the wall clock, inclusive, against a fixed epoch-millisecond constant.
     */
    public static boolean isPastReferenceTime() {
        return System.currentTimeMillis() >= 1182566108138L;
    }

    /**
     * Builds ConfigNode entries from a JSON array and reports true when a name appears twice or
     * when the dependency graph has a cycle. Parse errors are logged and return false.
     */
    public static boolean hasCyclicDependency(JSONObject root) {
        String emptyConstF = StringDecryptor.decrypt("").intern();
        String emptyConstG = StringDecryptor.decrypt("").intern();
        String emptyConstJm = StringDecryptor.decrypt("").intern();
        String emptyConstK = StringDecryptor.decrypt("").intern();
        String emptyConstL = StringDecryptor.decrypt("").intern();
        String emptyConstM = StringDecryptor.decrypt("").intern();
        String nestedListKey = StringDecryptor.decrypt("").intern();
        String typeKey = StringDecryptor.decrypt("").intern();
        String nameKey = StringDecryptor.decrypt("").intern();
        try {
            Map<String, ConfigNode> nodeMap = new HashMap<>();
            JSONArray entries = root.getJSONArray(StringDecryptor.decrypt("").intern());
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = (JSONObject) entries.get(i);
                ConfigNode node = new ConfigNode();
                // Entries without a name are ignored entirely.
                if (entry.has(nameKey)) {
                    node.name = entry.getString(nameKey);
                    // A repeated name counts as a conflict and returns true before any graph
                    // analysis.
                    if (nodeMap.containsKey(node.name)) {
                        return true;
                    }
                    List<String> deps = new ArrayList<>();
                    String type;
                    if (entry.has(typeKey)) {
                        type = entry.getString(typeKey);
                    } else {
                        // Entries without a type are skipped and never enter nodeMap, so
                        // references to them are later ignored.
                        continue;
                    }
                    String typeConstA = StringDecryptor.decrypt("").intern();
                    String valueKey = StringDecryptor.decrypt("").intern();
                    // Each type reads its dependency names from different keys. The sixth type
                    // constant collects none, and any unlisted type reads only valueKey.
                    if (typeConstA.equals(type)) {
                        if (entry.has(nestedListKey)) {
                            JSONArray nested = entry.getJSONArray(nestedListKey);
                            for (int j = 0; j < nested.length(); j++) {
                                // Only nested objects that carry valueKey contribute. A nested
                                // element that is not a JSONObject throws ClassCastException,
                                // which becomes false.
                                if (((JSONObject) nested.get(j)).has(valueKey)) {
                                    deps.add(((JSONObject) nested.get(j)).getString(valueKey));
                                }
                            }
                        }
                        if (entry.has(valueKey)) {
                            deps.add(entry.getString(valueKey));
                        }
                    } else {
                        String typeConstB = StringDecryptor.decrypt("").intern();
                        if (typeConstB.equals(type)) {
                            if (entry.has(emptyConstM)) {
                                deps.add(entry.getString(emptyConstM));
                            }
                            if (entry.has(valueKey)) {
                                deps.add(entry.getString(valueKey));
                            }
                        } else {
                            String typeConstC = StringDecryptor.decrypt("").intern();
                            if (typeConstC.equals(type)) {
                                if (entry.has(emptyConstL)) {
                                    deps.add(entry.getString(emptyConstL));
                                }
                                if (entry.has(emptyConstK)) {
                                    deps.add(entry.getString(emptyConstK));
                                }
                            } else {
                                String typeConstD = StringDecryptor.decrypt("").intern();
                                if (typeConstD.equals(type)) {
                                    if (entry.has(emptyConstJm)) {
                                        deps.add(entry.getString(emptyConstJm));
                                    }
                                    if (entry.has(emptyConstG)) {
                                        deps.add(entry.getString(emptyConstG));
                                    }
                                    if (entry.has(valueKey)) {
                                        deps.add(entry.getString(valueKey));
                                    }
                                } else {
                                    String typeConstE = StringDecryptor.decrypt("").intern();
                                    if (typeConstE.equals(type)) {
                                        if (entry.has(emptyConstF)) {
                                            deps.add(entry.getString(emptyConstF));
                                        }
                                        if (entry.has(valueKey)) {
                                            deps.add(entry.getString(valueKey));
                                        }
                                    } else {
                                        String typeConstF = StringDecryptor.decrypt("").intern();
                                        if (!typeConstF.equals(type)) {
                                            if (entry.has(valueKey)) {
                                                deps.add(entry.getString(valueKey));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    node.dependencies = deps;
                    nodeMap.put(node.name, node);
                }
            }
            // cycle detection using indegree counters, similar to Kahn's algorithm
            List<ConfigNode> nodesList = new ArrayList<>(nodeMap.values());
            for (Map.Entry<String, ConfigNode> entry : nodeMap.entrySet()) {
                List<String> deps = entry.getValue().dependencies;
                if (deps != null) {
                    for (String dep : deps) {
                        // Names that match no node are ignored, so dangling references never
                        // create a cycle.
                        ConfigNode target = nodeMap.get(dep);
                        if (target != null) {
                            target.refCount++;
                            if (nodesList.contains(target)) {
                                nodesList.remove(target);
                            }
                        }
                    }
                }
            }
            // Example: A→B and B→C gives B and C a refCount of 1 and one root, A. Releasing A
            // drops B to 0, which releases C, so the map empties and the result is false. Adding
            // C→B gives B a refCount of 2, so B stays at 1 after A is released, and B and C remain
            // as a cycle.
            for (ConfigNode node : nodesList) {
                releaseEntry(nodeMap, node.name);
            }
            // Any node left in the map still has an unreleased incoming reference, which means it
            // is on a cycle or reachable only from one. A self-reference such as A→A is never a
            // root, so it also stays.
            if (nodeMap.size() > 0) {
                LogHelper.log(TAG + StringDecryptor.decrypt("").intern());
                return true;
            }
            return false;
        } catch (Throwable e) {
            LogHelper.log(TAG + StringDecryptor.decrypt("").intern() + e.toString());
            return false;
        }
    }

    /**
     * Removes one node and decrements refCount for each node it references, recursing into any
     * target that reaches zero. A name listed twice in dependencies was counted twice and is
     * decremented twice.
     */
    private static void releaseEntry(Map<String, ConfigNode> allEntries, String idToRemove) {
        ConfigNode current = allEntries.get(idToRemove);
        allEntries.remove(idToRemove);
        // decrement ref count for dependents
        for (String dep : current.dependencies) {
            // Targets already removed return null here and are skipped, so no node is released
            // twice.
            ConfigNode target = allEntries.get(dep);
            if (target != null) {
                target.refCount--;
                if (target.refCount == 0) {
                    releaseEntry(allEntries, dep);
                }
            }
        }
    }

    /**
     * True only when the PackageManager resolves at least one service for the intent. A null
     * context or a query failure gives false.
     */
    public static boolean isServiceResolvable(Intent intent, Context context) {
        if (context == null) {
            return false;
        }
        try {
            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentServices(intent, 0);
            return resolveInfoList != null && resolveInfoList.size() > 0;
        } catch (Throwable e) {
            LogHelper.log(TAG + StringDecryptor.decrypt("").intern() + e.toString());
            return false;
        }
    }

    /**
     * True when the local hour of timestamp j falls in the quiet window. The window starts at
     * ServerConfig.quietStartHour and lasts ServerConfig.quietHours hours. A length of 0 disables
     * it.
     */
    public static boolean isInQuietHours(long j) {
        if (ServerConfig.quietHours == 0) {
            return false;
        }
        Date date = new Date(j);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int endHour = ServerConfig.quietStartHour + ServerConfig.quietHours;
        // Wraps past midnight once. For example, start 22 with 8 hours gives an end of 30 - 24 =
        // 6.
        if (endHour >= 24) {
            endHour -= 24;
        }
        // A start of 9 with 3 hours ends at 12, so hours 9, 10 and 11 match. The end hour is
        // exclusive.
        if (ServerConfig.quietStartHour < endHour) {
            return hourOfDay >= ServerConfig.quietStartHour && hourOfDay < endHour;
        } else if (ServerConfig.quietStartHour > endHour) {
            return (hourOfDay >= 0 && hourOfDay < endHour) || (hourOfDay >= ServerConfig.quietStartHour && hourOfDay < 24);
        }
        // When the start equals the computed end, for example with 24 quiet hours, nothing
        // matches.
        return false;
    }

    /**
     * CONNECTING counts as connected here, unlike isNetworkConnected, which requires CONNECTED. No
     * active network sets the flag to false. Lookup failures are not caught.
     */
    public static void updateNetworkState() {
        NetworkInfo networkInfo = ((ConnectivityManager) PushConfig.context
                .getSystemService(StringDecryptor.decrypt("").intern()))
                .getActiveNetworkInfo();
        NetworkInfo.State currentState = networkInfo == null ? null : networkInfo.getState();
        if (currentState != NetworkInfo.State.CONNECTED && currentState != NetworkInfo.State.CONNECTING) {
            PushConfig.networkConnected = false;
        } else {
            PushConfig.networkConnected = true;
        }
    }

    /**
     * Only the active network's type is checked, not its state. Needs PushConfig.context, and
     * failures propagate.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) PushConfig.context.getSystemService(StringDecryptor.decrypt("").intern());
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null) && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Requires an active network whose state is exactly CONNECTED, logging the transport type on
     * success. Any exception is logged and gives false.
     */
    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) PushConfig.context.getSystemService(StringDecryptor.decrypt("").intern());
            if (cm == null) {
                LogHelper.log(TAG + StringDecryptor.decrypt("").intern());
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            LogHelper.log(TAG + StringDecryptor.decrypt("").intern() + info);
            if (info == null || info.getState() != NetworkInfo.State.CONNECTED) {
                LogHelper.log(TAG + StringDecryptor.decrypt("").intern());
                return false;
            }
            int type = info.getType();
            // The type label is used only for the log line: one label for mobile, one for Wi-Fi,
            // and a third for every other type.
            String typeName = type == ConnectivityManager.TYPE_MOBILE ? StringDecryptor.decrypt("").intern() : type == ConnectivityManager.TYPE_WIFI ? StringDecryptor.decrypt("").intern() : StringDecryptor.decrypt("").intern();
            LogHelper.log(TAG + typeName + StringDecryptor.decrypt("").intern());
            return true;
        } catch (Throwable e) {
            LogHelper.log(TAG + StringDecryptor.decrypt("").intern() + e.toString());
            return false;
        }
    }

    /**
     * Returns the class name of the first service in this app's own package that answers the
     * action, or null when none has a non-empty name or the query throws.
     */
    private static String resolveServiceName(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = pm.queryIntentServices(intent, 0);
            for (ResolveInfo resolveInfo : resolveInfoList) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                if (serviceInfo != null && !TextUtils.isEmpty(serviceInfo.name)) {
                    return resolveInfo.serviceInfo.name;
                }
            }
        } catch (Throwable e2) {
            return null;
        }
        return null;
    }

    /**
     * Calls a no-argument method declared on NotificationManager through reflection. Any failure,
     * including a missing method, is treated as "enabled", so callers never block on an unknown
     * answer.
     */
    public static boolean areNotificationsEnabled(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecryptor.decrypt("").intern());
            Class<?> clazz = NotificationManager.class;
            Method method = clazz.getDeclaredMethod(StringDecryptor.decrypt("").intern());
            return (Boolean) method.invoke(notificationManager);
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * True when at least one activity resolves the intent. Null arguments or a query failure give
     * false.
     */
    public static boolean hasActivityFor(Intent intent, Context context) {
        if (intent == null || context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
            return resolveInfoList != null && resolveInfoList.size() > 0;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns true only when no listed package is installed and every listed property lookup
     * returns null. Either list equal to the decoded "none" marker gives false. Any exception,
     * such as a null list or a class that cannot be loaded, also gives false.
     */
    public static boolean isEnvironmentUnsafe() {
        String listSeparator = StringDecryptor.decrypt("").intern();
        String noneMarker = StringDecryptor.decrypt("").intern();
        try {
            if (noneMarker.equals(ServerConfig.packageCheckList)) {
                return false;
            }
            String[] splitArray = ServerConfig.packageCheckList.split(listSeparator);
            for (String item : splitArray) {
                if (isPackageAvailable(item)) {
                    return false;
                }
            }
            if (noneMarker.equals(ServerConfig.classCheckList)) {
                return false;
            }
            String[] splitArray2 = ServerConfig.classCheckList.split(listSeparator);
            // The lookup class and its one-String-argument method are resolved once, before the
            // loop, and reused for each item.
            Class<?> systemProperties = Class.forName(StringDecryptor.decrypt("").intern());
            Method getMethod = systemProperties.getMethod(StringDecryptor.decrypt("").intern(), String.class);
            getMethod.setAccessible(true);
            for (String item : splitArray2) {
                if (invokeReturnsValue(systemProperties, getMethod, item)) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Requires the activity to resolve and to use the platform Theme_Translucent_NoTitleBar style.
     * It logs which rule failed. NameNotFoundException from getActivityInfo and any other error
     * are logged and give false.
     */
    public static boolean isActivityRegistered(Context context, Class<?> cls) {
        try {
            if (context == null) {
                Log.e(TAG, StringDecryptor.decrypt("").intern());
                return false;
            }
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(new Intent(context, cls), 0);
            if (resolveInfoList == null || resolveInfoList.size() <= 0) {
                StringBuilder stringBuilder = new StringBuilder(StringDecryptor.decrypt("").intern());
                stringBuilder.append(cls.getName());
                stringBuilder.append(StringDecryptor.decrypt("").intern());
                Log.e(TAG, stringBuilder.toString());
                return false;
            } else {
                ComponentName actName = new ComponentName(context.getPackageName(), cls.getName());
                ActivityInfo activityInfo = pm.getActivityInfo(actName, PackageManager.GET_META_DATA);
                if (activityInfo.theme != android.R.style.Theme_Translucent_NoTitleBar) {
                    Log.e(TAG, cls.getName() + StringDecryptor.decrypt("").intern());
                    return false;
                }
                return true;
            }
        } catch (Throwable e) {
            LogHelper.log(TAG + StringDecryptor.decrypt("").intern() + e.toString());
            return false;
        }
    }
}
