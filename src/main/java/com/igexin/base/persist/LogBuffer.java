/*
 * Holds log lines in memory until CacheFlusher writes them to an encrypted file. Each instance
 * adds itself to the shared flusher when it is built, and the flusher reads its public fields to
 * decide when and where to write; a date part of the path is filled in at each flush.
 */
package com.igexin.base.persist;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecryptor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogBuffer implements Logger {
   /**
    * Thread-safe list, because log adds from any thread while the flusher removes from the front.
    */
   public final List<String> buffer = new CopyOnWriteArrayList<>();
   private final Pattern datePattern = Pattern.compile(StringDecryptor.decrypt("").intern());
   private final AtomicBoolean enabled = new AtomicBoolean(true);
   public String filePath;
   public long intervalMillis = 30000L;
   public String key;
   /**
    * In elapsedRealtime milliseconds; set at construction, so the first interval-based flush is
    * due intervalMillis after the buffer is created.
    */
   public long lastFlushTime;
   public int maxBufferSize = 10;

   public LogBuffer() {
      this.lastFlushTime = SystemClock.elapsedRealtime();
      CacheFlusher flusher = CacheFlusher.getInstance();
      if (!flusher.caches.contains(this)) {
         flusher.caches.add(this);
      }
   }

   /**
    * Replaces the first match of a fixed pattern with the current date, formatted by the pattern's
    * second capture group; a path without a match, or with an invalid format, comes back
    * unchanged.
    */
   public final String applyDatePattern(String path) {
      try {
         Matcher matcher = this.datePattern.matcher(path);
         if (matcher.find()) {
            SimpleDateFormat format = new SimpleDateFormat(matcher.group(2));
            path = path.replaceFirst(StringDecryptor.decrypt("").intern(), format.format(new Date()));
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

      return path;
   }

   @Override
   public final void enableLog(boolean enable) {
      this.enabled.set(enable);
   }

   @Override
   public final boolean isEnabled() {
      return this.enabled.get();
   }

   @Override
   public final void log(String message) {
      // A disabled buffer drops messages instead of queuing them; lines already buffered stay, but
      // they are not flushed until logging is enabled again.
      if (this.isEnabled()) {
         this.buffer.add(message);
      }
   }
}
