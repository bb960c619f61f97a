/*
 * HashSet of preset strings filled in the constructor, which CountryResolver wraps as its
 * read-only countryCodes.
 */
package com.huawei.hms.framework.network.grs.localconfig;

import apkmanager.stringen.v1.H33dc6ddd;

import java.util.HashSet;

final class PresetStringSet extends HashSet<String> {
    public PresetStringSet(int i) {
        super(i);
        add(H33dc6ddd._se_v1("").intern());
        add(H33dc6ddd._se_v1("").intern());
        add(H33dc6ddd._se_v1("").intern());
        add(H33dc6ddd._se_v1("").intern());
    }
}
