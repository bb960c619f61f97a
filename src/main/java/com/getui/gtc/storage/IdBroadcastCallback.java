/*
 * Receives the client id from the id service and shares it inside the app. It sends up to two
 * broadcasts carrying the id, both limited to this app's own package, then asks the manager to
 * load a module built from the id, the app id and the name. Each broadcast is tried on its own, so
 * a failure in one doesn't stop the other.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.util.log.InternalLog;

public final class IdBroadcastCallback extends GtcIdCallback.Stub {
    public final Context context;
    public final String name;
    public final int index;
    public final String appId;

    public IdBroadcastCallback(Context context, String name, int index, String appId) {
        this.context = context;
        this.name = name;
        this.index = index;
        this.appId = appId;
    }

    @Override
    public final void onSuccess(String cid) {
        // The extra name both broadcasts use for the id.
        String extraKey = StringDecryptor.decrypt("").intern();
        // Broadcast the id with the package name as action
        try {
            // TextUtils.isEmpty is true for null as well as "", so an absent id is logged and not
            // sent.
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                intent.setPackage(this.context.getPackageName());
                intent.setAction(this.context.getPackageName());
                intent.putExtra(extraKey, cid);
                this.context.sendBroadcast(intent);
            } else {
                InternalLog.error(StringDecryptor.decrypt("").intern());
            }
        } catch (Exception e) {
            InternalLog.warn(e);
        }
        // Broadcast the id again, restricted to the own package
        try {
            if (!TextUtils.isEmpty(cid)) {
                Intent intent = new Intent();
                intent.setPackage(this.context.getPackageName());
                // This broadcast's action is the callback's name instead of the package name.
                intent.setAction(this.name);
                intent.putExtra(extraKey, cid);
                this.context.sendBroadcast(intent);
            } else {
                InternalLog.error(StringDecryptor.decrypt("").intern());
            }
        } catch (Exception e) {
            InternalLog.warn(e);
        }
        // Runs whether or not an id came back, so an empty cid still loads the module. The module
        // name is a fixed prefix with the index appended in decimal; index 3, for example, adds
        // "3".
        GtcManager.getInstance().loadSdk(new SdkInfo.Builder()
                .moduleName(StringDecryptor.decrypt("").intern() + this.index)
                .appid(this.appId)
                .version(this.name)
                .cid(cid)
                .build());
    }

    /**
     * Failures are ignored: nothing is broadcast and nothing is loaded.
     */
    @Override
    public final void onFailure(String exception) {
    }
}
