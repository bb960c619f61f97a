/*
 * Supplies one BaseInfo entry of type 2. Its value comes from PrefsReader with an empty default,
 * its product is Build.PRODUCT only when TokenVerifier.verifyToken passes and empty otherwise, and
 * its key list holds a single string.
 */
package com.huawei.updatesdk.device;

import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.integrity.PrefsReader;
import com.huawei.updatesdk.integrity.TokenVerifier;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo extends BaseInfo {

    @Override
    public String getName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getValue() {
        return PrefsReader.get((StringDecryptor._se_v1("").intern()), "");
    }

    @Override
    public String getProduct() {
        return TokenVerifier.verifyToken() ? Build.PRODUCT : "";
    }

    @Override
    public List<String> getKeys() {
        // A new list is built on each call, so callers can modify it without affecting later
        // calls.
        List<String> list = new ArrayList<String>();
        list.add(StringDecryptor._se_v1("").intern());
        return list;
    }
}
