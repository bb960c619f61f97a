/*
 * Writes buffered log lines from registered LogBuffer objects to files, encrypting them with a
 * symmetric key kept per file. A single shared instance runs on its own scheduled thread; run
 * picks the buffers that are due and flush drains each one. The first write to a file puts a
 * header at the start: the key encrypted under an embedded RSA public key, then a random 16-byte
 * IV, then the ciphertext. Later writes append and take the file's last 16 bytes as the IV. The
 * key is also kept in shared preferences, RC4-wrapped, under the MD5 of the file's absolute path,
 * so later flushes can reuse it.
 */
package com.igexin.base.persist;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.base.util.IOUtils;
import com.igexin.base.util.StringUtil;
import com.igexin.base.util.rc4.Rc4Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

final class CacheFlusher implements Runnable {
   /**
    * Created lazily by getInstance; building it also starts the flush schedule, so there is one
    * scheduler thread per process.
    */
   private static CacheFlusher instance;
   /**
    * Buffers add themselves here from the LogBuffer constructor; run walks this list on the
    * scheduler thread.
    */
   public final List<LogBuffer> caches;

   private CacheFlusher() {
      this.caches = new ArrayList<>();
      // The first run comes 5 seconds after construction, then 5 seconds after each run ends; the
      // executor is not kept, so nothing here can cancel it.
      Executors.newScheduledThreadPool(1).scheduleWithFixedDelay(this, 5L, 5L, TimeUnit.SECONDS);
   }

   /**
    * Synchronized so that concurrent first calls build only one instance and one scheduler.
    */
   public static synchronized CacheFlusher getInstance() {
      if (instance == null) {
         instance = new CacheFlusher();
      }
      return instance;
   }

   /**
    * Returns false when the file can't be created, opened, locked, written or released, and true
    * when the buffer was empty or the write finished.
    */
   private static boolean flush(LogBuffer logBuffer) {
      String charset = StringDecryptor.decrypt("").intern();
      String prefKey = StringDecryptor.decrypt("").intern();
      String prefName = StringDecryptor.decrypt("").intern();
      String storedKeyHex = "";

      File file;
      StringBuilder content;
      RandomAccessFile randomAccessFile;
      try {
         String path = logBuffer.applyDatePattern(logBuffer.filePath);
         file = new File(path);
         if (!file.exists()) {
            File parent = file.getParentFile();
            if (!parent.exists() && !parent.mkdirs()) {
               return false;
            }

            if (!file.createNewFile()) {
               return false;
            }
         }

         if (!file.isFile()) {
            return false;
         }

         content = new StringBuilder();
         List<String> buffer = logBuffer.buffer;
         // Drains the shared list from the front, so lines logged during the drain are either
         // taken now or left for the next flush; each line is followed by a fixed separator.
         while (buffer.size() > 0) {
            content.append(buffer.remove(0));
            content.append(StringDecryptor.decrypt("").intern());
         }

         // Nothing to write: the file may already have been created above, but no header or key is
         // produced.
         if (content.length() <= 0) {
            return true;
         }

         randomAccessFile = new RandomAccessFile(file, StringDecryptor.decrypt("").intern());
      } catch (Throwable e) {
         return false;
      }

      FileLock lock = null;
      boolean success;
      try {
         // The exclusive channel lock blocks until other holders release it, so headers and
         // appended blocks from different writers do not interleave.
         lock = randomAccessFile.getChannel().lock();
         if (lock != null && lock.isValid()) {
            String text = content.toString();
            String key = logBuffer.key;
            String fileHash = StringUtil.getMD5(file.getAbsolutePath());
            JSONObject keyStore = null;
            try {
               // A missing preference or entry throws JSONException, which leaves storedKeyHex
               // empty and treats the file as having no key; if parsing itself failed, keyStore
               // stays null.
               keyStore = new JSONObject(SharedPreferencesManager.get(prefName).getParam(prefKey, "").toString());
               storedKeyHex = keyStore.getString(fileHash);
            } catch (JSONException ignored) {
            }

            boolean noStoredKey = TextUtils.isEmpty(storedKeyHex);
            String defaultKey = StringDecryptor.decrypt("").intern();
            String algorithm = StringDecryptor.decrypt("").intern();
            byte[] rawKey;
            boolean newKey;
            if (noStoredKey) {
               // No key known for this file yet: generate one and start the file over
               KeyGenerator generator = KeyGenerator.getInstance(algorithm);
               generator.init(128);
               rawKey = generator.generateKey().getEncoded();
               // Old contents were encrypted with a key that is no longer known, so they are
               // discarded and the new header goes at offset 0.
               if (file.length() > 0L) {
                  randomAccessFile.setLength(0L);
               }
               newKey = true;
            } else {
               String wrapKey = TextUtils.isEmpty(key) ? defaultKey : key;
               // RC4 is symmetric, so applying it again with the same wrap key undoes the wrapping
               // done when the key was stored.
               rawKey = Rc4Util.crypt(StringUtil.hexStringToBytes(storedKeyHex), wrapKey.getBytes());
               newKey = false;
            }

            OutputStream stream = null;
            try {
               try {
                  SecretKeySpec keySpec = new SecretKeySpec(rawKey, algorithm);
                  byte[] iv = new byte[16];
                  if (randomAccessFile.length() != 0L) {
                     // A non-empty file shorter than 144 bytes can't hold a full header, so the
                     // write is abandoned by throwing, and flush returns false.
                     if (randomAccessFile.length() < 144L) {
                        throw new IllegalArgumentException(StringDecryptor.decrypt("").intern());
                     }

                     // Drop a trailing partial block, then continue the chain from the last block
                     long remainder = randomAccessFile.length() % 16L;
                     // Example: a 170-byte file has remainder 10 and is cut to 160 bytes, so bytes
                     // 144 to 159 become the IV; the read leaves the file pointer at the end,
                     // where the new ciphertext goes.
                     if (remainder < 16L && remainder > 0L) {
                        randomAccessFile.setLength(randomAccessFile.length() - remainder);
                     }
                     randomAccessFile.seek(randomAccessFile.length() - 16L);
                     randomAccessFile.read(iv);
                  } else {
                     // New file: header is the RSA-encrypted key followed by a random IV
                     String keyHex = StringUtil.bytesToHexString(keySpec.getEncoded());
                     String publicKeyBase64 = StringDecryptor.decrypt("").intern();
                     String rsaTransformation = StringDecryptor.decrypt("").intern();
                     byte[] publicKeyBytes = Base64.decode(publicKeyBase64, 0);
                     RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance(StringDecryptor.decrypt("").intern())
                           .generatePublic(new X509EncodedKeySpec(publicKeyBytes));
                     Cipher rsaCipher = Cipher.getInstance(rsaTransformation);
                     rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
                     randomAccessFile.write(rsaCipher.doFinal(keyHex.getBytes(charset)));
                     new SecureRandom().nextBytes(iv);
                     randomAccessFile.write(iv);
                  }

                  Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt("").intern());
                  cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
                  // The stream writes through the same descriptor, so it starts at the current
                  // file pointer, just after the header or the last block.
                  stream = new CipherOutputStream(new FileOutputStream(randomAccessFile.getFD()), cipher);
               } catch (Throwable e) {
                  // Encryption unavailable: write nothing rather than plain text
                  e.printStackTrace();
                  throw e;
               }

               stream.write(text.getBytes(charset));
            } catch (IOException e) {
               // An IOException while writing is only printed; the code then goes on to close the
               // stream and, for a new key, store that key.
               e.printStackTrace();
            } catch (Throwable e) {
               // Any other failure closes the stream and passes to the outer catch, so success
               // becomes false and a new key is not stored.
               IOUtils.close(stream);
               throw e;
            }

            IOUtils.close(stream);
            // The key is saved only after the first write, wrapped with the buffer's key or the
            // default one, so the next flush takes the append branch.
            if (newKey) {
               if (keyStore == null) {
                  keyStore = new JSONObject();
               }
               keyStore.put(fileHash, StringUtil.bytesToHexString(Rc4Util.crypt(rawKey,
                     (TextUtils.isEmpty(key) ? defaultKey : key).getBytes())));
               SharedPreferencesManager.get(prefName).saveParam(prefKey, keyStore.toString());
            }
         }
         success = true;
      } catch (Throwable e) {
         success = false;
      }

      // The lock is released before the file is closed; a failure here makes the result false even
      // after a good write.
      if (lock != null) {
         try {
            if (lock.isValid()) {
               lock.release();
            }
         } catch (Throwable e) {
            success = false;
         }
      }
      IOUtils.close(randomAccessFile);
      return success;
   }

   @Override
   public final void run() {
      for (LogBuffer logBuffer : this.caches) {
         // A buffer is flushed when it is enabled and has either reached maxBufferSize lines or
         // gone intervalMillis since its last flush. With the defaults, 3 lines after 12 seconds
         // wait, while 3 lines after 31 seconds, or 10 lines at any time, are written.
         if (logBuffer.isEnabled()
               && !(logBuffer.buffer.size() < logBuffer.maxBufferSize
               && SystemClock.elapsedRealtime() - logBuffer.lastFlushTime < logBuffer.intervalMillis)) {
            flush(logBuffer);
            // The time is reset whatever flush returned, so after a failure a buffer that isn't
            // full waits a whole interval before the next try.
            logBuffer.lastFlushTime = SystemClock.elapsedRealtime();
         }
      }
   }
}
