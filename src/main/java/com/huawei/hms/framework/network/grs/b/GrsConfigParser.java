/*
 * Turns JSON configuration text into model objects kept in the inherited fields a and b. a(String)
 * reads a version and timestamp block into a fresh ApplicationConfig. b(String) builds a list of
 * CountryGroup entries in b. e(String) builds one ServiceConfig per service, registers each in a,
 * and reuses a(JSONArray, JSONObject) to parse each service's region groups. The int-returning
 * parsers return 0 on success and -1 when the text is not valid JSON, a required key is missing or
 * a value has the wrong type. a(String) and b(String) replace their field at the start of every
 * call, while e(String) only adds to a.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将GRS配置JSON解析为模型对象
 */
public class GrsConfigParser extends AbstractConfigParser {

    /**
     * countrySwitch is kept in e for later use by e(String). d is set to true only when the
     * inherited a(..., context, false) call returns 0; otherwise it is left unchanged.
     */
    public GrsConfigParser(Context context, boolean countrySwitch) {
        this.e = countrySwitch;
        if (a(StringDecryptor._se_v1("").intern(), context, false) == 0) {
            this.d = true;
        }
    }

    @Override
    public int a(String data) {

        // A new ApplicationConfig replaces any earlier one before parsing starts, so a call that
        // fails still leaves a fresh, partly filled object in a.
        a = new com.huawei.hms.framework.network.grs.local.model.ApplicationConfig();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
            return -1;
        }
        JSONObject typeInfoData;

        // Each lookup has its own try block, so the first missing key or wrongly typed value logs
        // and returns -1 before any later field is read.
        try {
            typeInfoData = jsonObject.getJSONObject(StringDecryptor._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
            return -1;
        }

        String typeInfoVersion;
        try {
            typeInfoVersion = typeInfoData.getString(StringDecryptor._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
            return -1;
        }

        long typeInfoTs;
        try {
            typeInfoTs = typeInfoData.getLong(StringDecryptor._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
            return -1;
        }

        JSONArray info;
        try {
            info = typeInfoData.getJSONArray(StringDecryptor._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
            return -1;
        }

        // The version and timestamp are stored before the array is checked, so an empty array
        // still leaves them in a even though the call returns -1. The array's elements are not
        // read here.
        a.b(typeInfoVersion);
        a.a(typeInfoTs);
        if (info == null || info.length() == 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Builds one CountryGroup per key of serviceDetailInfo, taking two string fields and a region
     * array from that key's object. It returns an empty list, never null, in three cases: for a
     * null or empty object, for any JSON error, and as soon as one entry lacks a non-empty region
     * array. In that last case, groups parsed for earlier keys are dropped as well.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> a(JSONArray services, JSONObject serviceDetailInfo) {
        String srcTag = StringDecryptor._se_v1("").intern();
        String errorTag = StringDecryptor._se_v1("").intern();

        if (null == serviceDetailInfo || serviceDetailInfo.length() == 0) {
            return new ArrayList<>();
        }

        JSONArray info;
        JSONObject serviceDetailObject;
        List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> serviceSubList;
        try {
            serviceSubList = new ArrayList<>(16);

            // get root key
            Iterator root = serviceDetailInfo.keys();
            while (root.hasNext()) {
                String key = (String) root.next();

                com.huawei.hms.framework.network.grs.local.model.CountryGroup serviceSub = new com.huawei.hms.framework.network.grs.local.model.CountryGroup();
                serviceSub.b(key);
                serviceDetailObject = serviceDetailInfo.getJSONObject(key);
                serviceSub.c(serviceDetailObject.getString(StringDecryptor._se_v1("").intern()));

                serviceSub.a(serviceDetailObject.getString(StringDecryptor._se_v1("").intern()));

                String fallbackTag = StringDecryptor._se_v1("").intern();
                // The primary region key wins, and the fallback key is tried only when the primary
                // is absent. With neither key present, the array is null, and the check below then
                // returns the empty list.
                if (serviceDetailObject.has(srcTag)) {
                    info = serviceDetailObject.getJSONArray(srcTag);
                } else if (serviceDetailObject.has(fallbackTag)) {
                    info = serviceDetailObject.getJSONArray(fallbackTag);
                } else {
                    Logger.w(errorTag, StringDecryptor._se_v1("").intern());
                    info = null;
                }

                // Worked example: a region array ["x", "x", "y"] gives the set {x, y}, because the
                // HashSet drops repeated names.
                Set<String> regions = new HashSet<>(16);
                if (info != null && info.length() != 0) {
                    for (int infoIndex = 0; infoIndex < info.length(); infoIndex++) {
                        regions.add((String) info.get(infoIndex));
                    }
                    serviceSub.a(regions);
                    serviceSubList.add(serviceSub);
                } else {
                    return new ArrayList<>();
                }
            }
        } catch (JSONException e) {
            Logger.w(errorTag, StringDecryptor._se_v1("").intern(), e);
            return new ArrayList<>();
        }

        return serviceSubList;
    }

    /**
     * Fills b using the same per-entry rules as a(JSONArray, JSONObject), but reports failure as
     * -1 instead of an empty list. b is replaced at the start, and any groups added before a
     * failing entry stay in it after -1 is returned. An empty root object returns 0 and leaves b
     * empty.
     */
    @Override
    public int b(String data) {
        String srcTag = StringDecryptor._se_v1("").intern();
        String rootTag = StringDecryptor._se_v1("").intern();

        String errorTag = StringDecryptor._se_v1("").intern();
        b = new ArrayList<>(16);

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            String assetTag = StringDecryptor._se_v1("").intern();

            // The services object is read from the primary root key, or else from the alternative
            // asset key. When neither is present, an error is logged and -1 is returned.
            if (jsonObject.has(rootTag)) {
                jsonObject = jsonObject.getJSONObject(rootTag);

            } else if (jsonObject.has(assetTag)) {
                rootTag = assetTag;
                jsonObject = jsonObject.getJSONObject(rootTag);

            } else {
                Logger.e(errorTag, StringDecryptor._se_v1("").intern());
                jsonObject = null;
            }

            if (jsonObject == null) {
                return -1;
            } else if (jsonObject.length() != 0) {
                Iterator serviceNames = jsonObject.keys();

                // parse service key name
                while (serviceNames.hasNext()) {
                    String key = (String) serviceNames.next();

                    com.huawei.hms.framework.network.grs.local.model.CountryGroup serviceSub = new com.huawei.hms.framework.network.grs.local.model.CountryGroup();
                    serviceSub.b(key);
                    JSONObject serviceDetailObject = jsonObject.getJSONObject(key);
                    serviceSub.c(serviceDetailObject.getString(StringDecryptor._se_v1("").intern()));
                    serviceSub.a(serviceDetailObject.getString(StringDecryptor._se_v1("").intern()));

                    String fallbackTag = StringDecryptor._se_v1("").intern();
                    JSONArray info;
                    if (serviceDetailObject.has(srcTag)) {
                        info = serviceDetailObject.getJSONArray(srcTag);
                    } else if (serviceDetailObject.has(fallbackTag)) {
                        info = serviceDetailObject.getJSONArray(fallbackTag);
                    } else {
                        Logger.w(errorTag, StringDecryptor._se_v1("").intern());
                        info = null;
                    }

                    Set<String> regions = new HashSet<>(16);
                    // A missing or empty region array fails the whole parse at once, rather than
                    // skipping just this service.
                    if (info == null || info.length() == 0) {
                        return -1;
                    }
                    for (int infoIndex = 0; infoIndex < info.length(); infoIndex++) {
                        regions.add((String) info.get(infoIndex));
                    }
                    serviceSub.a(regions);
                    b.add(serviceSub);
                }
            }
        } catch (JSONException e) {
            Logger.w(errorTag, StringDecryptor._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    @Override
    public int e(String data) {
        String srcTag = StringDecryptor._se_v1("").intern();
        String regionTag = StringDecryptor._se_v1("").intern();
        String serviceTag = StringDecryptor._se_v1("").intern();
        String errorTag = StringDecryptor._se_v1("").intern();

        JSONObject jsonObject;
        String serviceVersion;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            Logger.w(errorTag, StringDecryptor._se_v1("").intern(), e);
            return -1;
        }
        Iterator services;
        try {
            jsonObject = jsonObject.getJSONObject(StringDecryptor._se_v1("").intern());
            services = jsonObject.keys();
        } catch (JSONException e) {
            Logger.w(errorTag, StringDecryptor._se_v1("").intern(), e);
            return -1;
        }
        JSONObject serviceObject;
        try {
            while (services.hasNext()) {

                String key = (String) services.next();
                com.huawei.hms.framework.network.grs.local.model.ServiceConfig serviceMain = new com.huawei.hms.framework.network.grs.local.model.ServiceConfig();
                serviceMain.b(key);
                // serviceNameSet is not cleared here, so a name already seen, whether earlier in
                // this call or in an earlier one, is skipped entirely. The first definition of a
                // service therefore wins.
                if (!serviceNameSet.contains(key)) {
                    serviceNameSet.add(key);
                } else {
                    continue;
                }

                // service details are only parsed when the constructor flag is set
                if (this.e) {
                    serviceObject = jsonObject.getJSONObject(key);

                    serviceVersion = serviceObject.getString(StringDecryptor._se_v1("").intern());
                    serviceMain.c(serviceVersion);
                    JSONArray standardInfo = serviceObject.getJSONArray(StringDecryptor._se_v1("").intern());
                    // Each element of the standard array becomes a Serving. Its string comes from
                    // the primary key, else the fallback key, else a default value. Its map is
                    // copied from one nested object.
                    for (int j = 0; j < standardInfo.length(); j++) {

                        JSONObject info = (JSONObject) standardInfo.get(j);
                        com.huawei.hms.framework.network.grs.local.model.Serving standard = new com.huawei.hms.framework.network.grs.local.model.Serving();
                        boolean flag = info.has(srcTag);
                        String fallbackTag = StringDecryptor._se_v1("").intern();
                        if (flag) {
                            standard.a(info.getString(srcTag));
                        } else if (info.has(fallbackTag)) {
                            standard.a(info.getString(fallbackTag));
                        } else {
                            Logger.v(errorTag, StringDecryptor._se_v1("").intern());
                            // A missing key is logged only at verbose level and the Serving gets a
                            // default string, so the entry is kept rather than failing the parse.
                            standard.a(StringDecryptor._se_v1("").intern());
                        }

                        JSONObject standardInfoDetails = info.getJSONObject(StringDecryptor._se_v1("").intern());
                        HashMap<String, String> map = new HashMap<>(16);
                        Iterator en = standardInfoDetails.keys();
                        while (en.hasNext()) {
                            String enKey = (String) en.next();
                            map.put(enKey, standardInfoDetails.getString(enKey));
                        }
                        standard.a(map);
                        serviceMain.a(standard.b(), standard);
                    }

                    // Region groups come from the service tag's object, or else the region tag's
                    // object, via a(JSONArray, JSONObject). With neither tag, null is passed to
                    // serviceMain. A malformed group object yields an empty list rather than -1.
                    List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> serviceSub = null;
                    if (serviceObject.has(serviceTag)) {
                        serviceSub = a(null, serviceObject.getJSONObject(serviceTag));
                    } else if (serviceObject.has(regionTag)) {
                        serviceSub = a(null, serviceObject.getJSONObject(regionTag));
                    } else {
                        Logger.v(errorTag, StringDecryptor._se_v1("").intern());
                    }
                    serviceMain.a(serviceSub);
                    // a is created on demand because e(String) may run before any a(String) call,
                    // which is the only other place it is assigned.
                    if (null == a) {
                        a = new com.huawei.hms.framework.network.grs.local.model.ApplicationConfig();
                    }
                    a.a(key, serviceMain);
                }
            }
        } catch (JSONException e) {
            // A JSON error in any service aborts with -1. Services already added to a, and names
            // already added to serviceNameSet, stay in place.
            Logger.w(errorTag, StringDecryptor._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }
}
