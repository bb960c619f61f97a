/*
 * Determines a numeric network type once, at class load, from stored preferences. The constructor
 * first reads a stored integer. Only when that is 0 does it read a stored string, take its second
 * part and look that name up in the static table to recover the number. The value then stays fixed
 * for the process and is read through getInstance().getType().
 */
package com.huawei.updatesdk.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.a.a.a;
import com.huawei.updatesdk.integrity.PrefsReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class NetworkType {
    /**
     * Maps type codes to names, and codes 4 and 5 share one name.
     */
    private static final Map<Integer, String> networkTypes = new HashMap<>();
    private int type;

    static {
        networkTypes.put(1, StringDecryptor._se_v1("").intern());
        networkTypes.put(2, StringDecryptor._se_v1("").intern());
        networkTypes.put(3, StringDecryptor._se_v1("").intern());
        String sharedName = StringDecryptor._se_v1("").intern();
        networkTypes.put(4, sharedName);
        networkTypes.put(5, sharedName);
        networkTypes.put(6, StringDecryptor._se_v1("").intern());
        networkTypes.put(7, StringDecryptor._se_v1("").intern());
        networkTypes.put(8, StringDecryptor._se_v1("").intern());
        networkTypes.put(8, StringDecryptor._se_v1("").intern());
        networkTypes.put(9, StringDecryptor._se_v1("").intern());
        networkTypes.put(10, StringDecryptor._se_v1("").intern());
        networkTypes.put(11, StringDecryptor._se_v1("").intern());
        networkTypes.put(12, StringDecryptor._se_v1("").intern());
    }

    /**
     * This is declared after the static block so the table is filled before the constructor's
     * reverse lookup runs. Placed above the block, loadCachedType would search an empty map.
     */
    private static NetworkType instance = new NetworkType();

    private NetworkType() {
        type = 0;
        type = this.readStoredType();
        // A 0 means no stored code, so the string-based lookup is tried. If that also finds
        // nothing, the type stays 0.
        if (type == 0) {
            type = this.loadCachedType();
        }

        StringBuilder message = new StringBuilder();
        message.append(StringDecryptor._se_v1("").intern());
        message.append(type);
        a.b(StringDecryptor._se_v1("").intern(), message.toString());
    }

    // Returns the second part of the value when it splits into exactly two parts.
    private String extractValue(String str) {
        String empty = "";
        String result = empty;
        if (!TextUtils.isEmpty(str)) {
            // split takes a regular expression. "a<sep>b" yields "b". "a<sep>b<sep>c", a value
            // without the separator, and "a<sep>" (whose trailing empty part split drops) all
            // yield "".
            String[] parts = str.split(StringDecryptor._se_v1("").intern());
            result = empty;
            if (parts.length == 2) {
                result = parts[1];
            }
        }

        return result;
    }

    private int loadCachedType() {
        int result = 0;
        String value = this.extractValue(PrefsReader.getString(StringDecryptor._se_v1("").intern(), ""));
        if (!TextUtils.isEmpty(value)) {
            Set<Map.Entry<Integer, String>> entries = networkTypes.entrySet();
            Iterator<Map.Entry<Integer, String>> iterator = entries.iterator();
            // The first entry whose name equals the value wins in HashMap iteration order, so a
            // name shared by 4 and 5 returns whichever key the map yields first. No match leaves
            // 0.
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> entry = iterator.next();
                if (value.equals(entry.getValue())) {
                    result = entry.getKey();
                    break;
                }
            }
        }

        return result;
    }

    private int readStoredType() {
        return PrefsReader.getInt(StringDecryptor._se_v1("").intern(), 0);
    }

    public static NetworkType getInstance() {
        return instance;
    }

    public int getType() {
        return type;
    }
}
