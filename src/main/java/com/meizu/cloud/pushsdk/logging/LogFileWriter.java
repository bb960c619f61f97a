/*
 * Writes encoded log lines to a date-named file in a given directory and prunes older files. A
 * caller opens with a directory, writes any number of entries, then closes. Writes do nothing
 * while no writer is open. Creating a new file triggers deletion of all but the seven most
 * recently modified matching files.
 */
package com.meizu.cloud.pushsdk.logging;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

class LogFileWriter {
    private BufferedWriter writer;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecryptor.decrypt("").intern());
    private final LogEncoder encoder = new LogEncoder(StringDecryptor.decrypt("").intern());

    /**
     * Orders newer files first: first modified at 2000 and second at 1000 gives difference 1000,
     * so -1 and first sorts ahead.
     */
    public class NewestFirstComparator implements Comparator {
        public int compareByModified(File first, File second) {
            long difference = first.lastModified() - second.lastModified();
            if (difference > 0) {
                return -1;
            }
            return difference == 0 ? 0 : 1;
        }

        @Override
        public int compare(Object first, Object second) {
            return compareByModified((File) first, (File) second);
        }
    }

    /**
     * Creates the directory if needed and throws IOException when it neither exists nor can be
     * made; the file is opened in append mode so later flushes extend it.
     */
    public void open(String logDirectory) throws IOException {
        File directory = new File(logDirectory);
        if (directory.exists() || directory.mkdirs()) {
            String date = dateFormat.format(new Date());
            File file = new File(logDirectory, new StringBuilder(String.valueOf(date)).append(StringDecryptor.decrypt("").intern()).toString());
            if (!file.exists()) {
                // Pruning runs only when a file is newly created, not on every open.
                if (file.createNewFile()) {
                    deleteOldFiles(directory);
                } else {
                    Log.e(StringDecryptor.decrypt("").intern(),
                            new StringBuilder(StringDecryptor.decrypt("").intern()).append(date)
                                    .append(StringDecryptor.decrypt("").intern()).toString());
                }
            }
            this.writer = new BufferedWriter(new FileWriter(file, true));
            return;
        }
        throw new IOException(new StringBuilder(StringDecryptor.decrypt("").intern()).append(logDirectory).append(StringDecryptor.decrypt("").intern()).toString());
    }

    public void write(String header, String tag, String message) throws IOException {
        if (this.writer != null) {
            // Header, tag, separator and message are joined, turned into bytes with the platform
            // default charset, encoded by LogEncoder, then followed by a line terminator string.
            this.writer.write(this.encoder.encode(new StringBuilder(header).append(tag).append(StringDecryptor.decrypt("").intern()).append(message).toString().getBytes()));
            this.writer.write(StringDecryptor.decrypt("").intern());
        }
    }

    public void close() throws IOException {
        if (this.writer != null) {
            // Flushing before close pushes buffered text to disk; resetting to null makes later
            // writes no-ops until the next open.
            this.writer.flush();
            this.writer.close();
            this.writer = null;
        }
    }

    // keeps the seven newest matching log files and deletes the rest
    public void deleteOldFiles(File logDirectory) {
        File[] files = logDirectory.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return file.getName()
                        .endsWith(StringDecryptor.decrypt("").intern());
            }
        });
        // Nothing is deleted until more than seven files match; after the newest-first sort
        // indices 0 to 6 survive, so with ten files indices 7, 8 and 9 are deleted.
        if (files != null && files.length > 7) {
            Arrays.sort(files, new NewestFirstComparator());
            for (int i = 7; i < files.length; i++) {
                files[i].delete();
            }
        }
    }
}
