/*
 * Builds one log string per call from the current time, the process id, the process name, a label
 * for the level, the tag, the calling method and the message, then hands it to the destination
 * wrapped by LogFormatterHelper. The process name is looked up once, in the constructor. The two
 * caller lookups share stackDepth, and the location lookup reads one frame deeper because it runs
 * one call further down. Messages that parse as a JSON object or array are re-rendered with a
 * two-space indent.
 */
package com.getui.gtc.base.log.formatter;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.LogFormatterHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DetailedLogFormatter implements ILogFormatter
{

	/**
	 * Fallback tag, used when log is called with a null or empty tag; if both are empty, no tag
	 * prefix is added.
	 */
	public String               tag              = "";

	private ILogDestination     destination;
	/**
	 * A single instance is built with the default locale and reused to format the current time on
	 * every log call.
	 */
	private SimpleDateFormat    dateFormat       = new SimpleDateFormat(StringDecryptor.decrypt("").intern(), Locale.getDefault());
	/**
	 * Set once in the constructor; if the lookup fails or finds no match, it keeps the default
	 * from getProcessName.
	 */
	private String              processName      = "";

	// Index into the current thread's stack trace that identifies the logging caller
	public int                  stackDepth       = 8;

	/**
	 * The context is used only to look up the process name, through its application context.
	 */
	public DetailedLogFormatter(Context context, ILogDestination destination)
	{
		this.destination = LogFormatterHelper.wrap(destination);
		this.processName = getProcessName(context.getApplicationContext());
	}

	@Override
	public final void log(int level, String tag, String message, Throwable throwable)
	{
		StringBuilder sb = new StringBuilder();
		// Levels 1 to 5 each get their own label; any other value, such as 0 or 6, gets the last
		// label in the chain.
		sb.append(dateFormat.format(new Date())).append(StringDecryptor.decrypt("").intern()).append(android.os.Process.myPid())
			.append(StringDecryptor.decrypt("").intern()).append(processName).append(StringDecryptor.decrypt("").intern())
			.append(level == 1 ? StringDecryptor.decrypt("").intern() : 
					(level == 2 ? StringDecryptor.decrypt("").intern() : 
						(level == 3 ? StringDecryptor.decrypt("").intern() : 
							(level == 4 ? StringDecryptor.decrypt("").intern() : 
								(level == 5 ? StringDecryptor.decrypt("").intern() : StringDecryptor.decrypt("").intern()))))).append(StringDecryptor.decrypt("").intern());
		// The frame index is counted from inside this call chain, so adding or removing a method
		// between the logging caller and here changes which frame stackDepth picks.
		String stack = getCallerMethod();
		String currentTag = tag;
		if (TextUtils.isEmpty(tag))
		{
			currentTag = this.tag;
		}

		if (!TextUtils.isEmpty(currentTag))
		{
			stack = currentTag + StringDecryptor.decrypt("").intern() + stack;
		}

		sb.append(stack).append(StringDecryptor.decrypt("").intern()).append(buildMessage(message, throwable));

		String log = sb.toString();

		// The fixed suffix is appended only when it is missing, so it is never doubled.
		if (!log.endsWith(StringDecryptor.decrypt("").intern()))
		{
			log += StringDecryptor.decrypt("").intern();
		}
		
		// The destination receives the tag argument as passed, not the fallback tag chosen above.
		destination.log(level, tag, log);
	}

	private String getCallerMethod()
	{
		try
		{
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			// If the stack is shorter than stackDepth + 1 frames, the index throws, and the catch
			// returns an empty string.
			StackTraceElement caller = stackTraceElements[stackDepth];
			String className = caller.getClassName();
			// When the fixed string does not occur, lastIndexOf gives -1, and the +1 keeps the
			// whole class name.
			String shortClassName = className.substring(className.lastIndexOf(StringDecryptor.decrypt("").intern()) + 1);
			return String.format(StringDecryptor.decrypt("").intern(), shortClassName, caller.getMethodName());
		}
		catch (Throwable ignore)
		{
		}

		return "";
	}

	private static String getProcessName(Context context)
	{
		// This default is returned when the service lookup throws or when no running process has
		// this pid.
		String name = StringDecryptor.decrypt("").intern();
		try
		{
			int pid = android.os.Process.myPid();
			ActivityManager am = (ActivityManager)context.getSystemService(StringDecryptor.decrypt("").intern());
			// A null service or a null list throws inside the try, which leaves the default name.
			List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo info : list)
			{
				if (info.pid == pid)
				{
					name = info.processName;
					break;
				}
			}
		}
		catch (Throwable ignore)
		{
		}
		return name;
	}

	private String buildMessage(String msg, Throwable tr)
	{
		// With both present, the stack trace follows the message after a fixed string; a throwable
		// alone becomes the whole message.
		if (tr != null && msg != null)
		{
			msg = msg + StringDecryptor.decrypt("").intern() + stackTraceToString(tr);
		}

		if (tr != null && msg == null)
		{
			msg = stackTraceToString(tr);
		}

		// A null or empty message becomes a fixed placeholder, so trim below never sees null.
		if (TextUtils.isEmpty(msg))
		{
			msg = StringDecryptor.decrypt("").intern();
		}

		msg = msg.trim();
		// If the trimmed text starts and ends with the fixed markers, it is parsed as a JSONObject
		// and printed with an indent of 2. A parse failure leaves the text unchanged.
		if (msg.startsWith(StringDecryptor.decrypt("").intern()) && msg.endsWith(StringDecryptor.decrypt("").intern()))
		{
			try
			{
				JSONObject jo = new JSONObject(msg);
				msg = jo.toString(2);
			}
			catch (Throwable ignore)
			{
			}
		}

		if (msg.startsWith(StringDecryptor.decrypt("").intern()) && msg.endsWith(StringDecryptor.decrypt("").intern()))
		{
			try
			{
				JSONArray ja = new JSONArray(msg);
				msg = ja.toString(2);
			}
			catch (Throwable ignore)
			{
			}
		}

		// getCallerLocation runs inside buildMessage, one frame deeper than getCallerMethod, so
		// its stackDepth + 1 reaches the same caller frame.
		String position = getCallerLocation();

		// The location is appended only when there is no throwable; with a throwable, the stack
		// trace carries the position.
		if (tr == null)
		{
			msg = msg + StringDecryptor.decrypt("").intern() + position;
		}

		return msg;
	}

	private static String stackTraceToString(Throwable tr)
	{
		if (tr == null)
		{
			return "";
		}

		// Walks the cause chain; the result is not used
		Throwable t = tr;
		while (t != null)
		{
			t = t.getCause();
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(baos, false);
		tr.printStackTrace(writer);
		// The writer has no auto-flush, so it must be flushed before the buffer is read.
		writer.flush();
		return baos.toString();
	}

	private String getCallerLocation()
	{
		try
		{
			StackTraceElement caller = Thread.currentThread().getStackTrace()[stackDepth + 1];
			String className = caller.getClassName();
			String shortClassName = className.substring(className.lastIndexOf(StringDecryptor.decrypt("").intern()) + 1);
			return String.format(StringDecryptor.decrypt("").intern(), shortClassName + StringDecryptor.decrypt("").intern(), caller.getLineNumber());
		}
		catch (Throwable ignore)
		{
		}

		return "";
	}
}
