/*
 * Process-wide Logger facade: a lazily created singleton that wraps a BufferedLogger and forwards
 * every Logger call to the current delegate. init acts once, enabling the logcat echo when the app
 * is debuggable. It also picks a log directory unless the caller gives one: under the documents
 * path on Android 10 and later, under external storage before that, each ending in the package
 * name.
 */
package com.meizu.cloud.pushsdk.logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class PushLogger extends DelegateHolder<Logger> implements Logger {
    private static PushLogger instance = null;
    private boolean initialized = false;

    private PushLogger(Logger logger) {
        super(logger);
    }

    public static PushLogger getInstance() {
        if (instance == null) {
            synchronized (PushLogger.class) {
                if (instance == null) {
                    // The default delegate is a BufferedLogger, so entries logged before init use
                    // its default directory with the echo off.
                    instance = new PushLogger(new BufferedLogger());
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        init(context, null);
    }

    public void init(Context context, String logDirectory) {
        // Only the first call has effect; later calls, even with a different directory, change
        // nothing.
        if (!this.initialized) {
            this.initialized = true;
            // The FLAG_DEBUGGABLE bit of the application flags decides whether entries are echoed
            // to logcat.
            boolean isDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            setDebugEnabled(isDebuggable);
            if (logDirectory == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    logDirectory = MzSystemUtils.getDocumentsPath(context)
                            + StringDecryptor.decrypt("").intern()
                            + context.getPackageName();
                } else {
                    String externalStoragePath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                    StringBuilder builder = new StringBuilder(externalStoragePath);
                    builder.append(StringDecryptor.decrypt("")
                            .intern());
                    logDirectory = builder.append(context.getPackageName())
                            .toString();
                }
            }
            setLogDirectory(logDirectory);
        }
    }

    @Override
    public void setLogDirectory(String file) {
        getDelegate().setLogDirectory(file);
    }

    @Override
    public void info(String tag, String message) {
        getDelegate().info(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable e) {
        getDelegate().error(tag, message, e);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        getDelegate().setDebugEnabled(enabled);
    }

    @Override
    public boolean isDebugEnabled() {
        return getDelegate().isDebugEnabled();
    }

    @Override
    public void error(String tag, String message) {
        getDelegate().error(tag, message);
    }

    @Override
    public void flush(boolean async) {
        getDelegate().flush(async);
    }

    @Override
    public void warn(String tag, String message) {
        getDelegate().warn(tag, message);
    }

    @Override
    public void debug(String tag, String message) {
        getDelegate().debug(tag, message);
    }
}
