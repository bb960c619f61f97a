/*
 * Wraps each request in an encrypted JSON envelope and unwraps the answer. intercept makes a fresh
 * symmetric key and IV, encrypts them with the subclass's publicKey, and encrypts the body under
 * them. It then sends the envelope together with the app id and key, and decrypts the Base64 reply
 * with the same key and IV. Subclasses choose only the public key.
 */
package com.getui.gtc.base.http.crypt;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Envelope of the SDK's requests: the body is AES-encrypted with a fresh key and IV, which go along
 * RSA-encrypted with the server's public key; the answer comes back Base64 text under the same key.
 */
public abstract class CryptoInterceptor implements Interceptor {
    private static final String AES = StringDecryptor._se_v1("").intern();
    private final String appKey;
    private final String appId;

    protected CryptoInterceptor(String appKey, String appId) {
        this.appKey = appKey;
        this.appId = appId;
    }

    /** The server's RSA public key, Base64 X.509. */
    protected abstract String publicKey();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        SecretKey key;
        // Key and IV live only for this call; the reply is decrypted with them below.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        try {
            key = CryptTools.generateKey(StringDecryptor._se_v1("").intern(), 128);
        } catch (NoSuchAlgorithmException e) {
            // Checked failures are rethrown unchecked, so LoggerInterceptor's IOException handler
            // does not see them.
            throw new IllegalStateException(e);
        }
        // The 32-byte secret holds the first 16 bytes of the encoded key in bytes 0 to 15 and the
        // IV in bytes 16 to 31.
        byte[] secret = new byte[32];
        System.arraycopy(key.getEncoded(), 0, secret, 0, 16);
        System.arraycopy(iv, 0, secret, 16, 16);
        byte[] wrapped = CryptTools.encrypt(StringDecryptor._se_v1("").intern(),
                CryptTools.parsePublicKey(StringDecryptor._se_v1("").intern(), publicKey()), secret);
        // A request without a body is encrypted as zero bytes and sent without a content type.
        byte[] plain = request.body == null ? new byte[0] : request.body.content;
        String envelope;
        try {
            envelope = new JSONObject()
                    .put(StringDecryptor._se_v1("").intern(), appId)
                    .put(StringDecryptor._se_v1("").intern(), appKey)
                    .put(StringDecryptor._se_v1("").intern(), Base64.encodeToString(wrapped, Base64.NO_WRAP))
                    .put(StringDecryptor._se_v1("").intern(), Base64.encodeToString(CryptTools.encrypt(AES, key, new IvParameterSpec(iv), plain), Base64.NO_WRAP))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MediaType type = request.body == null ? null : request.body.contentType;
        Response response = chain.proceed(request.withBody(RequestBody.create(type, envelope)));
        byte[] body = response.getBody();
        // Bodiless or error answers are returned undecoded.
        if (body == null || response.code >= 400) {
            return response;
        }
        // The reply is read as Base64 text; a body that is not Base64 or fails decryption ends as
        // an unchecked exception, not an IOException.
        byte[] data = Base64.decode(new String(body, StandardCharsets.UTF_8), Base64.DEFAULT);
        return new Response(response.code, CryptTools.decrypt(AES, key, new IvParameterSpec(iv), data));
    }
}
