/*
 * Glide resource encoder that writes a FileResource's raw data to the target file and reports
 * SOURCE as its encode strategy.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.H33dc6ddd;

import com.bumptech.glide.load.EncodeStrategy;

import java.io.File;
import java.io.IOException;

public class FileEncoder implements ResourceEncoder<FileResource> {

    @Override
    public EncodeStrategy getEncodeStrategy(EncodeOptions options) {
        return EncodeStrategy.SOURCE;
    }

    @Override
    public boolean encode(Resource<FileResource> data, File file,
                        EncodeOptions options) {
        FileResource source = data.get();
        boolean success;
        try {
            // Any IOException becomes a false return and never propagates. The warning is logged
            // only when the tag is loggable at WARN.
            FileUtils.writeToFile(source.getData(), file);
            success = true;
        } catch (IOException e) {
            String tag = H33dc6ddd._se_v1("").intern();
            if (Log.isLoggable(tag, Log.WARN)) {
                Log.w(tag, H33dc6ddd._se_v1("").intern(), e);
            }
            success = false;
        }
        return success;
    }
}
