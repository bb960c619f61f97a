/*
 * Sends a list of topic strings as a client request. True selects type 2004 and false selects
 * 2005, and the string is passed to the ClientRequestCommand constructor. The list is written as a
 * serialisable object and read back as a string array list.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.BundleWrapper;

import java.util.ArrayList;

public final class TopicListCommand extends ClientRequestCommand {
    private ArrayList<String> topics;

    @Override
    public final void onWrite(BundleWrapper bundleWrapper) {
        super.onWrite(bundleWrapper);
        bundleWrapper.putSerializable(StringDecryptor.decrypt("").intern(), this.topics);
    }

    @Override
    public final void onRead(BundleWrapper bundleWrapper) {
        super.onRead(bundleWrapper);
        this.topics = bundleWrapper.getStringArrayList(StringDecryptor.decrypt("").intern());
    }

    @Override
    public final String toString() {
        return StringDecryptor.decrypt("").intern();
    }

    public TopicListCommand(boolean z, String str, ArrayList<String> arrayList) {
        // For example, passing true gives type 2004 and false gives 2005.
        super(z ? 2004 : 2005, str);
        this.topics = arrayList;
    }
}
