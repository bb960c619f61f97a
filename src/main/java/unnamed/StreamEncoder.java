/*
 * Copies an InputStream into a file through a 64 KiB byte array borrowed from a shared pool. It
 * returns true only when the copy loop finishes and the file stream closes without an IOException.
 * An IO failure is logged at debug level when that level is enabled and is reported as false.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the given {@link InputStream} to the given {@link File}.
 */
public class StreamEncoder implements Encoder<InputStream> {
    public final ArrayPool byteArrayPool;
    public StreamEncoder(ArrayPool byteArrayPool) {
        this.byteArrayPool = byteArrayPool;
    }
    @Override
    public boolean encode(InputStream data, File file,
                          EncodeOptions options) {
        String tag = StringDecryptor._se_v1("").intern();
        byte[] buffer = byteArrayPool.get(65536, byte[].class);
        boolean success = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int lengthRead;
            // read returns -1 at the end of the stream, and each pass writes only the lengthRead
            // bytes actually filled.
            while ((lengthRead = data.read(buffer)) != -1) {
                os.write(buffer, 0, lengthRead);
            }
            // Closing inside the try makes a failed flush or close count as failure. The close in
            // finally matters when an exception skipped this one.
            os.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable(tag, Log.DEBUG)) {
                Log.d(tag, StringDecryptor._se_v1("").intern(), e);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            // The buffer goes back to the pool on success and on failure alike. The input stream
            // is left open for the caller.
            byteArrayPool.put(buffer);
        }
        return success;
    }
}
