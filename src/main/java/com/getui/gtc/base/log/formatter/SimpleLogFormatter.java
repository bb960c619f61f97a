/*
 * Formats a log call into a tag made of the tag and the caller's class and method, plus a message
 * body, and passes both to a destination wrapped by LogFormatterHelper. The default constructor
 * uses a DefaultLogDestination. Unlike the detailed formatter, it adds no time, pid or level
 * label; the level is passed on unchanged.
 */
package com.getui.gtc.base.log.formatter;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.destination.DefaultLogDestination;
import com.getui.gtc.base.log.util.LogFormatterHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimpleLogFormatter implements ILogFormatter
{

	/**
	 * Fallback tag, used when log receives a null or empty tag.
	 */
	public String           tag             = "";

	private ILogDestination destination;

	// Index into the current thread's stack trace that identifies the logging caller
	public int              stackDepth      = 8;

	public SimpleLogFormatter()
	{
		this(new DefaultLogDestination());
	}

	public SimpleLogFormatter(ILogDestination destination)
	{
		this.destination = LogFormatterHelper.wrap(destination);
	}

	@Override
	public final void log(int level, String tag, String message, Throwable throwable)
	{
		// stackDepth is counted from inside this call chain; extra wrapper methods between the
		// logging caller and log change which frame is picked.
		String stack = getCallerMethod();
		if (TextUtils.isEmpty(tag))
		{
			tag = this.tag;
		}

		if (!TextUtils.isEmpty(tag))
		{
			stack = tag + StringDecryptor.decrypt("").intern() + stack;
		}

		String log = buildMessage(message, throwable);

		// The destination gets the composed tag-plus-caller string as its tag and the formatted
		// body as the message.
		this.destination.log(level, stack, log);
	}

	private String getCallerMethod()
	{
		try
		{
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
			// A stack shorter than stackDepth + 1 frames makes the index throw, and the catch
			// returns an empty string.
			StackTraceElement caller = stackTraceElements[stackDepth];
			String className = caller.getClassName();
			String shortClassName = className.substring(className.lastIndexOf(StringDecryptor.decrypt("").intern()) + 1);
			return String.format(StringDecryptor.decrypt("").intern(), shortClassName, caller.getMethodName());
		}
		catch (Throwable ignore)
		{
		}

		return "";
	}

	private String buildMessage(String msg, Throwable tr)
	{
		// A message and a throwable are joined by a fixed string; a throwable alone becomes the
		// whole message.
		if (tr != null && msg != null)
			msg = msg + StringDecryptor.decrypt("").intern() + stackTraceToString(tr);

		if (tr != null && msg == null) msg = stackTraceToString(tr);

		// Null or empty text becomes a fixed placeholder, so trim never sees null.
		if (TextUtils.isEmpty(msg))
		{
			msg = StringDecryptor.decrypt("").intern();
		}

		msg = msg.trim();
		// Text that starts and ends with the fixed markers is parsed as a JSONObject and
		// re-rendered with an indent of 2; if parsing fails, the text is kept.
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

		// One frame deeper than getCallerMethod because this runs inside buildMessage, so
		// stackDepth + 1 names the same caller.
		String position = getCallerLocation();

		// Only messages without a throwable get the caller location; a stack trace already shows
		// where it was thrown.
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
		while (t != null) t = t.getCause();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(baos, false);
		tr.printStackTrace(writer);
		// The PrintWriter has no auto-flush; without this flush the buffer could be read before
		// all the output reaches it.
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
