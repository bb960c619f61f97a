/*
 * Checks an incoming client command against the push package found for the context, then forwards
 * it to that package as an action intent. Commands 2009 and 2011 first set debug logging from the
 * client config. Commands 2002 to 2005 are request commands, and their alias receives a result
 * code when the package is missing or disabled or the check fails. After the switch, a missing
 * package stops the flow. A disabled package has 1004 reported and gets a ping in place of the
 * command before IntentLauncher sends it.
 */
package com.vivo.push.task;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushClient;
import com.vivo.push.PushCommand;
import com.vivo.push.PushTask;
import com.vivo.push.a.IntentLauncher;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.ClientRequestCommand;
import com.vivo.push.command.FlagCommand;
import com.vivo.push.command.PingCommand;
import com.vivo.push.model.PushPackageInfo;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.CommandChecker;
import com.vivo.push.util.DebugDumper;
import com.vivo.push.util.LogUtil;

final class ClientCommandHandler extends PushTask {
    public ClientCommandHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        Context context = this.context;
        String logPrefix = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        // Without a context or a command nothing is sent; each of these two cases only logs.
        if (context == null) {
            LogUtil.debug(tag, logPrefix + pushCommand + StringDecryptor._se_v1("").intern());
        } else if (pushCommand == null) {
            LogUtil.debug(tag, StringDecryptor._se_v1("").intern());
        } else {
            // May be null; every path below still reaches the null check after the switch, except
            // a request command that fails the check.
            PushPackageInfo packageInfo = AppUtils.getPushPackage(context);
            int commandType = pushCommand.getCommand();
            if (commandType != 2009) {
                if (commandType != 2011) {
                    switch (commandType) {
                        case 2002:
                        case 2003:
                        case 2004:
                        case 2005:
                            // Only a present, enabled package gets its request checked; a nonzero
                            // check result is reported under the alias and ends execution, so no
                            // intent is sent.
                            if (packageInfo != null && !packageInfo.isDisabled()) {
                                ClientRequestCommand requestCommand = (ClientRequestCommand) pushCommand;
                                int checkResult = CommandChecker.check(requestCommand);
                                if (checkResult != 0) {
                                    PushClient.getInstance().reportResult(requestCommand.getAlias(), checkResult);
                                    return;
                                }
                                break;
                            }
                            // For a missing or disabled package, 1005 is reported but execution
                            // continues: a disabled package also gets 1004 reported below, and a
                            // missing one stops at the null check.
                            PushClient.getInstance().reportResult(((ClientRequestCommand) pushCommand).getAlias(), 1005);
                            break;
                        default:
                            break;
                    }
                } else {
                    ClientConfigManagerImpl instance = ClientConfigManagerImpl.getInstance(this.context);
                    FlagCommand flagCommand = (FlagCommand) pushCommand;
                    // Debug mode here follows the flag carried in the command, not the stored
                    // config setting that 2009 uses.
                    LogUtil.setDebug(instance.isDebug(flagCommand.getFlag()));
                }
            } else {
                ClientConfigManagerImpl instance = ClientConfigManagerImpl.getInstance(this.context);
                LogUtil.setDebug(instance.isDebug());
                // Dumps run only once debug is on; two separate DebugDumper instances are each
                // initialised with their own second argument and dumped in turn.
                if (LogUtil.isDebug()) {
                    PushClient.getInstance().printDebugInfo();
                    DebugDumper dumper = new DebugDumper();
                    dumper.init(this.context, StringDecryptor._se_v1("").intern());
                    dumper.dump();
                    dumper = new DebugDumper();
                    dumper.init(this.context, StringDecryptor._se_v1("").intern());
                    dumper.dump();
                    // clearPush is reached only in debug mode and only when push is not enabled.
                    if (!PushClient.getInstance().isPushEnabled()) {
                        ClientConfigManagerImpl.getInstance(this.context).clearPush();
                    }
                }
            }
            if (packageInfo == null) {
                LogUtil.debug(tag, logPrefix + pushCommand + StringDecryptor._se_v1("").intern());
                return;
            }
            String packageName = packageInfo.getPackageName();
            if (packageInfo.isDisabled()) {
                try {
                    // The cast fails for commands that are not a ClientRequestCommand; the catch
                    // prints the exception, so the ping is still sent.
                    PushClient.getInstance().reportResult(((ClientRequestCommand) pushCommand).getAlias(), 1004);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A disabled package receives a ping command in place of the original one.
                pushCommand = new PingCommand();
                LogUtil.debug(tag, logPrefix + pushCommand + StringDecryptor._se_v1("").intern());
            }
            // Sends either the original command or the ping, addressed to the package name read
            // before the swap.
            IntentLauncher.sendActionIntent(this.context, packageName, pushCommand);
        }
    }
}
