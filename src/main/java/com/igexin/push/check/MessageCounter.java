/*
 * Returns how many rows a fixed query through IdManager's shared database operator yields, 0 when
 * the cursor is null or the query throws. The cursor is closed on both paths, in the error path
 * even if logging throws.
 */
package com.igexin.push.check;

import android.database.Cursor;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.log.LogHelper;
import com.igexin.push.core.IdManager;

public final class MessageCounter {
   private static final String emptyValue = "";

   public static int countRecords() {
      Cursor cursor = null;
      int count;

      try {
         // No projection, selection or arguments, so every row of the named table is counted.
         cursor = IdManager.Holder.getInstance().dbOperator.query(StringDecryptor.decrypt("").intern(), (String[]) null, (String[]) null, (String) null);
         if(cursor == null) {
            return 0;
         }
         count = cursor.getCount();
      } catch (Throwable throwable) {
         try {
            LogHelper.log(StringDecryptor.decrypt("").intern());
         } finally {
            if(cursor != null) {
               cursor.close();
            }
         }

         return 0;
      }

      cursor.close();
      return count;
   }
}
