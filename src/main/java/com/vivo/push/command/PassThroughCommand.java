/*
 * Carries a pass-through message as push command type 3 on top of the payload fields, stored as a
 * JSON string. Reading builds an UnvarnishedMessage from that string and gives it the payload
 * timestamp as its message id.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;
import com.vivo.push.model.UnvarnishedMessage;

public final class PassThroughCommand extends PayloadCommand {
    public UnvarnishedMessage message;

    public PassThroughCommand() {
        super(3);
    }

    @Override
    public final void onRead(BundleWrapper bundleWrapper) {
        super.onRead(bundleWrapper);
        String string = bundleWrapper.getString(StringDecryptor.decrypt("").intern());
        // Empty or missing text leaves message unchanged. On a fresh command it stays null, and
        // getMessageJson then returns null.
        if (!TextUtils.isEmpty(string)) {
            this.message = new UnvarnishedMessage(string);
            this.message.setMsgId(getTimestamp());
        }
    }

    public final String getMessageJson() {
        return this.message == null ? null : this.message.unpackToJson();
    }

    public final UnvarnishedMessage getMessage() {
        return this.message;
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }

    @Override
    public final void onWrite(BundleWrapper bundleWrapper) {
        super.onWrite(bundleWrapper);
        // Requires message to be non-null, since its JSON is taken directly. Set it by reading
        // valid text or by assigning the public field before writing.
        bundleWrapper.putString(StringDecryptor.decrypt("").intern(), this.message.unpackToJson());
    }
}
