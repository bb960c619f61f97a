/*
 * File helpers: one makes sure the parent directory of a path exists, the other writes a byte
 * array to a file.
 */
package unnamed;

import apkmanager.stringen.v1.H33dc6ddd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {
    public static final void createParentDirs(String str) {
        Preconditions.checkNotNull(str, H33dc6ddd._se_v1("").intern());
        File file = new File(str);
        File parentFile = file.getParentFile();
        Preconditions.checkNotNull(parentFile);
        // mkdirs also creates every missing ancestor directory.
        if (!parentFile.exists()) {
            File parentFile2 = file.getParentFile();
            Preconditions.checkNotNull(parentFile2);
            parentFile2.mkdirs();
        }
    }

    public static void writeToFile(byte[] data, File file) throws IOException {
        // try-with-resources closes the stream even when write throws; an existing file is
        // truncated before writing.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
