package com.getui.gtc.push.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.util.log.InternalLog;

import com.igexin.push.GtPushInterface;

/**
 * 推送 SDK 加载器
 */
public final class PushSdkLoader {

    public GtPushInterface pushInterface;

    private static PackageInfo cachedPackageInfo;

    public Handler handler;

    /**
     * 查找继承自指定类的 Service（最多向上检查 5 层）
     */
    public static Pair<ServiceInfo, Class> findPushService(Context context, Class clz) {
        try {
            if (null == cachedPackageInfo) {
                cachedPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            }
            if (null == cachedPackageInfo.services || 0 == cachedPackageInfo.services.length) {
                return Pair.create(null, null);
            }

            for (ServiceInfo info : cachedPackageInfo.services) {
                try {
                    Class<?> serviceClz = Class.forName(info.name);
                    if (serviceClz == clz) {
                        continue;
                    }
                    boolean found = false;
                    Class current = serviceClz;
                    for (int depth = 0; null != current && null != clz && (++depth <= 5); current = current.getSuperclass()) {
                        if (current == clz) {
                            found = true;
                            break;
                        }
                        if (null == current.getSuperclass()) {
                            break;
                        }
                    }
                    if (found) {
                        return Pair.create(info, serviceClz);
                    }
                } catch (Throwable ignore) {
                }
            }
        } catch (Throwable t) {
            InternalLog.InstanceHolder.getInstance().logger.e(StringDecryptor._se_v1("").intern(), t);
        }
        return Pair.create(null, null);
    }

    public PushSdkLoader(final ConnectionListener listener) {

        final HandlerThread handlerThread = new HandlerThread(StringDecryptor._se_v1("").intern());

        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                try {
                    if (msg.what >= 0) {

                        final Bundle bundle = msg.getData();

                        final boolean connSuccess = pushInterface.loadSdk(bundle);

                        if (connSuccess) {
                            if (null != listener) {
                                listener.onLoadResult(true);
                            }
                        } else {
                            if (null != listener) {
                                listener.onLoadResult(false);
                            }
                        }
                    } else {
                        if (null != listener) {
                            listener.onLoadResult(false);
                        }
                        return;
                    }
                } catch (Exception e) {
                    InternalLog.logError(e);
                    if (null != listener) {
                        listener.onLoadResult(false);
                    }
                }
                handlerThread.quit();
            }
        };
    }

    public final void sendLoadRequest(String pid, String libName, String publicKey, String subProcessAppKey, String subProcessAppId) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecryptor._se_v1("").intern(), pid);
        bundle.putString(StringDecryptor._se_v1("").intern(), libName);
        bundle.putString(StringDecryptor._se_v1("").intern(), publicKey);
        bundle.putString(StringDecryptor._se_v1("").intern(), subProcessAppKey);
        bundle.putString(StringDecryptor._se_v1("").intern(), subProcessAppId);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = 0;
        message.setTarget(handler);
        message.sendToTarget();
    }

}
