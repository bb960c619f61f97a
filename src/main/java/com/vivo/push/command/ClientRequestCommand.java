/*
 * A command that carries a client request: an alias, a name, a type code and optional extra text,
 * written to and read from a BundleWrapper after the base command's own fields. resolveType works
 * out the client type once and caches it in the same field that is serialized. A command read back
 * with a type other than -1 therefore skips the lookup.
 */
package com.vivo.push.command;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;
import com.vivo.push.PushCommand;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.LogUtil;

public class ClientRequestCommand extends PushCommand {
    private String alias = null;
    private int cachedType = -1;
    private String extra;
    private String name;
    private int status;
    private long timestamp = -1L;

    public ClientRequestCommand(int i, String str) {
        super(i);
        this.name = str;
    }

    @Override
    public void writeTo(BundleWrapper bundle) {
        super.writeTo(bundle);
        bundle.putString(StringDecryptor.decrypt("").intern(), this.alias);
        bundle.putString(StringDecryptor.decrypt("").intern(), this.name);
        bundle.putLong(StringDecryptor.decrypt("").intern(), 323L);
        bundle.putInt(StringDecryptor.decrypt("").intern(), this.cachedType);
        // extra is written only when it is non-empty, so reading a bundle without it leaves extra
        // null.
        if (!TextUtils.isEmpty(this.extra)) {
            bundle.putString(StringDecryptor.decrypt("").intern(), this.extra);
        }
    }

    @Override
    public void readFrom(BundleWrapper bundle) {
        super.readFrom(bundle);
        this.alias = bundle.getString(StringDecryptor.decrypt("").intern());
        this.name = bundle.getString(StringDecryptor.decrypt("").intern());
        this.timestamp = bundle.getLong(StringDecryptor.decrypt("").intern(), 0L);
        // A missing key reads as 0, not the -1 that means unresolved, so resolveType then returns
        // 0 without a lookup.
        this.cachedType = bundle.getInt(StringDecryptor.decrypt("").intern(), 0);
        this.extra = bundle.getString(StringDecryptor.decrypt("").intern());
    }

    public final void clearExtra() {
        this.extra = null;
    }

    public final String getAlias() {
        return this.alias;
    }

    public final int getStatus() {
        return this.status;
    }

    public final int resolveType(Context context) {
        // -1 marks an unresolved type; any other value, whether resolved or read from a bundle, is
        // returned as it is.
        if (this.cachedType != -1) {
            return this.cachedType;
        }
        // Without an own name, the package name of the command is used for the lookup
        String packageName = this.name;
        if (TextUtils.isEmpty(packageName)) {
            String tag = StringDecryptor.decrypt("").intern();
            LogUtil.log(tag, StringDecryptor.decrypt("").intern());
            packageName = getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                LogUtil.log(tag, StringDecryptor.decrypt("").intern());
                return -1;
            }
        }
        // A non-empty extra overrides the looked-up type with 2. An empty name together with an
        // empty package name gives -1 instead, which is not cached, so a later call tries again.
        this.cachedType = AppUtils.getClientType(context, packageName);
        if (!TextUtils.isEmpty(this.extra)) {
            this.cachedType = 2;
        }
        return this.cachedType;
    }

    public final void setAlias(String str) {
        this.alias = str;
    }

    public final void setStatus(int i) {
        this.status = i;
    }

    @Override
    public String toString() {
        return StringDecryptor.decrypt("").intern();
    }
}
