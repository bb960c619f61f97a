/*
 * Built only through Builder, whose setters may be called in any order and any number of times,
 * with the last value winning. build() copies the string fields, leaving unset ones null, and
 * hands over the builder's stub map itself.
 */
package com.getui.gtc.api;

import java.util.HashMap;
import java.util.Map;

/**
 * What a module tells the SDK about itself: name, version, app id, client id, config URL and stubs.
 */
public final class SdkInfo {
    private final String moduleName;
    private final String version;
    private final String appid;
    private final String cid;
    private final String psUrl;
    /**
     * This is the same map object the builder filled, not a copy. Stubs added to the builder after
     * build() also show up here, and two SdkInfos built from one builder share it.
     */
    public final Map<String, Boolean> stubs;

    private SdkInfo(Builder builder) {
        moduleName = builder.moduleName;
        version = builder.version;
        appid = builder.appid;
        cid = builder.cid;
        psUrl = builder.psUrl;
        stubs = builder.stubs;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getVersion() {
        return version;
    }

    public String getAppid() {
        return appid;
    }

    public String getCid() {
        return cid;
    }

    public String getPsUrl() {
        return psUrl;
    }

    public static final class Builder {
        private String moduleName;
        private String version;
        private String appid;
        private String cid;
        private String psUrl;
        private final Map<String, Boolean> stubs = new HashMap<>();

        public Builder moduleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public Builder appid(String appid) {
            this.appid = appid;
            return this;
        }

        public Builder cid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder psUrl(String psUrl) {
            this.psUrl = psUrl;
            return this;
        }

        /**
         * A repeated name replaces its earlier flag, since the map keeps one entry per name.
         */
        public Builder addStub(String name, boolean enabled) {
            stubs.put(name, enabled);
            return this;
        }

        public SdkInfo build() {
            return new SdkInfo(this);
        }
    }
}
