/*
 * Parses JSON service configurations from app assets into an ApplicationConfig of service entries
 * and country groups, then answers lookups of a service's key/value map for a resolved country.
 * Loading starts with a(String, Context, boolean): the named file goes through f, which runs the
 * subclass parsers, then each asset whose name matches a pattern goes through g. g parses
 * top-level country groups into b when e is set and b is empty, then parses services through d and
 * b(JSONArray). Lookups return null while d is false, and country-to-group ids are shared in
 * countryGroupIds, which a(GrsBaseInfo) fills.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractConfigParser {

    /**
     * Country code to group id. It is used as the group map for any service whose own group list
     * is null or empty.
     */
    public Map<String, String> countryGroupIds = new ConcurrentHashMap<String, String>(16);

    /**
     * Parsed services by name, created by b(JSONArray) when the first service is stored while e is
     * true.
     */
    public com.huawei.hms.framework.network.grs.local.model.ApplicationConfig a;

    /**
     * Top-level country groups parsed by c. a(GrsBaseInfo) copies them into countryGroupIds and
     * then sets this to null.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> b;

    /**
     * Lookups through a(Context, GrsListener, GrsBaseInfo, String, boolean) return null while this
     * is false.
     */
    public boolean d = false;

    /**
     * When true, country groups and per-country entries are parsed; when false, b(JSONArray)
     * records only service names, and f skips the subclass parser b.
     */
    public boolean e = false;

    /**
     * Names seen across every parsed file. A later service with the same name is skipped, so the
     * first file parsed wins.
     */
    public Set<String> serviceNameSet = new HashSet<String>(16);

    /**
     * Parses every asset file whose name matches the configuration pattern.
     *
     * @return 0 if at least one file was parsed, otherwise -1
     */
    private int a(Context context) {
        String tag = StringDecryptor.decrypt("").intern();
        AssetManager assetMgr = context.getAssets();
        int result = -1;
        try {
            // list("") lists only the asset root, so configuration files in subfolders are not
            // found.
            String[] childFiles = assetMgr.list("");
            if (childFiles == null || childFiles.length <= 0) {
                return -1;
            }
            for (String assetFile : childFiles) {
                // Each matching file is parsed on its own. One success is enough for 0, and a
                // failing file does not stop the rest.
                if (Pattern.matches(StringDecryptor.decrypt("").intern(), assetFile)) {
                    String serviceStr = com.huawei.hms.framework.network.grs.util.AssetReader.readAsset(assetFile, context);
                    int res = g(serviceStr);
                    if (res == 0) {
                        Logger.i(tag, StringDecryptor.decrypt("").intern());
                        result = 0;
                    }
                }
            }
        } catch (IOException e) {
            // An IOException ends the loop, but result keeps any success from files parsed before
            // it.
            Logger.w(tag, StringDecryptor.decrypt("").intern());
        }

        return result;
    }

    /**
     * Parses the given asset file.
     *
     * @return 0 on success, otherwise -1
     */
    private int a(String assetFileName, Context context) {
        String localConfigJson = com.huawei.hms.framework.network.grs.util.AssetReader.readAsset(assetFileName, context);
        // Empty or unreadable content fails in f with -1.
        if (f(localConfigJson) == 0) {
            Logger.i(StringDecryptor.decrypt("").intern(),
                    StringDecryptor.decrypt("").intern());
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Loads the given asset file, then all matching asset files.
     *
     * @param isNecessary whether a failure on the given file aborts loading
     * @return 0, or -1 if the given file failed and was necessary
     */
    public int a(String assetFileName, Context context, boolean isNecessary) {
        int errCode = a(assetFileName, context);
        // A failure on the named file aborts only when isNecessary is true. Otherwise the pattern
        // files are still loaded and 0 is returned whatever they yield.
        if (errCode != 0 && isNecessary) {
            return -1;
        }
        a(context);
        return 0;
    }

    /**
     * Get the service mapping information.
     */
    public com.huawei.hms.framework.network.grs.local.model.ApplicationConfig a() {
        return this.a;
    }

    /**
     * Looks up a single value of a service's configuration for the resolved country.
     */
    public String a(Context context, com.huawei.hms.framework.network.grs.listener.GrsListener listener, GrsBaseInfo grsParas,
        String serviceName, String key, boolean refreshCountry) {
        // A null map means the service or its country could not be resolved. A map without the key
        // also yields null.
        Map<String, String> countryMap = a(context, listener, grsParas, serviceName, refreshCountry);
        if (countryMap == null) {
            Logger.w(StringDecryptor.decrypt("").intern(),
                    StringDecryptor.decrypt("").intern(), serviceName);
            return null;
        }
        return countryMap.get(key);

    }

    /**
     * Parses the country groups; returns an empty list if any group is invalid.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> a(JSONArray countryGroups) {
        String repSerName = StringDecryptor.decrypt("").intern();
        String repCountryName = StringDecryptor.decrypt("").intern();
        String tag = StringDecryptor.decrypt("").intern();
        // Null or empty input gives an empty list, never null.
        if (countryGroups == null || countryGroups.length() == 0) {
            return new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryGroup>();
        }
        try {
            List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> fGroups =
                    new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryGroup>(16);
            // The list succeeds or fails as a whole: a group without country codes, or any JSON
            // error, drops the groups parsed so far and returns an empty list.
            for (int i = 0; i < countryGroups.length(); i++) {
                JSONObject jsonItem = countryGroups.getJSONObject(i);
                com.huawei.hms.framework.network.grs.local.model.CountryGroup curGroup =
                        new com.huawei.hms.framework.network.grs.local.model.CountryGroup();
                // Each of the three string fields is required, and a missing one throws
                // JSONException, which empties the result.
                curGroup
                        .b(jsonItem.getString(StringDecryptor.decrypt("").intern()));
                curGroup.c(jsonItem.getString(
                        StringDecryptor.decrypt("").intern()));
                curGroup
                        .a(jsonItem.getString(StringDecryptor.decrypt("").intern()));
                JSONArray countryCodes = null;

                // fall back to the alternative key
                if (jsonItem.has(repSerName)) {
                    countryCodes = jsonItem.getJSONArray(repSerName);
                } else if (jsonItem.has(repCountryName)) {
                    countryCodes = jsonItem.getJSONArray(repCountryName);
                } else {
                    Logger.w(tag, StringDecryptor.decrypt("").intern());
                }

                Set<String> curCountrySet = new HashSet<String>(16);

                // Also reached when neither key is present, so one such group invalidates the
                // whole array.
                if (countryCodes == null || countryCodes.length() == 0) {
                    return new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryGroup>();
                }
                for (int j = 0; j < countryCodes.length(); j++) {
                    // Codes go into a set, so repeated codes within one group collapse.
                    curCountrySet.add((String) countryCodes.get(j));
                }
                curGroup.a(curCountrySet);
                fGroups.add(curGroup);
            }
            return fGroups;
        } catch (JSONException e) {
            Logger.w(tag, StringDecryptor.decrypt("").intern(), e);
        }
        return new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryGroup>();
    }

    /**
     * Returns the configuration map of a service for the resolved country.
     */
    public Map<String, String> a(Context context, com.huawei.hms.framework.network.grs.listener.GrsListener listener,
        GrsBaseInfo grsParas, String serviceName, boolean refreshCountry) {
        // Checks run in order (loaded, services parsed, service present, country resolved), and
        // each failure returns null.
        if (!d) {
            // nothing loaded yet.
            return null;
        }
        String tag = StringDecryptor.decrypt("").intern();
        if (a == null) {
            Logger.w(tag, StringDecryptor.decrypt("").intern());
            return null;
        }
        com.huawei.hms.framework.network.grs.local.model.ServiceConfig serviceConfig = a.a(serviceName);
        // local cfg has none config of "serviceName".
        if (serviceConfig == null) {
            Logger.w(tag, StringDecryptor.decrypt("").intern(), serviceName);
            return null;
        }

        String defConCode = serviceConfig.b();
        // The country is resolved from the service's b() value and the base info; refreshCountry
        // is passed through unchanged.
        String finalCountry = com.huawei.hms.framework.network.grs.localconfig.CountryResolver.resolveCountry(context, listener, defConCode, grsParas, refreshCountry);
        if (finalCountry == null) {
            Logger.w(tag, StringDecryptor.decrypt("").intern(), serviceConfig.b());
            return null;
        }

        // Without groups of its own, the service uses the shared map; with groups, a fresh map is
        // built for this call only.
        Map<String, String> workCountryMap = countryGroupIds;
        List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> groups = serviceConfig.a();
        if (groups != null && groups.size() != 0) {
            workCountryMap = a(groups, grsParas, finalCountry);
        }

        // finalCountry is non-null here, which ConcurrentHashMap.get requires. A country in no
        // group gives a null id to serviceConfig.a.
        com.huawei.hms.framework.network.grs.local.model.Serving serviceEntry =
                serviceConfig.a(workCountryMap.get(finalCountry));
        if (serviceEntry == null) {
            return null;
        }

        return serviceEntry.a();
    }

    /**
     * Maps the issue, registration and service countries to their groups, then drops the parsed groups.
     */
    public void a(GrsBaseInfo grsBaseInfo) {
        // The fixed entry is written on every call before the groups are read, so it is present
        // even when b is empty.
        countryGroupIds.put(StringDecryptor.decrypt("").intern(),
                StringDecryptor.decrypt("").intern());

        // The groups are read once per parsed list: b is cleared afterwards, so a later call only
        // rewrites the fixed entry and keeps the earlier country mappings.
        if (b != null && !b.isEmpty()) {
            for (com.huawei.hms.framework.network.grs.local.model.CountryGroup countryGroup : b) {
                // When a country appears in several groups, the last group in list order wins,
                // since each match overwrites the previous id.
                if (countryGroup.a().contains(grsBaseInfo.getIssueCountry())) {
                    countryGroupIds.put(grsBaseInfo.getIssueCountry(), countryGroup.b());
                }
                if (countryGroup.a().contains(grsBaseInfo.getRegCountry())) {
                    countryGroupIds.put(grsBaseInfo.getRegCountry(), countryGroup.b());
                }
                if (countryGroup.a().contains(grsBaseInfo.getSerCountry())) {
                    countryGroupIds.put(grsBaseInfo.getSerCountry(), countryGroup.b());
                }
            }
            b = null;
        }
    }

    /**
     * Builds a map the same way as a(GrsBaseInfo) but from one service's groups, and also maps the
     * resolved country. For example, a resolved country listed in groups g1 and g2 ends mapped to
     * g2's id.
     */
    private Map<String, String> a(List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroups,
        GrsBaseInfo grsParas, String finalCountry) {
        String tag = StringDecryptor.decrypt("").intern();
        // A fresh map on each call leaves the shared countryGroupIds untouched.
        Map<String, String> countryMap = new ConcurrentHashMap<String, String>(16);

        countryMap.put(StringDecryptor.decrypt("").intern(),
                StringDecryptor.decrypt("").intern());
        for (com.huawei.hms.framework.network.grs.local.model.CountryGroup countryGroup : countryGroups) {
            if (countryGroup.a().contains(grsParas.getIssueCountry())) {
                countryMap.put(grsParas.getIssueCountry(), countryGroup.b());
            }
            if (countryGroup.a().contains(grsParas.getRegCountry())) {
                countryMap.put(grsParas.getRegCountry(), countryGroup.b());
            }
            if (countryGroup.a().contains(grsParas.getSerCountry())) {
                countryMap.put(grsParas.getSerCountry(), countryGroup.b());
            }
            if (countryGroup.a().contains(finalCountry)) {
                Logger.v(tag, StringDecryptor.decrypt("").intern());
                countryMap.put(finalCountry, countryGroup.b());
            }
        }

        return countryMap;
    }

    /**
     * Runs b (only when e is set), then a, then e, and returns the first nonzero code unchanged.
     */
    private int f(String jsonContent) {
        if (TextUtils.isEmpty(jsonContent)) {
            return -1;
        }
        int errcode = 0;
        if (e) {
            errcode = b(jsonContent);
            if (errcode != 0) {
                return errcode;
            }
        }
        errcode = a(jsonContent);
        if (errcode != 0) {
            return errcode;
        }
        errcode = e(jsonContent);
        return errcode;
    }

    /**
     * Subclass parsers called by f, each returning 0 on success.
     */
    public abstract int b(String jsonConfigContent);

    public abstract int a(String jsonConfigContent);

    public abstract int e(String jsonConfigContent);

    private int g(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return -1;
        }
        int errcode = 0;
        // Top-level groups are parsed only when e is set and none are held. After a(GrsBaseInfo)
        // nulls b, the next matching file parses its groups again.
        if (e && (b == null || b.isEmpty())) {
            errcode = c(jsonString);
            if (errcode != 0) {
                return errcode;
            }
        }

        return d(jsonString);
    }

    /**
     * Parses the service list into the service map.
     */
    public void b(JSONArray services) throws JSONException {
        // A null or empty list is a no-op.
        if (services == null || services.length() == 0) {
            return;
        }
        for (int i = 0; i < services.length(); i++) {
            JSONObject jsonObject = services.getJSONObject(i);
            com.huawei.hms.framework.network.grs.local.model.ServiceConfig serviceConfig =
                    new com.huawei.hms.framework.network.grs.local.model.ServiceConfig();
            // A service without a name throws JSONException up to d, which returns -1, while
            // services stored before it stay in place.
            String serviceName = jsonObject.getString(StringDecryptor.decrypt("").intern());
            serviceConfig.b(serviceName);
            // Service names cannot be duplicated
            if (serviceNameSet.contains(serviceName)) {
                continue;
            }
            serviceNameSet.add(serviceName);
            // With e false, the name is only recorded in serviceNameSet and no configuration is
            // stored, so lookups for it find nothing.
            if (e) {
                String defCountryCode = jsonObject.getString(StringDecryptor.decrypt("").intern());
                serviceConfig.c(defCountryCode);
                JSONArray countries = jsonObject.getJSONArray(StringDecryptor.decrypt("").intern());
                String tag = StringDecryptor.decrypt("").intern();
                for (int j = 0; j < countries.length(); j++) {
                    JSONObject jsonCountryitem = (JSONObject) countries.get(j);
                    com.huawei.hms.framework.network.grs.local.model.Serving serviceItem =
                            new com.huawei.hms.framework.network.grs.local.model.Serving();
                    String countryCodeKey = StringDecryptor.decrypt("").intern();
                    String countryCode;
                    if (jsonCountryitem.has(countryCodeKey)) {
                        countryCode = jsonCountryitem.getString(countryCodeKey);
                    } else {
                        // fall back to the alternative key
                        String oldCountryCodeKey = StringDecryptor.decrypt("").intern();
                        if (jsonCountryitem.has(oldCountryCodeKey)) {
                            countryCode = jsonCountryitem.getString(oldCountryCodeKey);
                        } else {
                            // neither key present: use the default value
                            Logger.v(tag, StringDecryptor.decrypt("").intern());
                            countryCode = StringDecryptor.decrypt("").intern();
                        }
                    }
                    serviceItem.a(countryCode);

                    JSONObject userDefinedObject =
                            jsonCountryitem.getJSONObject(StringDecryptor.decrypt("").intern());
                    // Every value is stored as a string, because getString turns numbers and
                    // booleans into text.
                    Map<String, String> tempMap = new HashMap<String, String>(16);
                    Iterator<String> it = userDefinedObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = userDefinedObject.getString(key);
                        tempMap.put(key, value);
                    }
                    serviceItem.a(tempMap);
                    serviceConfig.a(serviceItem.b(), serviceItem);
                }
                // Neither group key leaves the groups null, and an invalid group array gives an
                // empty list.
                List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroupList = null;
                String countryGroupKey = StringDecryptor.decrypt("").intern();
                if (jsonObject.has(countryGroupKey)) {
                    countryGroupList = a(jsonObject.getJSONArray(countryGroupKey));
                } else {
                    String repCountryName = StringDecryptor.decrypt("").intern();
                    if (jsonObject.has(repCountryName)) {
                        countryGroupList = a(jsonObject.getJSONArray(repCountryName));
                    } else {
                        Logger.i(tag, StringDecryptor.decrypt("").intern());
                    }
                }

                serviceConfig.a(countryGroupList);
                // Stays null if every service is skipped or e is false, which makes lookups return
                // null.
                if (a == null) {
                    a = new com.huawei.hms.framework.network.grs.local.model.ApplicationConfig();
                }
                a.a(serviceName, serviceConfig);
            }
        }
    }

    /**
     * Parses the top-level country groups.
     *
     * @return 0 on success, otherwise -1
     */
    public int c(String jsonContent) {
        // 国家组级别
        String repCountrySerName = StringDecryptor.decrypt("").intern();
        String tag = StringDecryptor.decrypt("").intern();
        // b is replaced before parsing, so a failed parse leaves it empty and g tries the groups
        // again on the next matching file.
        b = new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryGroup>(16);

        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            JSONArray serviceGroups = null;
            if (jsonObject.has(repCountrySerName)) {
                serviceGroups = jsonObject.getJSONArray(repCountrySerName);
            } else {
                String repCountryName = StringDecryptor.decrypt("").intern();
                if (jsonObject.has(repCountryName)) {
                    serviceGroups = jsonObject.getJSONArray(repCountryName);
                } else {
                    Logger.e(tag,
                            StringDecryptor.decrypt("").intern());
                }
            }
            if (serviceGroups == null) {
                return -1;
            }
            // An invalid group array adds nothing, yet 0 is still returned.
            b.addAll(a(serviceGroups));
            return 0;
        } catch (JSONException e) {
            Logger.w(tag, StringDecryptor.decrypt("").intern(), e);
        }

        return -1;
    }

    /**
     * Reports d, the flag that lookups require.
     */
    public boolean c() {
        return d;
    }

    /**
     * Parses the service list of the given JSON content.
     *
     * @return 0 on success, otherwise -1
     */
    public int d(String jsonContent) {
        // 服务级别
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonContent);
        } catch (JSONException e) {
            // Content that is not a JSON object fails here with -1 before any service is read.
            Logger.w(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), e);
            return -1;
        }
        String repServiceName = StringDecryptor.decrypt("").intern();
        try {
            // A file without the service array throws here and returns -1, as does any JSON error
            // raised inside b(JSONArray).
            JSONArray serviceGroup = jsonObject.getJSONArray(repServiceName);
            b(serviceGroup);
        } catch (JSONException e) {
            Logger.w(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), e);
            return -1;
        }

        return 0;
    }

    /**
     * Get service list
     *
     * @return Set
     */
    public Set<String> b() {
        // The live set of names, including services from files parsed while e is false.
        return serviceNameSet;
    }
}
