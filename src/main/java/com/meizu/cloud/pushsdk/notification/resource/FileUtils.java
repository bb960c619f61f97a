/*
 * Static helpers that copy a directory tree, delete single files or whole trees, and list the
 * entries of a directory whose names carry a timestamp older than a given one. Tree deletion
 * recurses through deleteFile and deleteDirectory, which both refuse an empty path or one
 * containing a decrypted marker string. Copying recurses into itself for each subdirectory.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {
  /**
   * Creates dest first so the output streams below have a parent directory. Each regular file is
   * copied in 5 KB chunks and each subdirectory is copied by recursion. Any exception ends the
   * whole copy and is only printed.
   */
  public static void copyDirectory(final String source, final String dest) {
    try {
      new File(dest).mkdirs();
      File src = null;
      for (String name : new File(source).list()) {
        // Both branches give the same child path whether or not source ends with the separator,
        // e.g. "a/" + "b" and "a" + "/" + "b" both give "a/b".
        if (source.endsWith(File.separator)) {
          src = new File(source + name);
        } else {
          src = new File(source + File.separator + name);
        }
        final String separator = StringDecryptor.decrypt("").intern();
        if (src.isFile()) {
          FileInputStream fis = new FileInputStream(src);
          FileOutputStream fos = new FileOutputStream(dest + separator + src.getName());
          byte[] buf = new byte[5 * 1024];
          int i = 0;
          // read returns -1 at end of stream, and only the i bytes actually read are written, so a
          // short last chunk is not padded.
          while ((i = fis.read(buf)) != -1) {
            fos.write(buf, 0, i);
          }
          fos.flush();
          fos.close();
          fis.close();
        } else if (src.isDirectory()) {
          copyDirectory(source + separator + name, dest + separator + name);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true only when the path names an existing regular file that was removed; a directory,
   * an empty path or a path containing the decrypted string gives false without touching the disk.
   */
  public static boolean deleteFile(String path) {
    if (TextUtils.isEmpty(path) || path.contains(StringDecryptor.decrypt("").intern())) {
      return false;
    }
    File file = new File(path);
    if (file.isFile() && file.exists()) {
      return file.delete();
    }
    return false;
  }

  /**
   * Depth-first: every child is removed before the directory itself, and the loop stops at the
   * first child that fails, leaving the directory in place and returning false.
   */
  public static boolean deleteDirectory(String filePath) {
    if (TextUtils.isEmpty(filePath) || filePath.contains(StringDecryptor.decrypt("").intern())) {
      return false;
    }
    boolean flag;
    if (!filePath.endsWith(File.separator)) {
      filePath = filePath + File.separator;
    }
    File dirFile = new File(filePath);
    if (!dirFile.exists() || !dirFile.isDirectory()) {
      return false;
    }
    flag = true;
    File[] files = dirFile.listFiles();
    for (int i = 0; i < files.length; i++) {
      if (files[i].isFile()) {
        flag = deleteFile(files[i].getAbsolutePath());
        if (!flag) break;
      } else {
        flag = deleteDirectory(files[i].getAbsolutePath());
        if (!flag) break;
      }
    }
    if (!flag) return false;

    if (dirFile.delete()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Keeps an entry when timestamp is numerically greater than the second part of its name after
   * splitting on a decrypted delimiter: for timestamp 200, a part of 150 is kept and 250 is
   * dropped. A path that is not a directory yields the empty array.
   */
  public static File[] listFilesAfter(String path, final String timestamp) {
    final File[] files = new File[0];
    File file = new File(path);
    return file.isDirectory()
        ? file.listFiles(new FileFilter() {
              @Override
              public boolean accept(File pathname) {
                String name = pathname.getName();
                String[] splits = name.split(StringDecryptor.decrypt("").intern());
                // unparsable or missing timestamps are accepted
                boolean accept = true;
                // A name without a second part, or a non-numeric part or timestamp, throws here,
                // is logged and falls through with accept still true.
                try {
                  String ts = splits[1];
                  accept = Long.valueOf(timestamp) > Long.valueOf(ts);
                } catch (Exception e) {
                  DebugLogger.e(StringDecryptor.decrypt("").intern(),
                      StringDecryptor.decrypt("").intern() + e.getMessage());
                }
                return accept;
              }
            })
        : files;
  }
}
