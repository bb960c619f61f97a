package com.huawei.hms.availableupdate;

import java.io.Serializable;

/**
 * What an update wizard is started with: whether to ask first, the app's name, and the package and version
 * to update to.
 */
public class UpdateBean implements Serializable {
    private final boolean needConfirm;

    private final String clientAppName;

    private final String targetPackageName;

    private final int targetVersion;

    public UpdateBean(boolean needConfirm, String clientAppName, String targetPackageName, int targetVersion) {
        this.needConfirm = needConfirm;
        this.clientAppName = clientAppName;
        this.targetPackageName = targetPackageName;
        this.targetVersion = targetVersion;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public String getClientAppName() {
        return clientAppName;
    }

    public String getTargetPackageName() {
        return targetPackageName;
    }

    public int getTargetVersion() {
        return targetVersion;
    }
}
