/*
 * Extracts hosts from URLs and checks URLs against path and host patterns. getHost parses only
 * http or https URLs after a regular expression rewrite and returns an empty string for other or
 * malformed input; resolveHost also lets a pattern be a bare host. Each matchesAny method logs and
 * returns false for a null or empty list, otherwise true at the first matching entry.
 */
package unnamed;

import android.annotation.TargetApi;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import apkmanager.stringen.v1.StringDecryptor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UrlUtils {

    public static String resolveHost(String url) {
        // Empty or null input is logged and yields null, unlike getHost, which hands the empty
        // value back.
        if (TextUtils.isEmpty(url)) {
            Logger.warn(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return null;
        }
        // A string that is not an http or https URL is taken to be a host already and returned
        // unchanged.
        if (!URLUtil.isNetworkUrl(url)) {
            return url;
        }
        return getHost(url);
    }

    @TargetApi(9)
    public static String getHost(String url) {
        // Returns the input itself, so null stays null and an empty string stays empty.
        if (TextUtils.isEmpty(url)) {
            Logger.warn(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return url;
        }
        try {
            if (!URLUtil.isNetworkUrl(url)) {
                Logger.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                return "";
            }
            // The rewrite runs before parsing; java.net.URL throws MalformedURLException, caught
            // below, when the result cannot be parsed.
            String str = url.replaceAll(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return new URL(str).getHost();
        } catch (MalformedURLException e) {
            Logger.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + e.getMessage());
            return "";
        }
    }

    public static boolean matchesAnyPattern(String url, String[] patterns) {
        if (patterns == null || patterns.length == 0) {
            Logger.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return false;
        }
        for (String pattern : patterns) {
            if (matchesPattern(url, pattern)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesPattern(String url, String pattern) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pattern)) {
            return false;
        }
        // URLs containing either of two fixed substrings are logged and rejected before any prefix
        // test.
        if (url.contains(StringDecryptor.decrypt("").intern()) || url.contains(StringDecryptor.decrypt("").intern())) {
            Log.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return false;
        }
        // Match when equal, or when url extends the pattern by one of two fixed strings.
        if (pattern.equals(url) || url.startsWith(pattern + StringDecryptor.decrypt("").intern()) || url.startsWith(pattern + StringDecryptor.decrypt("").intern())) {
            return true;
        }
        if (pattern.endsWith(StringDecryptor.decrypt("").intern())) {
            // Only one path segment deeper than the pattern is accepted.
            List<String> patternSegments = Uri.parse(pattern).getPathSegments();
            int urlSegmentCount = Uri.parse(url).getPathSegments().size();
            // Example: a pattern with 2 path segments accepts a url with 3 that starts with it,
            // but not one with 2 or 4.
            if (urlSegmentCount - patternSegments.size() == 1) {
                return url.startsWith(pattern);
            }
            return false;
        }
        return false;
    }

    public static boolean matchesAnyHostPattern(String value, String[] patterns) {
        if (patterns == null || patterns.length == 0) {
            Logger.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return false;
        }
        for (String pattern : patterns) {
            if (matchesHostPattern(value, pattern)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesHostPattern(String main, String sub) {
        // main must be an http or https URL, since getHost gives an empty host otherwise, while
        // sub may be a bare host or a URL through resolveHost.
        String mainHost = getHost(main);
        if (TextUtils.isEmpty(mainHost) || TextUtils.isEmpty(sub)) {
            Logger.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return false;
        }
        String subHost = resolveHost(sub);
        if (TextUtils.isEmpty(subHost)) {
            Log.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return false;
        }
        if (subHost.equals(mainHost)) {
            return true;
        }
        if (mainHost.endsWith(subHost)) {
            try {
                // The remaining prefix must look like a subdomain part.
                String newHost = mainHost.substring(0, mainHost.length() - subHost.length());
                // Example: a 12-character main host ending in a 7-character sub host leaves its
                // first 5 characters here, which must end with a fixed string and match a fixed
                // regular expression.
                if (!newHost.endsWith(StringDecryptor.decrypt("").intern())) {
                    return false;
                }
                return newHost.matches(StringDecryptor.decrypt("").intern());
            } catch (IndexOutOfBoundsException e) {
                Logger.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + e.getMessage());
                return false;
            } catch (Exception e2) {
                Logger.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + e2.getMessage());
                return false;
            }
        }
        return false;
    }

    public static boolean sameHost(String test, String host) {
        if (TextUtils.isEmpty(test) || TextUtils.isEmpty(host)) {
            Log.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return false;
        }
        // TextUtils.equals also counts two nulls as equal; test goes through getHost and host
        // through resolveHost, so host may also be given as a bare host name.
        return TextUtils.equals(getHost(test), resolveHost(host));
    }

    public static boolean matchesAnySameHost(String url, String[] tests) {
        if (tests == null || tests.length == 0) {
            Logger.error(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            return false;
        }
        for (String host : tests) {
            if (sameHost(url, host)) {
                return true;
            }
        }
        return false;
    }
}
