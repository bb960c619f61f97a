/*
 * Keeps a symmetric key for the app in SharedPreferences, together with a copy of it wrapped by a
 * public key obtained from a server, so callers can encrypt payloads and hand over the wrapped
 * key. The first init call builds the single instance. Its constructor loads the stored values,
 * then either generates and wraps a new key, or only wraps an existing one. When the public key is
 * missing it is fetched over HTTP into a second preferences file and reloaded. getInstance throws
 * until init has run; encrypt, getEncodedEncryptedKey and getCachedString read the fields the
 * constructor filled.
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class KeyManager {
    /**
     * Guards the double-checked creation in init, so concurrent first calls build only one
     * instance.
     */
    private static final Object instanceLock = new Object();
    /**
     * Assigned only inside init; getInstance throws while it is still null.
     */
    private static KeyManager instance;
    /**
     * Raw wrapped key bytes, either Base64-decoded from prefs or produced by encryptAesKey.
     */
    private byte[] encryptedKey;
    /**
     * Raw symmetric key, 16 bytes when generated here (128 bits). Null or empty means no key, and
     * encrypt then returns null.
     */
    private byte[] aesKey;
    /**
     * Base64 NO_WRAP form of aesKey, exactly as it is persisted in prefs.
     */
    private byte[] encodedAesKey;

    /**
     * Bytes of the last string given to setCachedString, or of the one read from prefs at startup;
     * null until either exists.
     */
    private byte[] cachedString;
    /**
     * Holds the symmetric key, the wrapped key and the cached string, and is wiped whole when no
     * public key is available.
     */
    private final SharedPreferences prefs;
    /**
     * Holds only the Base64 public key, so clearing prefs never drops a key that was already
     * fetched.
     */
    private final SharedPreferences serverPrefs;
    private long lastUpdate = 0L;

    /**
     * Base64 bytes of encryptedKey, handed to callers unchanged.
     */
    private byte[] encodedEncryptedKey;

    /**
     * Null when nothing could be loaded; in that case no key is generated or wrapped.
     */
    private PublicKey publicKey;

    private KeyManager(Context context) {
        this.prefs = context.getSharedPreferences(StringDecryptor.decrypt("").intern(), 0);
        this.serverPrefs = context.getSharedPreferences(StringDecryptor.decrypt("").intern(), 0);

        String keyAlgorithm = prefs.getString(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        Integer.parseInt(keyAlgorithm);

        prefs.getLong(StringDecryptor.decrypt("").intern(), 0L);
        // Must run before the checks below, which decide what to do from the fields it fills.
        loadStoredKeys();

        // Without a stored AES key, create one; if no server public key is cached, fetch it first.
        if (aesKey == null || aesKey.length == 0) {
            publicKey = loadPublicKey(context);
            if (publicKey != null) {
                generateAndStoreKeys();
            } else {
                // Removes every stored value, including the cached string and any old wrapped key,
                // while the fields already loaded keep their in-memory values.
                prefs.edit().clear().apply();
                try {
                    // Writes the key with apply(), which updates the in-memory SharedPreferences
                    // at once, so the reload on the next line can see it.
                    fetchPublicKey();
                    publicKey = loadPublicKey(context);
                    if (publicKey != null)
                        generateAndStoreKeys();
                } catch (IOException e) {
                    // A network failure leaves publicKey null and no key generated, and encrypt
                    // keeps returning null. The constructor runs only once per process, so nothing
                    // retries.
                    e.printStackTrace();
                }
            }
        } else if (encryptedKey == null || encryptedKey.length == 0) {
            // A key exists but has no wrapped form. Only the cached public key is tried here;
            // nothing is fetched.
            publicKey = loadPublicKey(context);
            if (publicKey != null) {
                encryptAesKey();
            }
        }

    }


    public static KeyManager getInstance() {
        if (instance == null)
            throw new IllegalStateException(StringDecryptor.decrypt("").intern());

        return instance;
    }

    /**
     * Copies the stream one byte at a time until read returns -1, then decodes the bytes with the
     * platform default charset. Returns null on a read error and leaves closing the stream to the
     * caller.
     */
    private String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();

        try {
            int i = is.read();
            while (i != -1) {
                bo.write(i);
                i = is.read();
            }
            return bo.toString();

        } catch (IOException e) {
            return null;

        } finally {
            try {
                bo.close();
            } catch (IOException e1) {
            }
        }
    }

    /**
     * Later calls, even with another Context, do nothing once the instance exists.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new KeyManager(context);

                }
            }
        }
    }

    /**
     * Expects the stored value to be a Base64 NO_WRAP X.509 encoding. Returns null when it is
     * empty or when the key factory rejects the algorithm or the spec.
     */
    private PublicKey loadPublicKey(Context context) {
        logDebug(StringDecryptor.decrypt("").intern());
        String publicKeyString = this.serverPrefs.getString(StringDecryptor.decrypt("").intern(), "");

        if (!TextUtils.isEmpty(publicKeyString)) {
            try {

                byte[] publicKeyInByte = Base64.decode(publicKeyString, Base64.NO_WRAP);
                KeyFactory keyFactory = KeyFactory.getInstance(StringDecryptor.decrypt("").intern());

                return keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyInByte));

            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void logDebug(String msg) {
        DebugLogger.d(StringDecryptor.decrypt("").intern(), msg);
    }

    private void logError(String msg) {
        DebugLogger.e(StringDecryptor.decrypt("").intern(), msg);
    }

    /**
     * A malformed URL returns silently. Connection and read errors propagate as IOException; for
     * an error status, getInputStream throws too. The stream and the connection are closed in
     * finally either way.
     */
    private void fetchPublicKey() throws IOException {
        URL url = null;
        try {
            url = new URL(StringDecryptor.decrypt("").intern());
        } catch (MalformedURLException e) {
            return;
        }

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.setUseCaches(false);
        try {
            connection.setRequestMethod(StringDecryptor.decrypt("").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        connection.setRequestProperty(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());

        int code;
        InputStream is = null;
        try {
            code = connection.getResponseCode();
            logDebug(StringDecryptor.decrypt("").intern() + code);
            is = connection.getInputStream();
            if (is != null) {
                String keyResonse = readStream(is);
                logDebug(StringDecryptor.decrypt("").intern() + keyResonse);
                if (!TextUtils.isEmpty(keyResonse)) {
                    try {
                        JSONObject keyObject = new JSONObject(keyResonse);
                        // The key is stored only when the JSON status field equals 200. Any other
                        // value leaves serverPrefs unchanged, so the following loadPublicKey
                        // returns null.
                        if (keyObject.getInt(StringDecryptor.decrypt("").intern()) == 200) {
                            String pulickey = keyObject.getString(StringDecryptor.decrypt("").intern());
                            SharedPreferences.Editor createdServerPrefs = this.serverPrefs.edit();
                            createdServerPrefs.putString(StringDecryptor.decrypt("").intern(), pulickey);
                            createdServerPrefs.apply();

                        }
                    } catch (Exception e) {
                        logError(StringDecryptor.decrypt("").intern() + e.getMessage());
                    }

                }
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            connection.disconnect();
        }
    }

    /**
     * Each of the three values is taken only when its stored string is non-empty; otherwise its
     * fields stay as they were, normally null.
     */
    private void loadStoredKeys() {
        logDebug(StringDecryptor.decrypt("").intern());
        String lastKVStr = prefs.getString(StringDecryptor.decrypt("").intern(), "");
        logDebug(StringDecryptor.decrypt("").intern() + lastKVStr);
        if (!TextUtils.isEmpty(lastKVStr)) {
            cachedString = lastKVStr.getBytes();
        }
        String encoded_key = prefs.getString(StringDecryptor.decrypt("").intern(), "");
        logDebug(StringDecryptor.decrypt("").intern() + encoded_key);
        if (!TextUtils.isEmpty(encoded_key)) {
            encodedEncryptedKey = encoded_key.getBytes();
            // The stored strings are Base64 ASCII, so the default-charset getBytes yields the
            // encoded bytes unchanged before decoding.
            encryptedKey = Base64.decode(encodedEncryptedKey, Base64.NO_WRAP);

        }
        String encoded_aes_key = prefs.getString(StringDecryptor.decrypt("").intern(), "");
        logDebug(StringDecryptor.decrypt("").intern());

        if (!TextUtils.isEmpty(encoded_aes_key)) {
            encodedAesKey = encoded_aes_key.getBytes();
            aesKey = Base64.decode(encodedAesKey, Base64.NO_WRAP);
            logDebug(StringDecryptor.decrypt("").intern());
        }

    }

    private void generateAndStoreKeys() {
        // Must come first, because encryptAesKey wraps whatever aesKey holds at that moment.
        generateAesKey();
        encryptAesKey();
    }

    private void generateAesKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(StringDecryptor.decrypt("").intern());
            // A 128-bit key gives 16 raw bytes, which encode to 24 Base64 characters.
            keyGen.init(128);
            aesKey = keyGen.generateKey().getEncoded();
            encodedAesKey = Base64.encode(aesKey, Base64.NO_WRAP);
            logDebug(StringDecryptor.decrypt("").intern());
            SharedPreferences.Editor editor_privateprefs = prefs.edit();
            editor_privateprefs.putString(StringDecryptor.decrypt("").intern(), new String(encodedAesKey));
            editor_privateprefs.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Wraps the AES key with the server's public key and stores the result.
    private void encryptAesKey() {

        try {
            // Needs publicKey and aesKey to be set. When init or doFinal throws one of the caught
            // exceptions, the fields and prefs keep their previous values.
            Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedKey = cipher.doFinal(aesKey);

            encodedEncryptedKey = Base64.encode(encryptedKey, Base64.NO_WRAP);
            logDebug(StringDecryptor.decrypt("").intern() + new String(encodedEncryptedKey));
            SharedPreferences.Editor editor_privateprefs = prefs.edit();
            editor_privateprefs.putString(StringDecryptor.decrypt("").intern(), new String(encodedEncryptedKey));
            editor_privateprefs.apply();

        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e1) {
            e1.printStackTrace();
        } catch (BadPaddingException e1) {
            e1.printStackTrace();
        } catch (IllegalBlockSizeException e1) {
            e1.printStackTrace();
        } catch (InvalidKeyException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Stores the string as it was given and keeps its default-charset bytes in memory. A null
     * argument throws NullPointerException.
     */
    public void setCachedString(String string) {
        cachedString = string.getBytes();
        SharedPreferences.Editor cachedEditor = prefs.edit();
        String encodedString = new String(cachedString);
        cachedEditor.putString(StringDecryptor.decrypt("").intern(), encodedString);
        cachedEditor.apply();
    }

    /**
     * Returns null when there is no key, when the input is null or empty, or when any caught
     * cipher exception occurs, because encrypted keeps its initial null.
     */
    public byte[] encrypt(byte[] string) {
        if (aesKey == null || aesKey.length == 0) {
            logError(StringDecryptor.decrypt("").intern());
            return null;
        }
        if (string == null || string.length == 0) {
            logError(StringDecryptor.decrypt("").intern());
            return null;
        }

        logDebug(StringDecryptor.decrypt("").intern());
        logDebug(StringDecryptor.decrypt("").intern());
        byte[] encrypted = null;
        try {
            Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt("").intern());
            SecretKeySpec key = new SecretKeySpec(aesKey, StringDecryptor.decrypt("").intern());
            // The AES key doubles as the IV.
            IvParameterSpec iv = new IvParameterSpec(aesKey);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            encrypted = cipher.doFinal(string);
            logDebug(StringDecryptor.decrypt("").intern() + new String(Base64.encode(encrypted, Base64.NO_WRAP)));
            logDebug(StringDecryptor.decrypt("").intern());
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e1) {
            e1.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return encrypted;
    }


    /**
     * Returns the field itself, so callers share the array. It is null until a wrapped key is
     * loaded or produced.
     */
    public byte[] getEncodedEncryptedKey() {
        return encodedEncryptedKey;
    }

    /**
     * Returns the shared array, or null when no string has been set or stored.
     */
    public byte[] getCachedString() {
        return cachedString;
    }


}
