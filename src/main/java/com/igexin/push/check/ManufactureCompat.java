/*
 * Checks by reflection whether device-maker push channels are usable. isManufacturePushAvailable
 * calls a static, Context-taking method on ManufacturePushManager, and on any reflection failure
 * builds a manager, calls a no-argument method, logs that value and returns false.
 * isSupportedByClassName builds a class name from a prefix, the manufacturer text and a suffix,
 * constructs it with the context, also sets a context field, and returns its no-argument boolean
 * method's result, or false on any failure.
 */
package com.igexin.push.check;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.assist.control.stp.ManufacturePushManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ManufactureCompat {
   private static final String emptyValue = "";

   public static boolean isManufacturePushAvailable(Context context) {
      String logTest = StringDecryptor.decrypt("").intern();
      String logTag = StringDecryptor.decrypt("").intern();
      try {
         String strPush = ManufacturePushManager.TAG;
         String methodName = StringDecryptor.decrypt("").intern();
         Method declaredMethod = ManufacturePushManager.class.getDeclaredMethod(methodName, Context.class);
         declaredMethod.setAccessible(true);
         // Static method, so invoke takes null as the target; setAccessible allows calling it even
         // when private.
         boolean available = (boolean) declaredMethod.invoke(null, context);
         Log.i(logTag, logTest + available);
         return available;
      } catch (Exception exception) {
         // Fall back to calling the instance method on a new manager
         try {
            String strPush2 = ManufacturePushManager.TAG;
            Object object = ManufacturePushManager.class.getConstructor(Context.class).newInstance(context);
            Method declaredMethod2 = ManufacturePushManager.class.getDeclaredMethod(StringDecryptor.decrypt("").intern());
            declaredMethod2.setAccessible(true);
            // The fallback value is only logged; this path returns false whatever it reports.
            Log.i(logTag, logTest + ((Boolean) declaredMethod2.invoke(object)).booleanValue());
         } catch (Exception exception2) {
         }
         return false;
      }
   }

   public static boolean isSupportedByClassName(Context context, String manufacture) {
      // String.valueOf turns a null manufacturer into "null" for the log tag.
      String manufactureString = String.valueOf(manufacture);
      String logTest = StringDecryptor.decrypt("").intern() + manufactureString;
      boolean result = false;
      try {
         Class<?> aClass = Class.forName(StringDecryptor.decrypt("").intern() + manufacture + StringDecryptor.decrypt("").intern());
         Object object = aClass.getConstructor(Context.class).newInstance(context);
         Field ctxFld = aClass.getDeclaredField(StringDecryptor.decrypt("").intern());
         // Access is restored after the write so the field's accessibility flag ends as it began.
         boolean accessible = ctxFld.isAccessible();
         ctxFld.setAccessible(true);
         ctxFld.set(object, context);
         ctxFld.setAccessible(accessible);
         Method declaredMethod = aClass.getDeclaredMethod(StringDecryptor.decrypt("").intern());
         result = (boolean) declaredMethod.invoke(object);
         String messagePrefix = StringDecryptor.decrypt("").intern();
         Log.i(logTest, messagePrefix + manufacture + StringDecryptor.decrypt("").intern() + result);
      } catch (Throwable e) {
      }

      return result;
   }
}
