/*
 * Appends log messages to an encrypted file whose name joins the package name and the date taken
 * at construction. Static maps keyed by File hold one background Handler, one 128-bit symmetric
 * key and one 16-byte IV per file, so every instance writing the same file shares them, and all
 * writes to that file run in posting order on one thread. A key record (marker 0x00, IV, length,
 * key encrypted with a public key) is queued whenever any of the three entries for a file had to
 * be created, or when the file had to be recreated. Each message is then appended as marker 0x70,
 * key digest, length and ciphertext.
 */
package com.getui.gtc.base.log.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * SDK 运行日志处理组件, 写入文件
 */
public class FileLogDestination implements ILogDestination {
    /**
     * Nothing in this class removes entries, so each file's thread, key and IV stay for the life
     * of the process.
     */
    private static Map<File, SecretKey> keys = new ConcurrentHashMap<>();  //保存调试日志文件名和 KEY 的映射
    private static Map<File, Handler> handlers = new ConcurrentHashMap<>();  //保存调试日志文件名所使用的 Handler 的映射
    private static Map<File, IvParameterSpec> ivs = new ConcurrentHashMap<>();  //保存调试日志文件名和 IV 的映射

    public Context context;
    /**
     * May be replaced by log() with a fallback location; fileName stays the same.
     */
    public File file;
    public String fileName;

    /**
     * These three fields are per-instance copies, reloaded from the static maps on every log call.
     */
    private SecretKey secretKey;
    private IvParameterSpec iv;
    private Handler handler;

    public FileLogDestination(Context context) {
        this.context = context.getApplicationContext();
        // The date is fixed when the instance is built, so one instance keeps writing to the same
        // file however long it lives.
        this.fileName = context.getPackageName() + StringDecryptor._se_v1("").intern() + new SimpleDateFormat(StringDecryptor._se_v1("").intern(), Locale.getDefault()).format(new Date()) + StringDecryptor._se_v1("").intern();
        this.file = new File(GtcProvider.getSdcardPath() + StringDecryptor._se_v1("").intern(), fileName);
    }

    @Override
    public void log(int priority, String tag, String msg) {
        // Fallback order is the shared SDK storage path, then the external files dir, then the
        // internal files dir; only a failed create in the last one drops the message.
        if (!file.exists() || !file.canWrite()) {
            try {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } catch (Throwable ignore) {}

            if (!file.exists() || !file.canWrite()) {
                file = new File(context.getExternalFilesDir(null), fileName);
                try {
                    file.createNewFile();
                } catch (Throwable ignore) {}
            }

            if (!file.exists() || !file.canWrite()) {
                file = new File(context.getFilesDir(), fileName);
                try {
                    file.createNewFile();
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            }

            // A handler already registered for this file means it existed earlier and had to be
            // recreated, so a new key record is queued to give the fresh file the IV and key
            // needed to decrypt the messages after it.
            if ((handler = handlers.get(file)) != null) {
                writeKeyFile(file);
            }
        }
            // 拿不到对应的 handler 或获取密钥或 iv 为空
        if (((handler = handlers.get(file)) == null)|| (secretKey = keys.get(file)) == null || (iv = ivs.get(file)) == null) {
            // 对特定文件名的 handler 和 key 操作期间进行加锁
            synchronized (FileLogDestination.class) {
                // 为空则构建一个新的 HandlerThread 及 Handler 放入 handlers
                if ((handler = handlers.get(file)) == null) {
                    // One thread per distinct file; log and key writes for that file are
                    // serialized on it.
                    HandlerThread thread = new HandlerThread(StringDecryptor._se_v1("").intern());
                    thread.start();
                    handler = new Handler(thread.getLooper());
                    handlers.put(file, handler);
                }
                // 为空则生成新的密钥
                if ((secretKey = keys.get(file)) == null) {
                    try {
                        // If the algorithm is unavailable, no key is stored, and the map is
                        // checked again on the next call.
                        secretKey = CryptTools.generateKey(StringDecryptor._se_v1("").intern(), 128);
                        keys.put(file, secretKey);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }

                if ((iv = ivs.get(file)) == null) {
                    // 16 random bytes, the IV length that writeKeyFile writes before the encrypted
                    // key.
                    SecureRandom secureRandom = new SecureRandom();
                    byte[] bytes = secureRandom.generateSeed(16);
                    iv = new IvParameterSpec(bytes);
                    ivs.put(file, iv);
                }
            }
            /**
             * 通过公钥加密密钥并写入文件
             */
            writeKeyFile(file);
        }
        /**
         * 文件日志写入对称加密部分
         */
        final File logFile = file;
        // The file and message are captured in locals because the file field can be reassigned
        // before the task runs.
        final String message = msg;
        handler.post(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile rf = null;
                DataOutputStream os = null;
                FileLock lock = null;
                try {
                    rf = new RandomAccessFile(logFile, StringDecryptor._se_v1("").intern());
                    FileChannel channel = rf.getChannel();
                    // Blocks until an exclusive lock on the whole file is held, so writers in
                    // other processes sharing the file cannot interleave records.
                    lock = channel.lock();
                    if (lock != null && lock.isValid()) {
                        // Appends through a second stream while the lock is held on rf's channel.
                        os = new DataOutputStream(new FileOutputStream(logFile, true));
                        // 计算密钥的摘要
                        byte[] digest = CryptTools.digest(StringDecryptor._se_v1("").intern(), secretKey.getEncoded());
                        // 通过密钥加密
                        byte[] data2 = CryptTools.encrypt(StringDecryptor._se_v1("").intern(), secretKey, iv, message.getBytes());
                        int len = data2.length;
                        // Record layout: marker 0x70, digest of the raw key bytes so a reader can
                        // match the message to its key record, a 4-byte big-endian ciphertext
                        // length, then the ciphertext.
                        os.write(0x70);
                        os.write(digest);
                        os.writeInt(len);
                        os.write(data2);
                    }
                } catch (Throwable e) {
                    // On any failure the message is printed to standard output in plain text
                    // instead.
                    System.out.println(StringDecryptor._se_v1("").intern() + message);
                    e.printStackTrace();
                } finally {
                    // The stream is flushed and closed before the lock is released, so another
                    // process gets the lock only after this record is written out.
                    if (os != null) {
                        try {
                            os.flush();
                            os.close();
                        } catch (IOException ignore) {}
                    }
                    if (lock != null && lock.isValid()) {
                        try {
                            lock.release();
                        } catch (IOException ignore) {}
                    }
                    if (rf != null) {
                        try {
                            rf.close();
                        } catch (IOException ignore) {}
                    }
                }
            }
        });
    }

    /**
     * Runs on the same handler as message writes, so the key record lands before any message
     * posted after it. secretKey and iv are read when the task runs, not when it is posted.
     */
    private void writeKeyFile(final File f) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile rf = null;
                DataOutputStream os = null;
                FileLock lock = null;
                try {
                    rf = new RandomAccessFile(f, StringDecryptor._se_v1("").intern());
                    FileChannel channel = rf.getChannel();
                    lock = channel.lock();
                    if (lock != null && lock.isValid()) {
                        os = new DataOutputStream(new FileOutputStream(f, true));
                        PublicKey pk = CryptTools.parsePublicKey(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                        byte[] keyBytes = CryptTools.encrypt(StringDecryptor._se_v1("").intern(), pk, secretKey.getEncoded());
                        int len = keyBytes.length;
                        // Layout: marker 0x00, raw IV bytes, a 4-byte big-endian length, then the
                        // symmetric key encrypted with the embedded public key.
                        os.write(0x00);
                        os.write(iv.getIV());
                        os.writeInt(len);
                        os.write(keyBytes);
                    }
                } catch (Throwable e) {
                    System.out.println(StringDecryptor._se_v1("").intern());
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.flush();
                            os.close();
                        } catch (IOException ignore) {}
                    }
                    if (lock != null && lock.isValid()) {
                        try {
                            lock.release();
                        } catch (IOException ignore) {}
                    }
                    if (rf != null) {
                        try {
                            rf.close();
                        } catch (IOException ignore) {}
                    }
                }
            }
        });
    }
}
