/*
 * Handles a push command that carries two ints by setting the enabled state of this app's own push
 * service and broadcast receiver through PackageManager. Each component is found by querying an
 * intent limited to the app's package and taking the first match. Its state is written only if it
 * differs from the target. The service is handled first, then the receiver, and a receiver state
 * of 2 also triggers an SdkManager refresh. Nothing happens when the app itself is the push
 * package.
 */
package com.vivo.push.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.PushTask;
import com.vivo.push.command.IntPairCommand;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.LogUtil;

import java.util.List;

final class ComponentSwitchTask extends PushTask
{
  public ComponentSwitchTask(PushCommand command)
  {
    super(command);
  }

  /**
   * Enables the first service in this package that matches the intent. Returns true only when this
   * call wrote a state change, and false when the service was already enabled or no service
   * matched.
   */
  public static boolean enableService(Context context)
  {
    Intent intent = new Intent(StringDecryptor._se_v1("").intern());
    // Restricting the intent to the app's own package keeps the query from resolving components of
    // other apps.
    intent.setPackage(context.getPackageName());
    // 576 also matches disabled components
    List services = context.getPackageManager().queryIntentServices(intent, 576);
    String tag = StringDecryptor._se_v1("").intern();
    // A null or empty result means no matching service is declared, which is logged as an error
    // and reported as false.
    if ((services != null) && (services.size() > 0))
    {
      PackageManager packageManager = context.getPackageManager();
      // Only the first match is used, so if several services match the intent the others are left
      // untouched.
      ComponentName componentName = new ComponentName(context, ((ResolveInfo)services.get(0)).serviceInfo.name);
      // Writing only on a difference avoids a redundant PackageManager call. For example, a
      // service in the default or disabled state gets enabled and the method returns true, while
      // an already enabled one returns false.
      if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
      {
        // DONT_KILL_APP applies the change without the system stopping this app's process, which
        // is the process running this code.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        LogUtil.d(tag, StringDecryptor._se_v1("").intern());
        return true;
      }
      LogUtil.d(tag, StringDecryptor._se_v1("").intern());
      return false;
    }
    LogUtil.error(tag, StringDecryptor._se_v1("").intern());
    return false;
  }

  /**
   * Mirrors enableService with the disabled state as the target. Returns true only when this call
   * switched the service to disabled.
   */
  public static boolean disableService(Context context)
  {
    Intent intent = new Intent(StringDecryptor._se_v1("").intern());
    intent.setPackage(context.getPackageName());
    List services = context.getPackageManager().queryIntentServices(intent, 576);
    String tag = StringDecryptor._se_v1("").intern();
    if ((services != null) && (services.size() > 0))
    {
      PackageManager packageManager = context.getPackageManager();
      ComponentName componentName = new ComponentName(context, ((ResolveInfo)services.get(0)).serviceInfo.name);
      if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
      {
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        LogUtil.d(tag, StringDecryptor._se_v1("").intern());
        return true;
      }
      LogUtil.d(tag, StringDecryptor._se_v1("").intern());
      return false;
    }
    LogUtil.error(tag, StringDecryptor._se_v1("").intern());
    return false;
  }

  /**
   * Returns the broadcast receivers in this package that match a first action, or a second action
   * if the first finds none. Query exceptions are swallowed, so the result may be null or empty,
   * and callers check for both.
   */
  private static List<ResolveInfo> queryReceivers(Context context)
  {
    Intent intent = new Intent(StringDecryptor._se_v1("").intern());
    intent.setPackage(context.getPackageName());
    List receivers = null;
    try
    {
      receivers = context.getPackageManager().queryBroadcastReceivers(intent, 576);
    }
    catch (Exception ignored)
    {
    }
    // Fall back to a second action when the first one finds no receiver
    if ((receivers == null) || (receivers.size() <= 0))
    {
      Intent fallbackIntent = new Intent(StringDecryptor._se_v1("").intern());
      fallbackIntent.setPackage(context.getPackageName());
      try
      {
        receivers = context.getPackageManager().queryBroadcastReceivers(fallbackIntent, 576);
      }
      catch (Exception ignored)
      {
      }
    }
    return receivers;
  }

  // Applies the requested enabled states to the push service and the broadcast receiver
  @Override
  public final void execute(PushCommand command)
  {
    // When this app is itself the push package the task does nothing, so the push package's own
    // components are never switched here.
    String pushPackage = AppUtils.getPushPackageName(this.context);
    if (this.context.getPackageName().equals(pushPackage))
      return;
    // The cast assumes the command is an IntPairCommand; any other type throws ClassCastException.
    IntPairCommand switchCommand = (IntPairCommand)command;
    int serviceState = switchCommand.getServiceState();
    int receiverState = switchCommand.getReceiverState();
    String message = StringDecryptor._se_v1("").intern() + serviceState + StringDecryptor._se_v1("").intern() + receiverState;
    String tag = StringDecryptor._se_v1("").intern();
    LogUtil.d(tag, message);
    // Shared log text for a component that is already in the default state, used by both the
    // service branch and the receiver branch.
    String unchangedMessage = StringDecryptor._se_v1("").intern();
    // Service state codes: 2 disables, 1 enables, and 0 resets to the manifest default. Any other
    // value leaves the service as it is and moves on to the receiver. The boolean results of the
    // helpers are not used.
    if (serviceState == 2)
    {
      disableService(this.context);
    }
    else if (serviceState == 1)
    {
      enableService(this.context);
    }
    else if (serviceState == 0)
    {
      // The default case follows the same steps as enableService and disableService (query, first
      // match, compare before write), with COMPONENT_ENABLED_STATE_DEFAULT as the target.
      Context serviceContext = this.context;
      Intent intent = new Intent(StringDecryptor._se_v1("").intern());
      intent.setPackage(serviceContext.getPackageName());
      List services = serviceContext.getPackageManager().queryIntentServices(intent, 576);
      if ((services != null) && (services.size() > 0))
      {
        PackageManager packageManager = serviceContext.getPackageManager();
        ComponentName componentName = new ComponentName(serviceContext, ((ResolveInfo)services.get(0)).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
        {
          packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
          LogUtil.d(tag, StringDecryptor._se_v1("").intern());
        }
        else
        {
          LogUtil.d(tag, unchangedMessage);
        }
      }
      else
      {
        LogUtil.error(tag, StringDecryptor._se_v1("").intern());
      }
    }
    // The receiver state uses the same codes as the service state. Each receiver branch ends the
    // method, so only one of them runs.
    if (receiverState == 2)
    {
      Context receiverContext = this.context;
      List receivers = queryReceivers(receiverContext);
      if ((receivers != null) && (receivers.size() > 0))
      {
        // For receivers the class name sits in activityInfo rather than serviceInfo. An empty name
        // is logged and no state is written.
        String className = ((ResolveInfo)receivers.get(0)).activityInfo.name;
        String resultMessage;
        if (TextUtils.isEmpty(className))
        {
          resultMessage = StringDecryptor._se_v1("").intern();
        }
        else
        {
          PackageManager packageManager = receiverContext.getPackageManager();
          ComponentName componentName = new ComponentName(receiverContext, className);
          if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
          {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            resultMessage = StringDecryptor._se_v1("").intern();
          }
          else
          {
            resultMessage = StringDecryptor._se_v1("").intern();
          }
        }
        LogUtil.d(tag, resultMessage);
      }
      else
      {
        LogUtil.error(tag, StringDecryptor._se_v1("").intern());
      }
      // The refresh runs after the disable branch whether or not a receiver was found or changed.
      // The enable and default branches return without it.
      com.vivo.push.sdk.SdkManager.getInstance().refresh();
      return;
    }
    // Enable branch: a named receiver that was found is set to enabled unless it already is, and
    // every path returns.
    if (receiverState == 1)
    {
      Context receiverContext = this.context;
      List receivers = queryReceivers(receiverContext);
      if ((receivers != null) && (receivers.size() > 0))
      {
        String className = ((ResolveInfo)receivers.get(0)).activityInfo.name;
        if (TextUtils.isEmpty(className))
        {
          LogUtil.d(tag, StringDecryptor._se_v1("").intern());
          return;
        }
        PackageManager packageManager = receiverContext.getPackageManager();
        ComponentName componentName = new ComponentName(receiverContext, className);
        if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
        {
          packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
          LogUtil.d(tag, StringDecryptor._se_v1("").intern());
          return;
        }
        LogUtil.d(tag, StringDecryptor._se_v1("").intern());
        return;
      }
      LogUtil.error(tag, StringDecryptor._se_v1("").intern());
      return;
    }
    // Default branch: resets the receiver to its manifest state if it is in any other state.
    // Values other than 0, 1 and 2 reach the end with no receiver change.
    if (receiverState == 0)
    {
      Context receiverContext = this.context;
      List receivers = queryReceivers(receiverContext);
      if ((receivers != null) && (receivers.size() > 0))
      {
        String className = ((ResolveInfo)receivers.get(0)).activityInfo.name;
        if (TextUtils.isEmpty(className))
        {
          LogUtil.d(tag, StringDecryptor._se_v1("").intern());
          return;
        }
        PackageManager packageManager = receiverContext.getPackageManager();
        ComponentName componentName = new ComponentName(receiverContext, className);
        if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
        {
          packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
          LogUtil.d(tag, StringDecryptor._se_v1("").intern());
          return;
        }
        LogUtil.d(tag, unchangedMessage);
      }
      else
      {
        LogUtil.error(tag, StringDecryptor._se_v1("").intern());
      }
    }
  }
}
