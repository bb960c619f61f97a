/*
 * Hex conversion, block-length trimming, RSA public-key encryption and handling of a 128-bit
 * session key kept in PushConfig.sessionKey. generateAndStoreKey makes a fresh key, puts it in
 * PushConfig.sessionKey, and saves KeyEncoder's encoding of it as hex in PreferenceStore.
 * loadStoredKey returns that in-memory key when set; otherwise it hex-decodes the saved string,
 * runs Rc4Cipher.crypt over it with PushConfig.storageKey and caches the result back into
 * PushConfig.sessionKey. Both depend on PushConfig.context being set first.
 */
package com.igexin.push.check;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.crypt.Rc4Cipher;
import com.igexin.push.core.PushConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class CryptoUtils {
   public static final String EMPTY = "";
   private static final String emptyValue = "";

   /**
    * Returns the character's index in an alphabet string, so a character absent from it becomes
    * -1.
    */
   private static byte charToHexValue(char hexChar) {
      String hexAlphabet = StringDecryptor.decrypt("").intern();
      return (byte)hexAlphabet.indexOf(hexChar);
   }

   /**
    * Returns a freshly generated 128-bit key as 32 lowercase hex characters.
    */
   private static String generateKeyHex() throws NoSuchAlgorithmException {
      String algorithm = StringDecryptor.decrypt("").intern();
      KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
      keyGen.init(128);
      return bytesToHex(keyGen.generateKey().getEncoded());
   }

   public static String bytesToHex(byte[] bytes) {
      StringBuilder hexBuilder = new StringBuilder(EMPTY);
      if(bytes != null && bytes.length > 0) {
         for(int i = 0; i < bytes.length; ++i) {
            // Masking with 255 stops sign extension, so -1 gives "ff"; single-digit results get a
            // leading zero, so 10 gives "0a".
            String hex = Integer.toHexString(bytes[i] & 255);
            if(hex.length() < 2) {
               hexBuilder.append(0);
            }

            hexBuilder.append(hex);
         }

         return hexBuilder.toString();
      } else {
         // Null or empty input gives null, not an empty string.
         return null;
      }
   }

   // Drops trailing bytes that do not fill a whole 16-byte block
   private static void trimFileToBlockBoundary(RandomAccessFile br) throws IOException {
      int blockSize = 16;
      long fileLength = br.length();
      // E.g. a 35-byte file gives remainder 3 and is cut to 32 bytes; a length already divisible
      // by 16 is left untouched.
      int remainder = (int)(fileLength % (long)blockSize);
      boolean needsTrimming = (long)remainder < (long)blockSize && remainder > 0;
      if(needsTrimming) {
         br.setLength(br.length() - (long)remainder);
      }
   }

   /**
    * Builds an RSA public key from a Base64 X.509 blob and encrypts the encoded content in one
    * doFinal call, so the input must fit within one RSA block for that key and padding.
    */
   private static byte[] rsaEncrypt(String content) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      String encodedKey = StringDecryptor.decrypt("").intern();
      byte[] keyBytes = Base64.decode(encodedKey, 0);
      String keyAlgo = StringDecryptor.decrypt("").intern();
      KeyFactory keyFactory = KeyFactory.getInstance(keyAlgo);
      X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
      RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
      String rsaTransform = StringDecryptor.decrypt("").intern();
      Cipher cipher = Cipher.getInstance(rsaTransform);
      // Mode 1 is Cipher.ENCRYPT_MODE.
      cipher.init(1, publicKey);
      String charset = StringDecryptor.decrypt("").intern();
      byte[] plainBytes = content.getBytes(charset);
      byte[] encrypted = cipher.doFinal(plainBytes);
      String debugHex = bytesToHex(encrypted);
      return encrypted;
   }

   /**
    * Decodes a Base64 X.509 public key string; a malformed string surfaces as
    * InvalidKeySpecException.
    */
   private static RSAPublicKey parsePublicKey(String encodedKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
      byte[] decoded = Base64.decode(encodedKey, 0);
      String publicKeyAlgorithm = StringDecryptor.decrypt("").intern();
      KeyFactory factory = KeyFactory.getInstance(publicKeyAlgorithm);
      X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
      return (RSAPublicKey) factory.generatePublic(keySpec);
   }

   private static void generateAndStoreKey() throws NoSuchAlgorithmException {
      String algorithm = StringDecryptor.decrypt("").intern();
      KeyGenerator generator = KeyGenerator.getInstance(algorithm);
      generator.init(128);
      SecretKey secretKey = generator.generateKey();
      // The raw key is set in memory before saving, so it is usable in this process even if saving
      // fails.
      PushConfig.sessionKey = secretKey.getEncoded();
      String prefKey = StringDecryptor.decrypt("").intern();
      byte[] keyHost = KeyEncoder.encode(PushConfig.sessionKey);
      String keyHex = bytesToHex(keyHost);
      PreferenceStore.put(PushConfig.context, prefKey, keyHex);
      PreferenceStore.get(PushConfig.context, prefKey, EMPTY);
   }

   private static byte[] loadStoredKey() {
      // A key already in memory wins and the stored preference is not reread.
      if(PushConfig.sessionKey == null) {
         String prefKey = StringDecryptor.decrypt("").intern();
         String storedHex = (String) PreferenceStore.get(PushConfig.context, prefKey, EMPTY);
         // With nothing stored it returns null without generating a key.
         if(TextUtils.isEmpty(storedHex)) {
            return null;
         }

         byte[] ciphertext = null;

         if(storedHex != null && !storedHex.equals(EMPTY)) {
            storedHex = storedHex.toUpperCase();
            // Integer division drops a trailing odd character, e.g. 5 hex characters give 2 bytes;
            // each pair's first character supplies the high four bits and its second the low four.
            int byteLength = storedHex.length() / 2;
            char[] chars = storedHex.toCharArray();
            ciphertext = new byte[byteLength];

            for (int i = 0; i < byteLength; ++i) {
               int firstNibble = i * 2;
               char first = chars[firstNibble];
               String hexAlphabet = StringDecryptor.decrypt("").intern();
               int byteVal = hexAlphabet.indexOf(first) << 4;
               char second = chars[firstNibble + 1];
               byteVal |= hexAlphabet.indexOf(second);
               ciphertext[i] = (byte)byteVal;
            }
         }

         byte[] rc4Key = Rc4Cipher.crypt(ciphertext, PushConfig.storageKey);
         PushConfig.sessionKey = rc4Key;
      }

      return PushConfig.sessionKey;
   }

   /**
    * Same pair-wise decoding as loadStoredKey; input is upper-cased first, so letter case does not
    * change the result, and null or "" gives null.
    */
   private static byte[] hexToBytes(String hexStr) {
      if(hexStr != null && !hexStr.equals(EMPTY)) {
         hexStr = hexStr.toUpperCase();
         int byteLength = hexStr.length() / 2;
         char[] hexChars = hexStr.toCharArray();
         byte[] result = new byte[byteLength];

         for (int i = 0; i < byteLength; ++i) {
            int firstNibble = i * 2;
            char first = hexChars[firstNibble];
            String hexAlphabet = StringDecryptor.decrypt("").intern();
            int byteVal = hexAlphabet.indexOf(first) << 4;
            char second = hexChars[firstNibble + 1];
            byteVal |= hexAlphabet.indexOf(second);
            result[i] = (byte)byteVal;
         }

         return result;
      } else {
         return null;
      }
   }
}
