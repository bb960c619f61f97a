/*
 * Reads a map of string settings and writes selected entries into DimManager through its set
 * method. The single instance, built lazily by InstanceHolder, calls RequestHelper.fetchByServer
 * with a listener and passes the returned map to applyConfig at once. Each later new map from that
 * listener goes through the same static method. applyConfig splits list-style values into items,
 * turns each named item into one or more target keys via resolveKeys and parses the numbers, while
 * two plain entries are copied as they are. Every key and separator comes from StringDecryptor at
 * run time, so none of them appears as a literal in the code.
 */
package com.getui.gtc.config;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.util.log.InternalLog;
import com.getui.gtc.request.RequestHelper;
import com.getui.gtc.request.RequestListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Dim配置信息加载与应用
 */
public final class DimConfigLoader {

    /**
     * Private, so only the byte constructor, and through it InstanceHolder, can reach it; each
     * construction calls fetchByServer again with a new listener.
     */
    private DimConfigLoader() {
        // 应用当前配置，并在配置变化时重新应用
        applyConfig(RequestHelper.fetchByServer(new RequestListener() {
            // Failures are ignored and no retry is started from here; the outer applyConfig call
            // has already handled whatever fetchByServer returned, and a null result is harmless
            // because applyConfig returns at once on a null or empty map.
            @Override
            public final void onFailure(String key) {
            }

            @Override
            public final void onConfigChanged(Map<String, String> oldValueMap,
                                              Map<String, String> newValueMap) {
                // Only the new map is used, and applyConfig issues nothing but set calls, so
                // nothing is removed for a key that was in the old map but is missing from the new
                // one.
                DimConfigLoader.applyConfig(newValueMap);
            }
        }));
    }

    /**
     * The byte argument is never read; this public constructor only forwards to the private one,
     * which is where the fetch starts.
     */
    public DimConfigLoader(byte ignored) {
        this();
    }

    /**
     * Holder idiom: instance is created when InstanceHolder is first initialised, which the JVM
     * does once and thread-safely, so the fetch starts on the first getInstance call rather than
     * when DimConfigLoader is loaded; the static applyConfig can still be called without any
     * instance.
     */
    public static final class InstanceHolder {
        private static final DimConfigLoader instance = new DimConfigLoader((byte) 0);

        public static DimConfigLoader getInstance() {
            return instance;
        }

    }

    /**
     * 将配置项名称映射为对应的Dim键列表，未知名称返回空列表
     */
    private static List<String> resolveKeys(String configName) {
        ArrayList<String> arrayList = new ArrayList<String>();
        String dimKey = null;
        int index = -1;
        // Two-stage lookup in the style of a compiled string switch: the hash code picks a
        // candidate case and equals confirms it, so a different name with the same hash leaves
        // index at -1. A null configName throws NullPointerException here; applyConfig never
        // passes null, because split never yields null elements.
        switch (configName.hashCode()) {
            default: {
                break;
            }
            case -2067590209: {
                // Calling intern on the decrypted value does not change the outcome of equals,
                // which compares content.
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 0;
                break;
            }
            case -1969347631: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 1;
                break;
            }
            case -1340280539: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 2;
                break;
            }
            case -57967328: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 3;
                break;
            }
            case 3367: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 4;
                break;
            }
            case 107855: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 5;
                break;
            }
            case 113104: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 6;
                break;
            }
            case 114381: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 7;
                break;
            }
            case 3049826: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 8;
                break;
            }
            case 3236040: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 9;
                break;
            }
            case 3236474: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 10;
                break;
            }
            case 3403373: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 11;
                break;
            }
            case 34872228: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 12;
                break;
            }
            case 93997959: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 13;
                break;
            }
            case 100017508: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 14;
                break;
            }
            case 104069929: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 15;
                break;
            }
            case 312410100: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 16;
                break;
            }
            case 343836312: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 17;
                break;
            }
            case 440309782: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 18;
                break;
            }
            case 554360568: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 19;
                break;
            }
            case 722989291: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 20;
                break;
            }
            case 786283638: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 21;
                break;
            }
            case 1400869784: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 22;
                break;
            }
            case 1843485230: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 23;
                break;
            }
            case 2143468284: {
                if (!configName.equals(StringDecryptor.decrypt("").intern())) {
                    break;
                }
                index = 24;
                break;
            }
        }
        // index runs from 0 to 24, one value per recognised name, and -1 falls to default. Cases
        // 4, 5 and 8 add one extra key and cases 9, 10 and 14 add two before dimKey is set, so a
        // result holds one, two or three entries.
        switch (index) {
            case 24: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 23: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 22: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 21: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 20: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 19: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 18: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 17: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 16: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 15: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            // For example, a name resolving to index 14 yields a three-element list: the two keys
            // added here in this order, then dimKey appended after the switch.
            case 14: {
                arrayList.add(StringDecryptor.decrypt("").intern());
                arrayList.add(StringDecryptor.decrypt("").intern());
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 13: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 12: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 11: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 10: {
                arrayList.add(StringDecryptor.decrypt("").intern());
                arrayList.add(StringDecryptor.decrypt("").intern());
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 9: {
                arrayList.add(StringDecryptor.decrypt("").intern());
                arrayList.add(StringDecryptor.decrypt("").intern());
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 8: {
                arrayList.add(StringDecryptor.decrypt("").intern());
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 7: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 6: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 5: {
                arrayList.add(StringDecryptor.decrypt("").intern());
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 4: {
                arrayList.add(StringDecryptor.decrypt("").intern());
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 3: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 2: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 1: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            case 0: {
                dimKey = StringDecryptor.decrypt("").intern();
                break;
            }
            // Reached only for index -1, from an unknown hash or a failed equals check, and
            // returns the still-empty list without appending the null dimKey.
            default: {
                return arrayList;
            }
        }
        // Every numbered case assigns dimKey, so a non-empty result always ends with that case's
        // main key, after any extra keys.
        arrayList.add(dimKey);
        return arrayList;
    }

    /**
     * 应用配置
     */
    public static void applyConfig(Map<String, String> newValueMap) {
        // Judged by use, the two DimKey constants are the DimManager keys for the plain copies.
        // The two ValueKey constants, the two SecondsKey constants and intConfigKey are the map
        // entries looked up below. The last two constants split list-style values.
        final String secondaryDimKey = StringDecryptor.decrypt("").intern();
        final String primaryDimKey = StringDecryptor.decrypt("").intern();
        final String secondaryValueKey = StringDecryptor.decrypt("").intern();
        final String primaryValueKey = StringDecryptor.decrypt("").intern();
        final String intConfigKey = StringDecryptor.decrypt("").intern();
        final String secondarySecondsKey = StringDecryptor.decrypt("").intern();
        final String primarySecondsKey = StringDecryptor.decrypt("").intern();
        final String itemSeparator = StringDecryptor.decrypt("").intern();
        final String pairSeparator = StringDecryptor.decrypt("").intern();
        // A null or empty map changes nothing. Otherwise each of the five entries below is handled
        // in its own try block, so a failure in one entry never stops the later ones, and items
        // set before a failure stay set.
        if (newValueMap == null || newValueMap.size() <= 0) {
            return;
        }
        // 数值乘以1000后保存，任一项解析失败则跳过该配置的剩余项
        try {
            if (newValueMap.containsKey(primarySecondsKey)) {
                // containsKey only proves the key exists; a key mapped to null makes this call
                // throw NullPointerException, which the catch logs. split treats itemSeparator as
                // a regular expression and drops trailing empty strings.
                final String[] split = newValueMap.get(primarySecondsKey).split(itemSeparator);
                for (final String item : split) {
                    // This value is decrypted again for each item and is the first argument of
                    // every set call in this block.
                    final String dimKey = StringDecryptor.decrypt("").intern();
                    // contains matches pairSeparator literally, whereas split treats it as a
                    // regular expression. Example: an item made of a recognised name, the
                    // separator and 5 gives pair[1] "5", so n is 5 and "5000" is set once for each
                    // key from resolveKeys.
                    if (item.contains(pairSeparator)) {
                        final String[] pair = item.split(pairSeparator);
                        // An unknown name gives an empty list, so nothing is set, but pair[1] is
                        // still parsed and a bad number still ends the block. An item that ends
                        // with the separator splits into one element, so pair[1] throws
                        // ArrayIndexOutOfBoundsException. Parts after the second are ignored.
                        final List<String> keys = resolveKeys(pair[0]);
                        final long n = Long.parseLong(pair[1]);
                        for (final String key : keys) {
                            DimManager.getInstance().set(dimKey, key, String.valueOf(n * 1000L));
                        }
                    } else {
                        // A bare number with no name is stored with dimKey as both key arguments,
                        // so "5" becomes "5000". Surrounding spaces make parseLong throw, which
                        // ends this block.
                        final long n = Long.parseLong(item);
                        DimManager.getInstance().set(dimKey, dimKey, String.valueOf(n * 1000L));
                    }
                }
            }
        } catch (Throwable t) {
            InternalLog.error(t);
        }
        try {
            // Same item format and handling as the block above, applied to a different map entry,
            // with the set calls again using the dimKey decrypted for each item.
            if (newValueMap.containsKey(secondarySecondsKey)) {
                final String[] split = newValueMap.get(secondarySecondsKey).split(itemSeparator);
                for (final String item : split) {
                    final String dimKey = StringDecryptor.decrypt("").intern();
                    if (item.contains(pairSeparator)) {
                        final String[] pair = item.split(pairSeparator);
                        final List<String> keys = resolveKeys(pair[0]);
                        final long n = Long.parseLong(pair[1]);
                        for (final String key : keys) {
                            DimManager.getInstance().set(dimKey, key, String.valueOf(n * 1000L));
                        }
                    } else {
                        final long n = Long.parseLong(item);
                        DimManager.getInstance().set(dimKey, dimKey, String.valueOf(n * 1000L));
                    }
                }
            }
        } catch (Throwable t) {
            InternalLog.error(t);
        }
        try {
            // Same item format again, but parsed with Integer.parseInt and stored without scaling,
            // so "7" is set as "7". A number outside the int range throws NumberFormatException
            // even if it would fit in a long.
            if (newValueMap.containsKey(intConfigKey)) {
                final String[] split = newValueMap.get(intConfigKey).split(itemSeparator);
                for (final String item : split) {
                    final String dimKey = StringDecryptor.decrypt("").intern();
                    if (item.contains(pairSeparator)) {
                        final String[] pair = item.split(pairSeparator);
                        final List<String> keys = resolveKeys(pair[0]);
                        final int n = Integer.parseInt(pair[1]);
                        for (final String key : keys) {
                            DimManager.getInstance().set(dimKey, key, String.valueOf(n));
                        }
                    } else {
                        final int n = Integer.parseInt(item);
                        DimManager.getInstance().set(dimKey, dimKey, String.valueOf(n));
                    }
                }
            }
        } catch (Throwable t) {
            InternalLog.error(t);
        }
        try {
            // Copies the raw string without parsing, with primaryDimKey as both key arguments; if
            // the entry maps to null, null is passed to set.
            if (newValueMap.containsKey(primaryValueKey)) {
                DimManager.getInstance().set(primaryDimKey, primaryDimKey, newValueMap.get(primaryValueKey));
            }
        } catch (Throwable t) {
            InternalLog.error(t);
        }
        try {
            // Same raw copy for the secondary pair; the returns that follow only end the method,
            // since this is the last block.
            if (newValueMap.containsKey(secondaryValueKey)) {
                DimManager.getInstance().set(secondaryDimKey, secondaryDimKey, newValueMap.get(secondaryValueKey));
            }
            return;
        } catch (Throwable t) {
            InternalLog.error(t);
            return;
        }
    }
}
