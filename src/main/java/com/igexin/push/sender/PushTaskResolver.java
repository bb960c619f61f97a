/*
 * Builds network tasks for a task queue from address strings, filters them and ranks them. create
 * makes a SocketTask only when the string starts with one expected prefix and
 * PushConfig.networkConnected is true; otherwise it returns null. IntervalProvider refreshes that
 * flag. accepts checks a task's url against two prefixes. getPriority maps the first element of
 * the parsed address to 3, 2 or 0.
 */
package com.igexin.push.sender;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.codec.BaseTask;
import com.igexin.codec.FilterNode;
import com.igexin.codec.NetUtils;
import com.igexin.base.core.codec.net.socket.SocketTask;
import com.igexin.alarm.task.Task;
import com.igexin.base.core.task.queue.TaskFactory;
import com.igexin.push.core.PushConfig;

public final class PushTaskResolver implements TaskFactory {
	private static final byte TYPE_ONE = 1;
	private static final byte TYPE_TWO = 2;
	private static final byte TYPE_THREE = 3;
	public Context context;

	public PushTaskResolver(Context context) {
		this.context = context;
	}

	/**
	 * Applies the same prefix and network test as create.
	 */
	private static BaseTask createTask(String url,
			FilterNode filterNode) {
		BaseTask task = null;
		if (url.startsWith(StringDecryptor.decrypt("").intern())
				&& PushConfig.networkConnected)
			task = new SocketTask(url, filterNode);
		return task;
	}

	private static boolean isSupportedTask(BaseTask baseTask) {
		boolean bool = false;
		if ((baseTask.url
				.startsWith(StringDecryptor.decrypt("").intern()))
				|| (baseTask.url
						.startsWith(StringDecryptor.decrypt("").intern())))
			bool = true;
		return bool;
	}

	/**
	 * Uses the same mapping as getPriority.
	 */
	private static byte getTaskPriority(BaseTask baseTask) {
		String[] arrayStr = NetUtils.parseAddress(baseTask.url);
		byte typeOneCondition;
		if (arrayStr[0].equals(StringDecryptor.decrypt("").intern()))
			typeOneCondition = TYPE_THREE;
		else if (arrayStr[0].equals(StringDecryptor.decrypt("").intern()))
			typeOneCondition = TYPE_TWO;
		else
			typeOneCondition = 0x377C ^ 0x377C;
		return typeOneCondition;
	}

	@Override
	public final byte getPriority(Task task) {
		// Assumes the task is a BaseTask and that parseAddress returns at least one element.
		// Otherwise a cast or index exception propagates to the caller.
		String[] arrayStr = (String[]) NetUtils.parseAddress(((BaseTask) task).url);
		byte typeOneCondition;
		if (arrayStr[0].equals(StringDecryptor.decrypt("").intern()))
			typeOneCondition = TYPE_THREE;
		else if (arrayStr[0].equals(StringDecryptor.decrypt("").intern()))
			typeOneCondition = TYPE_TWO;
		else
			typeOneCondition = (0x8277 ^ 33399) & 53991;
		return typeOneCondition;
	}

	@Override
	public final Task create(Object url, Object node) {
		String str = (String) url;
		BaseTask task = null;
		// A matching prefix is not enough by itself. With the network flag false the result is
		// null, and callers must handle that.
		if (str.startsWith(StringDecryptor.decrypt("").intern()))
			if (PushConfig.networkConnected)
				task = new SocketTask(str,
						(FilterNode) node);
		return task;
	}

	@Override
	public final boolean accepts(Task task) {
		BaseTask baseTask = (BaseTask) task;
		boolean bool = false;
		if ((baseTask.url.startsWith(StringDecryptor.decrypt("").intern()))
				|| (baseTask.url
						.startsWith(StringDecryptor.decrypt("").intern()))) {
			bool = true;
		}
		return bool;
	}
}
