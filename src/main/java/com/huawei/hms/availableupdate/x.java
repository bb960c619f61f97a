package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class x extends PromptDialog {
    public x() {
        super(null);
    }

    @Override
    public int h() {
        return ResourceLoaderUtil.getStringId(StringDecryptor._se_v1("").intern());
    }

    @Override
    public int i() {
        return ResourceLoaderUtil.getStringId(StringDecryptor._se_v1("").intern());
    }

    @Override
    public int j() {
        return ResourceLoaderUtil.getStringId(StringDecryptor._se_v1("").intern());
    }
}
