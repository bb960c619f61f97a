/*
 * Helpers that close streams and delete files without throwing. A failed close or delete is logged
 * at error level and then ignored, and a null argument does nothing.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.H33dc6ddd;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils2 {
  public static void closeQuietly(final Closeable stream) {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        Log.e(H33dc6ddd._se_v1("").intern(), H33dc6ddd._se_v1("").intern());
      }
    }
  }

  public static void closeInputStream(final InputStream inputStream) {
    closeQuietly(inputStream);
  }

  public static void closeOutputStream(final OutputStream outputStream) {
    closeQuietly(outputStream);
  }

  public static void deleteFile(final File file) {
    // A file that does not exist is skipped, so only a failed delete of an existing file is
    // logged.
    if (file != null && file.exists() && !file.delete()) {
      Log.e(H33dc6ddd._se_v1("").intern(), H33dc6ddd._se_v1("").intern());
    }
  }
}
