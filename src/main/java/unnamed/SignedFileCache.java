/*
 * Fetches a data file from a content provider and keeps a copy in device-protected storage, but
 * only after checking system version properties and the signing certificate of a named package.
 * openStream is the entry point. It stores the context in ContextHolder, checks versions with
 * isVersionAtLeast, and checks signatures through getPackageSignature and the digest helpers. It
 * then reads the provider stream fully into memory, and a hash kept in PrefsStore decides whether
 * writeStreamToFile rewrites the copy. Once the checks pass, callers get a stream from
 * openCachedStream over the file on disk, or null.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignedFileCache {
    /**
     * Base URI of the provider; openStream appends a path segment to it before opening.
     */
    public static final Uri CONTENT_URI = Uri.parse(StringDecryptor._se_v1("").intern());
    /**
     * Hex digests compared case-insensitively with computeDigestHex of a package's first signing
     * certificate; matching either of the two entries is enough.
     */
    public static final String[] TRUSTED_SIGNATURES = {StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern()};

    /**
     * Returns 1 when something already exists at the path, and nothing is created. Returns 0 when
     * mkdirs creates it along with missing parents. Returns -1 for a null or empty path or when
     * mkdirs fails.
     */
    public static int ensureDirectory(String path) {       // Ensure directory exists
        if (!TextUtils.isEmpty(path)) {
            String TAG = StringDecryptor._se_v1("").intern();
            File dir = new File(path);
            if (dir.exists()) {
                Logger.warn(TAG, StringDecryptor._se_v1("").intern());
                return 1;
            }
            if (dir.mkdirs()) {                         // Directory created
                Logger.info(TAG, StringDecryptor._se_v1("").intern());
                return 0;
            }
            Logger.error(TAG, StringDecryptor._se_v1("").intern());
            return -1;
        }
        return -1;
    }

    /**
     * Device-protected storage stays readable before the user first unlocks the device after boot,
     * so the cached file can be served early; createDeviceProtectedStorageContext needs API level
     * 24.
     */
    public static String getProtectedFilesDir(Context context) {
        return context.createDeviceProtectedStorageContext().getFilesDir() + File.separator + StringDecryptor._se_v1("").intern();
    }

    /**
     * Each byte is masked to 0..255 and left-padded to two digits, so -1 becomes "ff" and 10
     * becomes "0a"; a 32-byte digest yields 64 lowercase characters. Null or empty input gives "".
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1)
                sb.append('0');
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Copies the stream in 2048-byte chunks into a file under getProtectedFilesDir, replacing any
     * previous copy; the input stream is left open for the caller to close.
     */
    public static void writeStreamToFile(InputStream inputStream, Context context) throws IOException {
        String TAG = StringDecryptor._se_v1("").intern();
        if (inputStream == null || context == null) return;
        String dirPath = getProtectedFilesDir(context);
        // If the directory cannot be created, the FileOutputStream constructor below throws and
        // the catch path logs and rethrows.
        if (!new File(dirPath).exists())
            ensureDirectory(dirPath);
        File outFile = new File(dirPath, StringDecryptor._se_v1("").intern());
        if (outFile.exists()) outFile.delete();
        OutputStream out = null;
        try {
            Logger.debug(TAG, StringDecryptor._se_v1("").intern());
            out = new FileOutputStream(outFile);
            byte[] buf = new byte[2048];
            int len;
            while ((len = inputStream.read(buf, 0, buf.length)) != -1)
                out.write(buf, 0, len);
        } catch (IOException e) {
            Logger.error(TAG, StringDecryptor._se_v1("").intern());
            // A partly written file must not be taken as current: the caller keeps the old hash
            throw e;
        } finally {
            IoUtils2.closeQuietly(out);
        }
    }

    /**
     * Returns the bytes of the first signing certificate. It returns an empty array when arguments
     * are missing, the package is not installed or any other exception occurs, so callers never
     * receive null from it.
     */
    public static byte[] getPackageSignature(Context context, String targetPackageName) {
        if (context != null && !TextUtils.isEmpty(targetPackageName)) {
            String TAG = StringDecryptor._se_v1("").intern();
            try {
                PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    PackageInfo pi = pm.getPackageInfo(targetPackageName, PackageManager.GET_SIGNATURES);
                    if (pi != null)
                        return pi.signatures[0].toByteArray();
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, StringDecryptor._se_v1("").intern() + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, StringDecryptor._se_v1("").intern() + e.getMessage());
            }
            return new byte[0];
        } else {
            Log.e(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        }
        return new byte[0];
    }

    public static String getCachedFilePath(Context context) {
        return getProtectedFilesDir(context) + File.separator + StringDecryptor._se_v1("").intern();
    }

    /**
     * Unlike computeDigestHex, an empty array still produces the digest of zero bytes; only null
     * or an unavailable algorithm yield "".
     */
    public static String computeHash(byte[] cachedFileBytes) {
        if (cachedFileBytes == null)
            return "";
        try {
            MessageDigest digest = MessageDigest.getInstance(StringDecryptor._se_v1("").intern());
            digest.update(cachedFileBytes);
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            Logger.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        }
        return "";
    }

    /**
     * Hashes the package's first certificate with computeDigestHex and compares the hex
     * case-insensitively with one fixed expected value; openStream uses it as the fallback after
     * isTrustedPackage.
     */
    public static boolean isSignatureValid(Context context, String targetPackage) {
        String signature = StringDecryptor._se_v1("").intern();
        String hashHex = computeDigestHex(getPackageSignature(context, targetPackage));
        return signature.equalsIgnoreCase(hashHex);
    }

    // Compares dotted version parts numerically against the required version.
    public static boolean isVersionAtLeast(String other) {
        // Null or empty input fails. Parts are compared left to right and the first unequal pair
        // decides; a missing trailing part counts as 0, so "7.0" and "7" compare equal.
        if (TextUtils.isEmpty(other))
            return false;
        String current = StringDecryptor._se_v1("").intern() + other;
        String TAG = StringDecryptor._se_v1("").intern();
        Logger.debug(TAG, current);
        String delim = StringDecryptor._se_v1("").intern();
        String[] parts1 = other.split(delim);
        String[] parts2 = StringDecryptor._se_v1("").intern().split(delim);
        int length1 = parts1.length;
        int length2 = parts2.length;

        // With a required version of "8.1", the input "8.0.5" returns false at index 1 because 0 <
        // 1, and "9" returns true at index 0.
        for (int i = 0, length = Math.max(length1, length2); i < length; i++) {
            try {
                int oldNum = 0, newNum = 0;
                if (i < length1) oldNum = Integer.parseInt(parts1[i]);
                if (i < length2) newNum = Integer.parseInt(parts2[i]);
                if (oldNum < newNum) return false;
                if (oldNum > newNum) return true;
            } catch (Exception e) {
                Logger.error(TAG, StringDecryptor._se_v1("").intern() + e.getMessage());
                return i >= length2;
            }
        }
        return true;
    }

    /**
     * Null and empty input both give "", so an empty result from getPackageSignature always maps
     * to "".
     */
    public static String computeDigestHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0)
            return "";
        try {
            byte[] digest = MessageDigest.getInstance(StringDecryptor._se_v1("").intern()).digest(bytes);
            return toHexString(digest);
        } catch (NoSuchAlgorithmException e) {
            String message = StringDecryptor._se_v1("").intern() + e.getMessage();
            Log.e(StringDecryptor._se_v1("").intern(), message);
        }
        return "";
    }

    /**
     * Only checks that the file exists; it does not compare contents or hash.
     */
    public static boolean hasCachedFile(Context context) {
        return new File(getProtectedFilesDir(context) + File.separator + StringDecryptor._se_v1("").intern()).exists();
    }

    /**
     * The certificate is hashed again for each entry, and the loop returns at the first
     * case-insensitive match.
     */
    public static boolean isTrustedPackage(Context context, String targetPackage) {
        byte[] signature = getPackageSignature(context, targetPackage);
        for (String trustedSignature : TRUSTED_SIGNATURES) {
            if (trustedSignature.equalsIgnoreCase(computeDigestHex(signature)))
                return true;
        }
        return false;
    }

    /**
     * Synchronized on the class, so two callers cannot interleave the download, the rewrite and
     * the hash update.
     */
    public synchronized static InputStream openStream(Context context) {
        String TAG = StringDecryptor._se_v1("").intern();
        Logger.debug(TAG, StringDecryptor._se_v1("").intern());

        if (context != null) {
            // A non-null context replaces the stored one, so later calls may pass null and reuse
            // it.
            ContextHolder.set(context);
        }
        context = ContextHolder.get();
        if (context == null) {
            Logger.error(StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern());
            return null;
        }

        // Passes when either of two system properties reports a version at least the required one.
        if (!isVersionAtLeast(PropertyReader.read(StringDecryptor._se_v1("").intern())) &&
                !isVersionAtLeast(PropertyReader.read(StringDecryptor._se_v1("").intern()))) {
            String errMessage = StringDecryptor._se_v1("").intern() +
                    PropertyReader.read(StringDecryptor._se_v1("").intern());
            Logger.error(StringDecryptor._se_v1("").intern(), errMessage);
            return null;
        }

        // Passes when the named package is signed by an entry of TRUSTED_SIGNATURES or matches the
        // single value checked by isSignatureValid.
        if (!isTrustedPackage(context, StringDecryptor._se_v1("").intern()) &&
                !isSignatureValid(context, StringDecryptor._se_v1("").intern())) {
            Logger.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return null;
        }

        InputStream inputStream = null;
        InputStream cachedFileIs = null;
        ByteArrayOutputStream byteStream = null;
        try {
            // The whole provider stream is buffered in memory so the same bytes can be both hashed
            // and written.
            byteStream = new ByteArrayOutputStream();
            Uri uri = Uri.withAppendedPath(CONTENT_URI, StringDecryptor._se_v1("").intern());
            inputStream = context.getContentResolver().openInputStream(uri);
            byte[] dataBuffer = new byte[1024];
            int read;
            while ((read = inputStream.read(dataBuffer)) > -1)
                byteStream.write(dataBuffer, 0, read);
            byteStream.flush();
            cachedFileIs = new ByteArrayInputStream(byteStream.toByteArray());
            // Rewrite the cached file only when it is missing or its stored hash differs
            String oldHash = PrefsStore.getString(StringDecryptor._se_v1("").intern(), "", context);
            String newHash = computeHash(byteStream.toByteArray());
            if (hasCachedFile(context) && oldHash.equals(newHash))
                Logger.debug(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            else {
                Logger.debug(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                writeStreamToFile(cachedFileIs, context);
                // The hash is stored only after the write returns, so if writeStreamToFile throws,
                // the stored hash stays old and the next call rewrites again.
                PrefsStore.putString(StringDecryptor._se_v1("").intern(), newHash, context);
            }
        } catch (Exception e) {
            // Any failure here is only logged; the method still falls through to openCachedStream,
            // which serves the previous copy if one exists.
            Logger.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        } finally {
            IoUtils2.closeQuietly(inputStream);
            IoUtils2.closeQuietly(byteStream);
            IoUtils2.closeQuietly(cachedFileIs);
        }
        return openCachedStream(context);
    }

    /**
     * Returns an open FileInputStream that the caller must close, or null when the file is missing
     * or cannot be opened; it does not verify the contents.
     */
    public static InputStream openCachedStream(Context context) {
        if (hasCachedFile(context)) {
            String TAG = StringDecryptor._se_v1("").intern();
            Logger.debug(TAG, StringDecryptor._se_v1("").intern());
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(getCachedFilePath(context));
            } catch (FileNotFoundException e) {
                Logger.error(TAG, StringDecryptor._se_v1("").intern());
            }
            return inputStream;
        }
        return null;
    }

}
