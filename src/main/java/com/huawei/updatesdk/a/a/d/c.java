/*
 * Translates strings through a fixed lookup table. A static initializer fills one map with pairs,
 * and each key and value is produced by StringDecryptor.decrypt and then interned. The single
 * static method returns the value stored for a string, or hands the string back unchanged when
 * there is none. The table is written only while the class initializes and is only read
 * afterwards, so callers need no setup call: the first call to a causes the filling, and every
 * later call sees the finished table.
 */
package com.huawei.updatesdk.a.a.d;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.HashMap;
import java.util.Map;

public class c {

    /**
     * Holds the translation pairs. A HashMap keeps one value per key, so when two puts produce
     * equal keys, the one executed later replaces the earlier value. Every key and value passes
     * through intern(), so none is null, which lets a rely on containsKey to tell a stored pair
     * from a miss.
     */
    private static final Map<String, String> a = new HashMap<>();

    static {
        // Each entry decrypts its key and value at class load time. If decrypt throws here, class
        // initialization fails with ExceptionInInitializerError and any later use of the class
        // fails with NoClassDefFoundError, so no lookup ever runs against a half-filled table.
        // Interning makes equal strings share one instance, but the map still compares keys with
        // equals and hashCode.
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());

        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());

        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        // The key is kept in a local variable so the same string can be reused further down, and
        // decrypt runs once for it rather than twice.
        String key = StringDecryptor.decrypt("").intern();
        // This value stays in the table only until the later put with the same key runs, which
        // replaces it, so a never returns it.
        a.put(key, StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        // This put uses the same key object as the earlier one, so it overwrites the value stored
        // there and lookups for this key return this value. Moving this line above that put would
        // reverse which value survives.
        a.put(key, StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        // This is the last entry, and the table is complete once the initializer finishes. Any
        // entry added after it also follows the rule that the later put wins for a repeated key.
        a.put(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
    }

    // Returns the mapped value, or the key itself when it has no mapping.
    public static String a(String key) {
        // Each call does two lookups, containsKey and then get. Stored values are never null, so
        // the get result is exactly what was mapped. No key is null, so a null argument misses and
        // comes back as null. Matching follows String.equals and is exact and case-sensitive, so a
        // string that differs from a key only by case or surrounding spaces is returned unchanged.
        return a.containsKey(key) ? a.get(key) : key;
    }
}
