/*
 * Holds the app name and three country codes and turns them into two strings: a '#'-joined cache
 * key and a URL-encoded query string. Either string can include the app name and the calling
 * package. The key writes an empty string for each null so its fields keep fixed positions, while
 * the query leaves empty values out.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

/**
 * The parameters of an address lookup: the app and the countries it is looked up for.
 */
public class GrsBaseInfo {
    private String appName;

    private String serCountry;

    private String regCountry;

    private String issueCountry;

    public String getAppName() {
        return appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    /**
     * The key under which results for these parameters are cached.
     */
    public String getGrsParasTag(boolean addAppName, boolean addPackageName, Context context) {
        StringBuilder tag = new StringBuilder();
        if (addAppName) {
            tag.append(nonNull(appName)).append('#');
        }
        // With serCountry "CN", regCountry null, issueCountry "DE" and both flags false, the tag
        // is "CN##DE"; the empty middle slot keeps later fields where they belong.
        tag.append(nonNull(serCountry)).append('#').append(nonNull(regCountry)).append('#')
                .append(nonNull(issueCountry));
        // A null context leaves the package out even when addPackageName is true, so the same
        // parameters can give two different keys.
        if (addPackageName && context != null) {
            tag.append('#').append(context.getPackageName());
        }
        return tag.toString();
    }

    /**
     * The query string of a request for these parameters; empty values are left out.
     */
    public String getGrsReqParamJoint(boolean addAppName, boolean addPackageName, String appName, Context context) {
        Uri.Builder builder = new Uri.Builder();
        // The app name is written when asked for or when an explicit name is given, and a
        // non-empty explicit name wins over the stored one.
        if (addAppName || !TextUtils.isEmpty(appName)) {
            appendParam(builder, StringDecryptor.decrypt("").intern(), TextUtils.isEmpty(appName) ? this.appName : appName);
        }
        appendParam(builder, StringDecryptor.decrypt("").intern(), serCountry);
        appendParam(builder, StringDecryptor.decrypt("").intern(), regCountry);
        appendParam(builder, StringDecryptor.decrypt("").intern(), issueCountry);
        if (addPackageName && context != null) {
            appendParam(builder, StringDecryptor.decrypt("").intern(), context.getPackageName());
        }
        // getEncodedQuery is null when no parameter was appended, for example when every value is
        // empty; that case becomes "".
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }

    /**
     * An unset country is omitted entirely rather than sent as an empty parameter.
     */
    private static void appendParam(Uri.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(name, value);
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
