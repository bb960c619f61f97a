/*
 * Gives its base string resource, built with null, a string resource id looked up by name through
 * ResourceLoaderUtil.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.H33dc6ddd;

import com.huawei.hms.utils.ResourceLoaderUtil;

public class UpdateTitleResource extends BaseStringResource {
    public UpdateTitleResource() {
        super(null);
    }

    @Override
    public int getStringResId() {
        return ResourceLoaderUtil.getStringId(H33dc6ddd._se_v1("").intern());
    }
}
