/*
 * Settings for stats collection, resolved from a Builder whose int fields use -1 for "unset" and 1
 * or 0 for true or false. The constructor turns each unset value into a default: 1048576 for
 * maxFileSize, 86400 for both intervals, and ClientReportHelper.getStatsKey(context) for the
 * directory. StatsManager reads fileEnabled, consoleEnabled, uploadInterval and cleanInterval to
 * decide which uploads to queue and schedule, and how often.
 */
package com.xiaomi.stats.event;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.xiaomi.push.ClientReportHelper;

public final class StatsConfig {
    public long cleanInterval;
    public boolean consoleEnabled;
    private String dirPath;
    public boolean enabled;
    public boolean fileEnabled;
    public long maxFileSize;
    public long uploadInterval;

    /**
     * Applies only the defaults. Collection is enabled and both output flags are off.
     */
    private StatsConfig() {
        this.enabled = true;
        this.fileEnabled = false;
        this.consoleEnabled = false;
        this.maxFileSize = 1048576L;
        this.uploadInterval = 86400L;
        this.cleanInterval = 86400L;
    }

    /**
     * The byte argument only selects this overload. It delegates straight to the private
     * constructor.
     */
    public StatsConfig(Context context, Builder builder, byte b) {
        this(context, builder);
    }

    private StatsConfig(Context context, Builder builder) {
        this.enabled = true;
        this.fileEnabled = false;
        this.consoleEnabled = false;
        this.maxFileSize = 1048576L;
        this.uploadInterval = 86400L;
        this.cleanInterval = 86400L;
        // Only an explicit 0 disables collection; the builder's default of -1 leaves enabled true.
        if (builder.enabled == 0) {
            this.enabled = false;
        } else {
            this.enabled = true;
        }
        // A null or empty path falls back to the stats key from ClientReportHelper.
        if (!TextUtils.isEmpty(builder.path)) {
            this.dirPath = builder.path;
        } else {
            this.dirPath = ClientReportHelper.getStatsKey(context);
        }
        // Zero counts as a real value, and only negative values fall back. For example, -1 becomes
        // 1048576 and 0 stays 0.
        if (builder.maxFileSize > -1) {
            this.maxFileSize = builder.maxFileSize;
        } else {
            this.maxFileSize = 1048576;
        }
        if (builder.uploadInterval > -1) {
            this.uploadInterval = builder.uploadInterval;
        } else {
            this.uploadInterval = 86400;
        }
        if (builder.cleanInterval > -1) {
            this.cleanInterval = builder.cleanInterval;
        } else {
            this.cleanInterval = 86400;
        }
        // Reduces to fileEnabled == 1, so both -1 (unset) and 0 give false.
        if (builder.fileEnabled != 0 && builder.fileEnabled == 1) {
            this.fileEnabled = true;
        } else {
            this.fileEnabled = false;
        }
        // consoleEnabled is true only for exactly 1. Unset (-1) behaves like false.
        if (builder.consoleEnabled == 0 || builder.consoleEnabled != 1) {
            this.consoleEnabled = false;
        } else {
            this.consoleEnabled = true;
        }
    }

    public final String toString() {
        // Builds a debug string from every field. The path is followed by a single quote and the
        // string closes with a brace.
        return StringDecryptor.decrypt("").intern() + this.enabled + StringDecryptor.decrypt("").intern() + this.dirPath + '\'' + StringDecryptor.decrypt("").intern() + this.maxFileSize + StringDecryptor.decrypt("").intern() + this.fileEnabled + StringDecryptor.decrypt("").intern() + this.consoleEnabled + StringDecryptor.decrypt("").intern() + this.uploadInterval + StringDecryptor.decrypt("").intern() + this.cleanInterval + '}';
    }

    /**
     * The setters cover only the three flags. Callers assign path, maxFileSize and the intervals
     * directly, as StatsManager.getConfig does.
     */
    public static final class Builder {
        public long cleanInterval;
        public int consoleEnabled;
        public int enabled;
        public int fileEnabled;
        public long maxFileSize;
        public String path;
        public long uploadInterval;

        /**
         * Every field starts at -1 or null, so the StatsConfig constructor can tell unset values
         * from chosen ones.
         */
        public Builder() {
            this.enabled = -1;
            this.fileEnabled = -1;
            this.consoleEnabled = -1;
            this.path = null;
            this.maxFileSize = -1;
            this.uploadInterval = -1;
            this.cleanInterval = -1;
        }

        public final Builder setEnabled(boolean enabled) {
            // Encodes the flag as 1 or 0, which stays distinct from -1, the marker for unset.
            this.enabled = enabled ? 1 : 0;
            return this;
        }

        public final Builder setFileEnabled(boolean fileEnabled) {
            this.fileEnabled = fileEnabled ? 1 : 0;
            return this;
        }

        public final Builder setConsoleEnabled(boolean consoleEnabled) {
            this.consoleEnabled = consoleEnabled ? 1 : 0;
            return this;
        }

        public final StatsConfig build(Context context) {
            return new StatsConfig(context, this, (byte) 0);
        }
    }
}
