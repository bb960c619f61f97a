/*
 * Extends the payload command with a long value and an int under type 20. Both are written and
 * read after the inherited fields. A long value of -1 means unset, which getLongString turns into
 * null.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;

public final class LongValueCommand extends PayloadCommand {
    private int intValue;
    /**
     * -1 marks no value. onRead keeps it when the key is absent, because the current value is the
     * fallback.
     */
    private long longValue = -1;

    public LongValueCommand() {
        super(20);
    }

    @Override
    public final void onWrite(BundleWrapper bundleWrapper) {
        super.onWrite(bundleWrapper);
        bundleWrapper.putLong(StringDecryptor.decrypt("").intern(), this.longValue);
        bundleWrapper.putInt(StringDecryptor.decrypt("").intern(), this.intValue);
    }

    @Override
    public final void onRead(BundleWrapper bundleWrapper) {
        super.onRead(bundleWrapper);
        this.longValue = bundleWrapper.getLong(StringDecryptor.decrypt("").intern(), this.longValue);
        this.intValue = bundleWrapper.getInt(StringDecryptor.decrypt("").intern(), 0);
    }

    public final long getLongValue() {
        return this.longValue;
    }

    public final String getLongString() {
        // For example, 42 gives "42" while -1 gives null, so a stored -1 is treated the same as
        // unset.
        return this.longValue == -1 ? null : String.valueOf(this.longValue);
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }
}
