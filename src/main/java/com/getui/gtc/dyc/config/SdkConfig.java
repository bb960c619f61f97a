/*
 * Holds the settings used to fetch a dynamic config: credentials, name, region, endpoint, channel,
 * cache duration and an optional listener. Instances come from Builder, which supplies a default
 * channel and cache duration, or are rebuilt from a Parcel through CREATOR. Parceling writes and
 * reads seven strings and then the long in one fixed order, so both sides must change together.
 * The listener is not parceled and is null after unparceling.
 */
package com.getui.gtc.dyc.config;

import android.app.AlarmManager;
import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

public class SdkConfig implements Parcelable {
    /**
     * Lets Android recreate instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<SdkConfig> CREATOR = new Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel parcel) {
            return new SdkConfig(parcel);
        }

        @Override
        public SdkConfig[] newArray(int i) {
            return new SdkConfig[i];
        }
    };
    public static final String SDK_CONFIG_NAME = "sdkconfig";
    private String endpoint;
    private String region;
    private String appId;
    private String appKey;
    private String appSecret;
    private String channel;
    private String name;
    /**
     * Defaults to twelve hours in milliseconds when set through the builder.
     */
    private long cacheDuration;
    /**
     * Not written to a Parcel, so only locally built instances carry it.
     */
    private ConfigListener listener;

    /**
     * The read order must match writeToParcel: id, key, secret, name, region, endpoint, channel,
     * then duration; swapping two readString calls would silently swap those fields.
     */
    public SdkConfig(Parcel parcel) {
        appId = parcel.readString();
        appKey = parcel.readString();
        appSecret = parcel.readString();
        name = parcel.readString();
        region = parcel.readString();
        endpoint = parcel.readString();
        channel = parcel.readString();
        cacheDuration = parcel.readLong();
    }

    /**
     * Builder has no endpoint option, so endpoint stays null until setEndpoint is called.
     */
    private SdkConfig(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        channel = builder.channel;
        region = builder.region;
        name = builder.name;
        cacheDuration = builder.cacheDuration;
        listener = builder.listener;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCacheDuration() {
        return cacheDuration;
    }

    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    public ConfigListener getListener() {
        return listener;
    }

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Endpoint is written after region even though the builder never sets it, so a null
        // endpoint crosses the parcel as null.
        parcel.writeString(appId);
        parcel.writeString(appKey);
        parcel.writeString(appSecret);
        parcel.writeString(name);
        parcel.writeString(region);
        parcel.writeString(endpoint);
        parcel.writeString(channel);
        parcel.writeLong(cacheDuration);
    }

    public static class Builder {
        private String appId;
        private String appKey;
        private String appSecret;
        /**
         * This default applies unless channel() is called.
         */
        private String channel = StringDecryptor._se_v1("").intern();
        private String region;
        private String name;
        /**
         * AlarmManager.INTERVAL_HALF_DAY is 12 × 60 × 60 × 1000 = 43,200,000 ms, used when
         * cacheDuration() is not called.
         */
        private long cacheDuration = AlarmManager.INTERVAL_HALF_DAY;
        private ConfigListener listener;

        /**
         * Each setter returns the same builder so that calls can be chained before build().
         */
        public SdkConfig.Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public SdkConfig.Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public SdkConfig.Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public SdkConfig.Builder region(String region) {
            this.region = region;
            return this;
        }

        public SdkConfig.Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public SdkConfig.Builder name(String name) {
            this.name = name;
            return this;
        }

        public SdkConfig.Builder cacheDuration(long cacheDuration) {
            this.cacheDuration = cacheDuration;
            return this;
        }

        public SdkConfig.Builder listener(ConfigListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Copies every builder field into a new instance; later builder changes do not affect
         * configs already built.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }

        public Builder() {
        }
    }
}
