/*
 * Every log call goes down two independent paths. When logcat output is enabled it goes to the
 * simple formatter. It also goes, with the FILE flag added, to the config controller, which is
 * built over the detailed formatter and the file destination. The setters adjust these shared
 * parts in place, so they affect every later call.
 */
package com.getui.gtc.base.log;

import android.content.Context;
import android.util.Log;

import com.getui.gtc.base.log.config.ConfigLogController;
import com.getui.gtc.base.log.file.FileLogDestination;
import com.getui.gtc.base.log.formatter.DetailedLogFormatter;
import com.getui.gtc.base.log.formatter.SimpleLogFormatter;

import java.io.File;

/**
 * Log front: logcat through the simple formatter when enabled, and the log file through the detailed
 * formatter when the config file switches the file-enable property on.
 */
public final class Logger {
    /** Priority flag that routes a line to the file. */
    private static final int FILE = 0x20;

    private final SimpleLogFormatter logcat = new SimpleLogFormatter();
    private final FileLogDestination file;
    private final DetailedLogFormatter detailed;
    private final ConfigLogController controller;
    /**
     * Empty until setGlobalTag; used for both paths.
     */
    private String tag = "";
    private boolean logcatEnable = true;

    public Logger(Context context) {
        file = new FileLogDestination(context);
        detailed = new DetailedLogFormatter(context, file);
        controller = new ConfigLogController(context, detailed);
    }

    public void setGlobalTag(String tag) {
        this.tag = tag;
        logcat.tag = tag;
        detailed.tag = tag;
    }

    public void setFileEnableProperty(String key) {
        controller.loadConfig(key);
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        // Appends each time, so calling twice adds the suffix twice; the file stays in the same
        // directory.
        file.fileName = file.fileName + suffix;
        file.file = new File(file.file.getParentFile(), file.fileName);
    }

    public void setStackOffset(int offset) {
        // Adds to the current depths, so offsets accumulate over calls.
        logcat.stackDepth += offset;
        detailed.stackDepth += offset;
    }

    public void d(String msg) {
        log(Log.DEBUG, msg, null);
    }

    public void w(String msg) {
        log(Log.WARN, msg, null);
    }

    public void w(Throwable t) {
        log(Log.WARN, null, t);
    }

    public void e(String msg) {
        log(Log.ERROR, msg, null);
    }

    public void e(Throwable t) {
        log(Log.ERROR, null, t);
    }

    public void e(String msg, Throwable t) {
        log(Log.ERROR, msg, t);
    }

    private void log(int priority, String msg, Throwable t) {
        if (logcatEnable) {
            logcat.log(priority, tag, msg, t);
        }
        // Debug (3) becomes 3 | 0x20 = 35, so the controller can tell file-bound lines. The file
        // path runs even when logcat is disabled.
        if (controller.isLoggable(priority | FILE, tag)) {
            controller.log(priority | FILE, tag, msg, t);
        }
    }
}
