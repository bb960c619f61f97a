/*
 * Keeps one shared list of strings, created by a holder class the first time getInstance is
 * called. Callers get copies of the list, so changes to a returned list never reach the stored
 * one.
 */
package com.vivo.push.cache;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.ArrayList;

public final class StringCache {
    private static String[] tokens = new String[]{StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern()};
    private ArrayList<String> items;

    /**
     * The list starts empty, so hasItems returns false until something fills it.
     */
    private StringCache() {
        this.items = null;
        this.items = new ArrayList();
    }

    public StringCache(byte b) {
        this();
    }

    public static StringCache getInstance() {
        return SingletonHolder.get();
    }

    public final ArrayList<String> getItems() {
        // Returns a new ArrayList each call, so callers can change the result freely without
        // touching the cached list.
        return new ArrayList<>(this.items);
    }

    public final boolean hasItems() {
        ArrayList<String> arrayList = this.items;
        return (arrayList == null || arrayList.size() == 0) ? false : true;
    }

    public static final class SingletonHolder {
        /**
         * The JVM initializes the holder class once, on its first use, which gives a single
         * instance without explicit locking.
         */
        private static StringCache instance = new StringCache((byte) 0);

        public static StringCache get() {
            return instance;
        }
    }
}
