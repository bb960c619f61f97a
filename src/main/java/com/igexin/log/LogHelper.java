/*
 * Writes timestamped log lines to a file-backed Logger under the app's external storage path.
 * Writing happens when the enabled flag is set, or while a temporary switch in PushConfig is on
 * and not yet expired. The Logger is built lazily on the first log call that gets past that check,
 * and if no Context can be found the next call tries again. The private helpers forward to
 * android.util.Log only when enabled is true, and debug and info also skip null tags and tags
 * listed in ignoreTags.
 */
package com.igexin.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.persist.Logger;
import com.igexin.base.util.InvokeUtil;
import com.igexin.push.check.PushFileStore;
import com.igexin.push.core.ProcessUtils;
import com.igexin.push.core.PushConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogHelper {

	/**
	 * Master switch: when false, log writes only under the temporary switch, and the Log helpers
	 * print nothing.
	 */
	public static boolean enabled = false;

	/**
	 * Set only after initLogger succeeds, so a failed attempt is retried by the next log call.
	 */
	private static boolean initialized;

	private static Logger logLogger;

	/**
	 * Tags that debug and info skip; filled once in the static block below.
	 */
	private static final List<String> ignoreTags = new ArrayList<String>();

	public static final String EMPTY = "";

	static {
		ignoreTags.add(StringDecryptor._se_v1("").intern());
		ignoreTags.add(StringDecryptor._se_v1("").intern());
		ignoreTags.add(StringDecryptor._se_v1("").intern());
	}

	/**
	 * SimpleDateFormat keeps mutable state, so each thread gets its own instance from
	 * initialValue.
	 */
	private static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
		@SuppressLint("SimpleDateFormat")
		private DateFormat createFormat(){
			return new SimpleDateFormat(StringDecryptor._se_v1("").intern());
		}

		@Override
		@SuppressLint("SimpleDateFormat")
		public final DateFormat initialValue() {
			return new SimpleDateFormat(StringDecryptor._se_v1("").intern());
		}
	};

	/**
	 * Has no effect before the first successful init, and a Logger built afterwards by initLogger
	 * still starts enabled.
	 */
	public static void disableLog() {
		if(logLogger != null){
			logLogger.enableLog(false);
		}
	}

	private static void debug(String tag, String content) {
		if (enabled && tag != null && !ignoreTags.contains(tag)) {
			Log.d(tag, content);
		}
	}

	public static void log(String format, Object... args) {

		// 未开启日志时，仅在临时日志开关打开且未过期时记录
		if (!enabled){
			// Example: with tempLogEnabled true and tempLogExpireTime one minute ahead, lines are
			// written; once the clock passes that time they are dropped.
			if (!PushConfig.tempLogEnabled || PushConfig.tempLogExpireTime < System.currentTimeMillis()){
				return;
			}
		}

		if (!initialized) {
			synchronized (LogHelper.class) {
				// Checked again under the lock so only one thread builds the Logger; a false
				// result leaves initialized false for a later retry.
				if (!initialized) {
					boolean result = initLogger();
					initialized = result;
				}
			}
		}

		if (logLogger != null) {
			// String.format runs only when args are given, so a bare message containing a percent
			// sign is written unchanged.
			String logLine  = args.length > 0 ? String.format(format, args) : format;
			logLine = dateFormat.get().format(new Date()) + StringDecryptor._se_v1("").intern() + logLine;
			logLogger.log(logLine);
		}
	}

	private static void noop() {
	}

	private static void info(String tag, String content) {
		if (enabled && tag != null && !ignoreTags.contains(tag)) {
			Log.i(tag, content);
		}
	}

	private static void warn(String tag, String content) {
		if (enabled) {
			Log.w(tag, content);
		}
	}

	private static void error(String tag, String content) {
		if (enabled) {
			Log.e(tag, content);
		}
	}

	private static void logPlain(String tag, String content) {
		log(tag);
	}

	private static boolean initLogger() {
		// Prefers the Context cached by ProcessUtils and falls back to InvokeUtil's lookup; with
		// neither, no Logger is built.
		Context context = ProcessUtils.context;
		if (context == null) {
			context = InvokeUtil.findAppContext();
			if (context == null) return false;
		}

		// The path joins the external path from PushFileStore, the package name and a fixed
		// suffix.
		String logPath = PushFileStore.getExternalPath(context) + context.getPackageName() + StringDecryptor._se_v1("").intern();
		logLogger = new Logger.Builder().setPath(logPath).enableLog(true).build();
		return true;
	}
}
