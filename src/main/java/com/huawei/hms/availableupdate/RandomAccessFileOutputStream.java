/*
 * Lets OutputStream code write into a RandomAccessFile at any position. The constructor opens the
 * file and sets its length to size, seek moves the write position, and each write lands at the
 * current position.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.H33dc6ddd;

import com.huawei.hms.support.log.HMSLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import unnamed.IoUtils2;

public class RandomAccessFileOutputStream extends OutputStream {
    public RandomAccessFile file;
    public RandomAccessFileOutputStream(File f, int size) {
        String file0 = H33dc6ddd._se_v1("")
            .intern();
        String file1 = H33dc6ddd._se_v1("")
            .intern();
        try {
            file = new RandomAccessFile(f, H33dc6ddd._se_v1("").intern());
            // Presizing lets segments be written out of order; for example, with size 1000, a
            // caller can seek(600) and write before bytes 0 to 599 exist.
            file.setLength(size);
        } catch (FileNotFoundException e) {
            // Opening failed, so file stays null and seek, write and close silently do nothing.
            HMSLog.e(file1, file0);
        } catch (IOException e) {
            IoUtils2.closeQuietly(file);
            HMSLog.e(file1, file0);
        }
    }

    public void seek(long pos) throws IOException {
        if (null != file) {
            file.seek(pos);
        }
    }

    @Override
    public void close() throws IOException {
        if (null != file) {
            file.close();
        }
    }

    @Override
    public void write(int byteCount) throws IOException {
        // Only the low 8 bits of the int argument are written, so 0x1FF is stored as the byte
        // 0xFF.
        byte[] dat = new byte[1];
        dat[0] = (byte) byteCount;
        write(dat, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        if (null != file) {
            file.write(buffer, offset, length);
        }
    }

}
