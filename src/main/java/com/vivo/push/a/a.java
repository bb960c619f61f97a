package com.vivo.push.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.a_2;
import com.vivo.push.b_2;
import com.vivo.push.security.d;
import com.vivo.push.o;
import com.vivo.push.util.p;
import com.vivo.push.util.t;
import com.vivo.push.util.u;

import java.util.List;

public final class a {
    private static void a(Context context, Intent intent) throws Exception {
        String tag = StringDecryptor.decrypt("").intern();
        if (context == null) {
            p.d(tag, StringDecryptor.decrypt("").intern());
            throw new Exception(StringDecryptor.decrypt("").intern());
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            p.a(tag, StringDecryptor.decrypt("").intern(), e);
            intent.setComponent(null);
            context.sendBroadcast(intent);
        }
    }

    public static void a(Context context, o pushCommand, String targetPackage) {
        String key = StringDecryptor.decrypt("").intern();
        String errorMessage = StringDecryptor.decrypt("").intern();
        try {
            boolean receiverKnown = t.d(context, targetPackage);
            String action = receiverKnown ? StringDecryptor.decrypt("").intern() : StringDecryptor.decrypt("").intern();
            if (TextUtils.isEmpty(targetPackage)) {
                p.c(context, errorMessage);
                throw new Exception(errorMessage);
            } else if (receiverKnown || a(context, action, targetPackage)) {
                if (TextUtils.isEmpty(pushCommand.a())) {
                    pushCommand.a(context.getPackageName());
                }
                Intent intent = new Intent();
                intent.setFlags(1048576);
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.setPackage(targetPackage);
                intent.setClassName(targetPackage, receiverKnown ? StringDecryptor.decrypt("").intern() : StringDecryptor.decrypt("").intern());
                intent.putExtra(StringDecryptor.decrypt("").intern(), com.vivo.push.util.a.a(context).a(key));
                pushCommand.b(intent);
                intent.putExtra(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                intent.putExtra(StringDecryptor.decrypt("").intern(), d.a(context).a().a(key));
                intent.putExtra(StringDecryptor.decrypt("").intern(), u.a(d.a(context).a().a()));
                a(context, intent);
            }
        } catch (Exception e) {
            p.a(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern(), e);
        }
    }

    public static void a(Context context, String targetPackage, o pushCommand) {
        boolean primaryTarget = pushCommand.c();
        b_2 channel = b_2.a(context, primaryTarget ? StringDecryptor.decrypt("").intern() : StringDecryptor.decrypt("").intern());
        boolean channelAvailable = channel.a();
        if (TextUtils.isEmpty(pushCommand.a())) {
            pushCommand.a(context.getPackageName());
        }
        String tag = StringDecryptor.decrypt("").intern();
        if (channelAvailable && !StringDecryptor.decrypt("").intern().equals(context.getPackageName())) {
            a_2 message = new a_2(pushCommand.a(), targetPackage, new Bundle());
            pushCommand.a(message);
            if (channel.a(message.b())) {
                return;
            }
            String failureMessage = StringDecryptor.decrypt("").intern();
            p.b(tag, failureMessage);
            p.c(context, failureMessage);
        }
        Intent intent = new Intent(StringDecryptor.decrypt("").intern());
        intent.setPackage(targetPackage);
        intent.setClassName(targetPackage, primaryTarget ? StringDecryptor.decrypt("").intern() : StringDecryptor.decrypt("").intern());
        pushCommand.a(intent);
        try {
            a(context, intent);
        } catch (Exception e) {
            p.a(tag, StringDecryptor.decrypt("").intern(), e);
        }
    }

    private static boolean a(Context context, String action, String targetPackage) {
        String tag = StringDecryptor.decrypt("").intern();
        Intent intent = new Intent(action);
        intent.setPackage(targetPackage);
        try {
            List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
            if (receivers != null) {
                if (receivers.size() > 0) {
                    return true;
                }
            }
            p.b(tag, StringDecryptor.decrypt("").intern() + action + StringDecryptor.decrypt("").intern() + targetPackage);
            return false;
        } catch (Exception unused) {
            p.b(tag, StringDecryptor.decrypt("").intern());
            return false;
        }
    }
}
