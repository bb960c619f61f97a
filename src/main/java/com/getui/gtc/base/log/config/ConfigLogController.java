/*
 * Decides whether SDK log output is enabled by reading a properties file named after the app
 * package from up to four places: the app's assets, a directory under the shared SDK storage path,
 * the external files dir and the internal files dir. The constructor runs loadConfig once with the
 * default key. The assets result goes into one flag, and the three file locations combine into a
 * second flag. isLoggable lets a message through only when either flag is set, and log strips the
 * high bits of the priority before passing the message to the wrapped formatter.
 */
package com.getui.gtc.base.log.config;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.LogFormatterHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置文件方式打开日志
 */
public final class ConfigLogController implements ILogController {

    private Context context;
    private boolean assetsEnabled;
    private boolean fileEnabled;

    /**
     * Property name looked up in every config file; loadConfig replaces it with the key it is
     * given.
     */
    private String logKey = StringDecryptor._se_v1("").intern();
    private ILogFormatter formatter;

    public ConfigLogController(Context context, ILogFormatter formatter) {
        this.context = context.getApplicationContext();
        this.formatter = LogFormatterHelper.wrap(formatter);
        loadConfig(logKey);
    }

    /**
     * Each location is tried on its own. Any failure, such as a missing file, a null directory or
     * a parse error, is swallowed and leaves that flag with its previous value.
     */
    public void loadConfig(String key) {
        String PATH_SEPARATOR = StringDecryptor._se_v1("").intern();
        String DEFAULT_LOG_CONFIG = StringDecryptor._se_v1("").intern();
        String FILE_SUFFIX = StringDecryptor._se_v1("").intern();
        logKey = key;
        InputStream input = null;
        try { // read from assets first
            input = context.getAssets().open(context.getPackageName() + FILE_SUFFIX);
            Properties props = new Properties();
            props.load(input);
            // A missing key falls back to DEFAULT_LOG_CONFIG; Boolean.parseBoolean returns true
            // only for "true" in any case, so null or any other text gives false.
            assetsEnabled = Boolean.parseBoolean(props.getProperty(logKey, DEFAULT_LOG_CONFIG));
        } catch (Throwable ignore) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignore) {}
            }
        }
        try { // read from sdcard
            input = new FileInputStream(new File(GtcProvider.getSdcardPath() + StringDecryptor._se_v1("").intern(), context.getPackageName() + FILE_SUFFIX));
            Properties props = new Properties();
            props.load(input);
            // Assigned outright, so a successful read here clears a value left by an earlier
            // loadConfig; the two reads below only OR into it, so any one of the file locations
            // can enable logging.
            fileEnabled = Boolean.parseBoolean(props.getProperty(logKey, DEFAULT_LOG_CONFIG));
        } catch (Throwable ignore) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignore) {}
            }
        }
        try { // read from external files dir
            // getExternalFilesDir can return null when external storage is unavailable; the
            // resulting exception is caught like any other read failure.
            input = new FileInputStream(context.getExternalFilesDir(null).getAbsolutePath() + PATH_SEPARATOR + context.getPackageName() + FILE_SUFFIX);
            Properties props = new Properties();
            props.load(input);
            fileEnabled = fileEnabled || Boolean.parseBoolean(props.getProperty(logKey, DEFAULT_LOG_CONFIG));
        } catch (Throwable ignore) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignore) {}
            }
        }
        try { // read from files
            String filesPath = context.getFilesDir().getAbsolutePath();
            input = new FileInputStream(filesPath + PATH_SEPARATOR + context.getPackageName() + FILE_SUFFIX);
            Properties props = new Properties();
            props.load(input);
            fileEnabled = fileEnabled || Boolean.parseBoolean(props.getProperty(logKey, DEFAULT_LOG_CONFIG));
        } catch (Throwable ignore) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignore) {}
            }
        }
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        // Only bits 4 to 7 decide: priority 0x23 gives p = 0x20 and is loggable if either flag is
        // set, while 0x13 gives 0x10 and is always rejected.
        int p = priority & 0xF0;
        if (p == 0 || p == 32) {
            return assetsEnabled || fileEnabled;
        }
        return false;
    }

    @Override
    public void log(int priority, String tag, String msg, Throwable error) {
        // Example: 0x23 becomes 3, while a priority with those bits clear, such as 5, passes
        // unchanged.
        priority = (priority & 0xF0) != 0 ? priority & 0xF : priority;
        formatter.log(priority, tag, msg, error);
    }

}
