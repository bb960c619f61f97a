/*
 * Handles a reset command by logging the current package name and then clearing the
 * PushConfigStore instance for this context.
 */
package com.vivo.push.task;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PushConfigStore;

final class ResetPushTask extends BasePushHandler
{
  public ResetPushTask(PushCommand command)
  {
    super(command);
  }

  @Override
  public final void execute(PushCommand command)
  {
    String message = StringDecryptor._se_v1("").intern() + this.context.getPackageName();
    LogUtil.d(StringDecryptor._se_v1("").intern(), message);
    PushConfigStore.getInstance(this.context).clear();
  }
}
