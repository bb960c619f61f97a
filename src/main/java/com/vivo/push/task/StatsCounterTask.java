/*
 * Stores the two ints carried by a DualIntCommand into the shared SettingsStore under two separate
 * keys, overwriting any earlier values.
 */
package com.vivo.push.task;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.command.DualIntCommand;
import com.vivo.push.util.SettingsStore;

public final class StatsCounterTask extends BasePushHandler
{
  public StatsCounterTask(PushCommand command)
  {
    super(command);
  }

  @Override
  public final void execute(PushCommand command)
  {
    // The cast assumes a DualIntCommand; other command types throw ClassCastException.
    DualIntCommand dualIntCommand = (DualIntCommand)command;
    int startIndex = dualIntCommand.getStartIndex();
    int endIndex = dualIntCommand.getEndIndex();
    SettingsStore.getInstance().putInt(StringDecryptor._se_v1("").intern(), startIndex);
    SettingsStore.getInstance().putInt(StringDecryptor._se_v1("").intern(), endIndex);
  }
}
