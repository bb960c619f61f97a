/*
 * Splits the two string lists of a subscription result into added and removed entries by prefix,
 * and hands each group to its own background task. For additions, entries from the first list are
 * recorded in PushClient and a result is reported under the command's string value. For removals,
 * only the first removed entry of the first list is removed from PushClient. TagAliasAddTask and
 * TagAliasRemoveTask run on ThreadManager and reach the context through the static accessors.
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

final class TagAliasHandler extends BasePushHandler {
    public TagAliasHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    // Gives the add and remove result tasks access to the handler's context.
    public static Context getAddTaskContext(TagAliasHandler handler) {
        return handler.context;
    }

    public static Context getRemoveTaskContext(TagAliasHandler handler) {
        return handler.context;
    }

    @Override
    public final void execute(PushCommand command) {
        SubscriptionResultCommand stringListCommand = (SubscriptionResultCommand) command;
        List<String> firstList = stringListCommand.getFirstList();
        List<String> secondList = stringListCommand.getSecondList();
        List firstAdded = new ArrayList();
        List firstRemoved = new ArrayList();
        List secondAdded = new ArrayList();
        List secondRemoved = new ArrayList();
        int intValue = stringListCommand.getIntValue();
        String stringValue = stringListCommand.getStringValue();
        String addPrefix = StringDecryptor._se_v1("").intern();
        String removePrefix = StringDecryptor._se_v1("").intern();
        String blank = "";
        int i;
        // Entries are sorted by their prefix, which is stripped off.
        if (firstList != null) {
            for (i = 0; i < firstList.size(); i++) {
                String item = firstList.get(i);
                // The remove prefix is tested first, so an item matching both prefixes goes to the
                // removed list, and an item with neither prefix is dropped; replace strips every
                // occurrence of the prefix, not only the leading one.
                if (item.startsWith(removePrefix)) {
                    firstRemoved.add(item.replace(removePrefix, blank));
                } else if (item.startsWith(addPrefix)) {
                    firstAdded.add(item.replace(addPrefix, blank));
                }
            }
        }
        // A null list leaves its added and removed lists empty.
        if (secondList != null) {
            for (i = 0; i < secondList.size(); i++) {
                String item = secondList.get(i);
                if (item.startsWith(removePrefix)) {
                    secondRemoved.add(item.replace(removePrefix, blank));
                } else if (item.startsWith(addPrefix)) {
                    secondAdded.add(item.replace(addPrefix, blank));
                }
            }
        }
        // Both blocks can run for one command, so reportResult may be called twice, once per
        // group.
        if (firstAdded.size() > 0 || secondAdded.size() > 0) {
            if (firstAdded.size() > 0) {
                PushClient.getInstance().recordAdded(firstAdded);
            }
            // Any second-list addition changes the reported code to 10000: firstAdded=[a] with
            // secondAdded=[] reports intValue, while secondAdded=[b] reports 10000.
            PushClient.getInstance().reportResult(stringListCommand.getStringValue(), secondAdded.size() > 0 ? 10000 : intValue);
            ThreadManager.execute(new TagAliasAddTask(this, intValue, firstAdded, secondAdded, stringValue));
        }
        if (firstRemoved.size() > 0 || secondRemoved.size() > 0) {
            if (firstRemoved.size() > 0) {
                // Only index 0 is passed here; any further removed entries of the first list reach
                // only the remove task.
                PushClient.getInstance().removeItem((String) firstRemoved.get(0));
            }
            // Removals always report the command's own int value, unlike additions.
            PushClient.getInstance().reportResult(stringListCommand.getStringValue(), intValue);
            ThreadManager.execute(new TagAliasRemoveTask(this, intValue, firstRemoved, secondRemoved, stringValue));
        }
    }
}
