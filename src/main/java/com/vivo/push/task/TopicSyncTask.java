/*
 * Splits two string lists from a SubscriptionResultCommand into added and removed entries by
 * prefix, strips the prefix, and hands the results to PushClient and to background runnables.
 * Entries from the first list are also recorded through PushClient, while entries from the second
 * list go only to the runnables. Added entries are processed before removed ones. Each non-empty
 * group reports a result code through reportResult before its runnable is queued on ThreadManager.
 */
package com.vivo.push.task;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.ThreadManager;
import com.vivo.push.command.SubscriptionResultCommand;

import java.util.ArrayList;
import java.util.List;

final class TopicSyncTask extends BasePushHandler
{
  public TopicSyncTask(PushCommand command)
  {
    super(command);
  }

  // Give the result runnables access to the task's context
  public static Context contextOf(TopicSyncTask task)
  {
    return task.context;
  }

  /**
   * Returns the same context as contextOf.
   */
  public static Context appContextOf(TopicSyncTask task)
  {
    return task.context;
  }

  @Override
  public final void execute(PushCommand command)
  {
    SubscriptionResultCommand listCommand = (SubscriptionResultCommand)command;
    List firstList = listCommand.getFirstList();
    List<String> secondList = listCommand.getSecondList();
    List<String> addedFromFirst = new ArrayList<>();
    List<String> removedFromFirst = new ArrayList<>();
    List addedFromSecond = new ArrayList<>();
    List removedFromSecond = new ArrayList<>();
    int intValue = listCommand.getIntValue();
    String stringValue = listCommand.getStringValue();
    String addPrefix = StringDecryptor._se_v1("").intern();
    String removePrefix = StringDecryptor._se_v1("").intern();
    // A null list is skipped, which leaves its added and removed lists empty.
    if (firstList != null)
    {
      // Each element of the raw list is cast to String, so a non-String element throws
      // ClassCastException.
      for (String entry : (List<String>)firstList)
      {
        // The remove prefix is checked first, so an entry that starts with both prefixes counts as
        // removed. replace strips every occurrence of the prefix, not only the leading one, and
        // entries with neither prefix are dropped.
        if (entry.startsWith(removePrefix))
        {
          removedFromFirst.add(entry.replace(removePrefix, ""));
          continue;
        }
        if (entry.startsWith(addPrefix))
          addedFromFirst.add(entry.replace(addPrefix, ""));
      }
    }
    if (secondList != null)
    {
      for (String entry : secondList)
      {
        if (entry.startsWith(removePrefix))
        {
          removedFromSecond.add(entry.replace(removePrefix, ""));
          continue;
        }
        if (entry.startsWith(addPrefix))
          addedFromSecond.add(entry.replace(addPrefix, ""));
      }
    }
    if ((addedFromFirst.size() > 0) || (addedFromSecond.size() > 0))
    {
      if (addedFromFirst.size() > 0)
        PushClient.getInstance().recordAdded(addedFromFirst);
      // The code passed is 10000 whenever the second list had added entries, otherwise the
      // command's int value. For example, one added entry in the second list gives 10000
      // regardless of intValue.
      PushClient.getInstance().reportResult(listCommand.getStringValue(), addedFromSecond.size() > 0 ? 10000 : intValue);
      ThreadManager.execute(new AddedTopicsRunnable(this, intValue, addedFromFirst, addedFromSecond, stringValue));
    }
    if ((removedFromFirst.size() > 0) || (removedFromSecond.size() > 0))
    {
      if (removedFromFirst.size() > 0)
        PushClient.getInstance().recordRemoved(removedFromFirst);
      // The removed group always reports the command's int value.
      PushClient.getInstance().reportResult(listCommand.getStringValue(), intValue);
      ThreadManager.execute(new RemovedTopicsRunnable(this, intValue, removedFromFirst, removedFromSecond, stringValue));
    }
  }
}
