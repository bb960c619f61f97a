/*
 * Holds the push client's server addresses in volatile static fields with plain getters and
 * setters. Setting the xfr list also fills the connect address from its first entry, but only when
 * no connect address is set yet.
 */
package com.igexin.push.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Server addresses of the push client, each of the form {@code scheme://host:port}; the host app or a test sets them. */
public final class SDKUrlConfig {
    private static volatile String connectAddress;
    private static volatile String biUploadServiceUrl;
    private static volatile String idcConfigUrl;
    private static volatile String[] xfrAddress = new String[0];

    private SDKUrlConfig() {
    }

    public static String getConnectAddress() {
        return connectAddress;
    }

    public static void setConnectAddress(String address) {
        connectAddress = address;
    }

    public static String getBiUploadServiceUrl() {
        return biUploadServiceUrl;
    }

    public static void setBiUploadServiceUrl(String url) {
        biUploadServiceUrl = url;
    }

    public static String getIdcConfigUrl() {
        return idcConfigUrl;
    }

    public static void setIdcConfigUrl(String url) {
        idcConfigUrl = url;
    }

    public static String[] getXfrAddress() {
        return xfrAddress;
    }

    public static void setXfrAddress(String... addresses) {
        xfrAddress = addresses;
        // A connect address set earlier is kept, so the order of the setter calls decides which
        // address wins.
        if (connectAddress == null && addresses.length > 0) {
            connectAddress = addresses[0];
        }
    }

    public static boolean hasMultipleXfr() {
        return xfrAddress.length > 1;
    }

    /** A new list on each call: callers clear it. */
    public static List<String> getDefaultXfrList() {
        // The values are copied into an ArrayList because the list from Arrays.asList has a fixed
        // size and would throw on clear.
        return new ArrayList<>(Arrays.asList(xfrAddress));
    }
}
