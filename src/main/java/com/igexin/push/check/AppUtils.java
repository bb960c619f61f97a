/*
 * Helpers for app and device checks, in which findServiceForClass, isRooted and updateBadgeCount
 * each catch their own failures and report them through the return value instead of throwing.
 * findServiceForClass reads the app's declared services from a PackageInfo cached in a static
 * field on first use, then loads each service class and walks its superclass chain. isRooted runs
 * two shell probes through runShellCommand and keeps the answer in a volatile field.
 * updateBadgeCount keeps a running badge count in PreferenceStore and sends it, with the package
 * and launcher activity, to a content provider.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.user.LogService;
import com.igexin.push.core.PushConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class AppUtils {
   private static final String emptyValue = "";
   private static final String defaultValue = "";
   /**
    * Null until isRooted first completes without error, then holds its answer; volatile so other
    * threads see it, though two threads can both run the probes before either stores.
    */
   private static volatile Boolean cachedRootResult = null;
   /**
    * Filled from the first context passed to findServiceForClass and reused for every later call;
    * flag 4 asks the package manager for the services list read below.
    */
   private static PackageInfo packageInfo;

   // Returns the first declared service whose class extends serviceClass within five superclass levels
   public static Pair<ServiceInfo, Class> findServiceForClass(Context context, Class serviceClass) {
      try {
         if(packageInfo == null) {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 4);
         }

         ServiceInfo[] servicesArray = packageInfo.services;
         if(servicesArray != null && servicesArray.length > 0) {
            ServiceInfo[] serviceInfoArray = servicesArray;
            int arrayLength = servicesArray.length;

            int arrayIter;

            for(arrayIter = 0; arrayIter < arrayLength; ++arrayIter) {
               ServiceInfo currentService = serviceInfoArray[arrayIter];

               try {
                  boolean bFound = false;
                  Class<?> currentServiceClass = Class.forName(currentService.name);
                  if(currentServiceClass != serviceClass) {
                     Class<?> ancestor = currentServiceClass;
                     // Five comparisons at most, the service class itself and then up to four
                     // ancestors; e.g. for C extends B extends A with serviceClass A, C and B fail
                     // and A matches on the third pass.
                     for(int iLevel = 5; ancestor != null && iLevel > 0; --iLevel) {
                        if(ancestor == serviceClass) {
                           bFound = true;
                           break;
                        }

                        // Reaching the top of the hierarchy ends the walk as not found.
                        if(ancestor.getSuperclass() != null) {
                           ancestor = ancestor.getSuperclass();
                        } else {
                           bFound = false;
                           break;
                        }
                     }
                  }

                  if(bFound) {
                     return Pair.create(currentService, currentServiceClass);
                  }
               } catch (Throwable serviceCheckError) {
                  ;
               }
            }
         }
      } catch (Throwable serviceError) {
         LogService.getInstance()
                 .log(new StringBuilder(StringDecryptor.decrypt("").intern())
                         .append(serviceError.toString()).toString());
      }

      // Both halves are null when nothing matches or the package lookup fails, so callers must
      // test the pair's contents, not the pair.
      return Pair.create(null, null);
   }

   /**
    * Resolves the app's launch intent to activities and returns the first one's class name, or ""
    * when none resolve or any step throws.
    */
   private static String getLauncherActivityName(Context context) {
      try {
         Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
         List<ResolveInfo> result = context.getPackageManager().queryIntentActivities(intent, 0);
         if(result != null && result.size() > 0) {
            return result.get(0).activityInfo.name;
         }
      } catch (Throwable throwable) {
         ;
      }

      return "";
   }

   /**
    * Runs a fixed prefix plus cmd and returns only the first line of standard output, null when
    * exec fails or nothing is printed; the process is not waited on.
    */
   private static String runShellCommand(String cmd) {
      BufferedReader reader = null;

      String line = null;

      try {
         String prefix = StringDecryptor.decrypt("").intern();
         Process process = Runtime.getRuntime().exec(prefix.concat(String.valueOf(cmd)));
         reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
         line = reader.readLine();
      } catch (Exception exception) {
         return null;
      } finally {
         if(reader != null) {
            try {
               reader.close();
            } catch (IOException ioException) {
            }
         }

      }

      return line;
   }

   public static boolean isRooted() {

      boolean bRoot = false;
      try {
         // A cached answer skips both shell probes; a run that throws stores nothing, so the next
         // call probes again.
         if(cachedRootResult != null) {
            return cachedRootResult;
         }

         String result = runShellCommand(StringDecryptor.decrypt("").intern());
         String test = runShellCommand(StringDecryptor.decrypt("").intern());
         String manufacturer = PushConfig.manufacturer;
         String flaggedManufacturer = StringDecryptor.decrypt("").intern();
         // False only when the manufacturer differs from the flagged value and both probes printed
         // nothing; any output from either probe, or the flagged manufacturer, yields true.
         if(!flaggedManufacturer.equalsIgnoreCase(manufacturer) &&
                 TextUtils.isEmpty(result) &&
                 TextUtils.isEmpty(test)) {
            bRoot = false;
         } else {
            bRoot = true;
         }
         cachedRootResult = bRoot;
      } catch (Throwable throwable) {
         ;
      }
      return bRoot;
   }

   /**
    * Synchronized so the read, add and store of the badge count cannot interleave between threads.
    * Only two manufacturer values are handled; for any other, or with no context, it returns
    * false.
    */
   public static synchronized boolean updateBadgeCount(int delta, boolean reset) {
      try {
         if(PushConfig.context == null) {
            return false;
         }

         String manufacturer = PushConfig.manufacturer;
         if(StringDecryptor.decrypt("").intern().equalsIgnoreCase(manufacturer) || StringDecryptor.decrypt("").intern().equalsIgnoreCase(manufacturer)) {
            int currentCount = (Integer) PreferenceStore.get(PushConfig.context, StringDecryptor.decrypt("").intern(), 0);
            // With reset the stored count becomes delta; otherwise delta is added, e.g. stored 3
            // and delta 2 gives 5, while reset gives 2.
            if(!reset) {
               delta += currentCount;
            }

            PreferenceStore.put(PushConfig.context, StringDecryptor.decrypt("").intern(), delta);
            Bundle bun = new Bundle();
            String packageKey = StringDecryptor.decrypt("").intern();
            bun.putString(packageKey, PushConfig.packageName);
            String activityKey = StringDecryptor.decrypt("").intern();
            bun.putString(activityKey, getLauncherActivityName(PushConfig.context));
            String countKey = StringDecryptor.decrypt("").intern();
            bun.putInt(countKey, delta);
            String baseUri = StringDecryptor.decrypt("").intern();
            // The count is saved before the provider call, so a failing call returns false yet
            // leaves the new count stored.
            PushConfig.context.getContentResolver().call(Uri.parse(baseUri), StringDecryptor.decrypt("").intern(), null, bun);
            return true;
         }
      } catch (Throwable throwable) {
         ;
      }

      return false;
   }

   // Only the first five arguments are checked
   public static boolean anyEmpty(String... args) {
      // Zero arguments return false, and anyEmpty("a","b","c","d","e","") also returns false
      // because the sixth value is never read.
      for (int i = 0; i < 5 && i < args.length; ++i) {
         if(TextUtils.isEmpty(args[i])) {
            return true;
         }
      }

      return false;
   }
}
