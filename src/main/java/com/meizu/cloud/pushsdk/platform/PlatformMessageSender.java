package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

/** Hands a platform status to the package as the broadcast its RegisterStatusHandler reads (action and key as the handler names them). */
public class PlatformMessageSender {

    public static void sendMessage(Context context, String packageName, RegisterStatus status) {
        Intent intent = new Intent();
        intent.putExtra(StringDecryptor._se_v1("").intern(), status);
        MzSystemUtils.sendMessageFromBroadcast(context, intent, StringDecryptor._se_v1("").intern(), packageName);
    }
}
