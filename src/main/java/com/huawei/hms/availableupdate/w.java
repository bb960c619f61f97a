/*
 * Supplies a PromptDialog with the ids of its message, confirm-button and cancel-button strings,
 * resolving each at call time by passing a name from StringDecryptor to
 * ResourceLoaderUtil.getStringId.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class w extends PromptDialog {
    public w() {
        super(null);
    }

    @Override
    public int getMessageId() {
        // The name is interned before the lookup, and the id is returned as getStringId reports
        // it.
        return ResourceLoaderUtil.getStringId(StringDecryptor._se_v1("").intern());
    }

    @Override
    public int getConfirmButtonId() {
        return ResourceLoaderUtil.getStringId(StringDecryptor._se_v1("").intern());
    }

    @Override
    public int getCancelButtonId() {
        return ResourceLoaderUtil.getStringId(StringDecryptor._se_v1("").intern());
    }
}
