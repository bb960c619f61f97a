/*
 * An immutable request built by the nested Builder; each field is copied once from the builder, so
 * later builder calls don't change a request already built.
 */
package com.getui.gtc.dim;

/**
 * What {@link DimManager#get(DimRequest)} may use for one device value: cached values no older than the
 * given times (ms), an expired one when nothing else serves, and a system call.
 */
public final class DimRequest {
    /**
     * Used as the key in the RAM cache, the store and the system lookup; it must not be null.
     */
    public final String key;
    public final boolean useExpiredCacheForReserve;
    public final long ramCacheValidTime;
    public final long storageCacheValidTime;
    public final AllowSysCall allowSysCall;

    private DimRequest(Builder builder) {
        key = builder.key;
        useExpiredCacheForReserve = builder.useExpiredCacheForReserve;
        ramCacheValidTime = builder.ramCacheValidTime;
        storageCacheValidTime = builder.storageCacheValidTime;
        allowSysCall = builder.allowSysCall;
    }

    public static final class Builder {
        private String key;
        /**
         * Off by default, so a value outside its window is then never returned.
         */
        private boolean useExpiredCacheForReserve;
        /**
         * 3,600,000 ms is one hour; both windows use it unless set.
         */
        private long ramCacheValidTime = 3600000L;
        private long storageCacheValidTime = 3600000L;
        /**
         * Left null, the manager never asks the system for this request.
         */
        private AllowSysCall allowSysCall;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder useExpiredCacheForReserve(boolean use) {
            this.useExpiredCacheForReserve = use;
            return this;
        }

        /**
         * A window of 0 accepts only a value taken in the same millisecond; a negative one accepts
         * none.
         */
        public Builder ramCacheValidTime(long time) {
            this.ramCacheValidTime = time;
            return this;
        }

        public Builder storageCacheValidTime(long time) {
            this.storageCacheValidTime = time;
            return this;
        }

        public Builder allowSysCall(AllowSysCall allow) {
            this.allowSysCall = allow;
            return this;
        }

        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}
