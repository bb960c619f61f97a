/*
 * Holds two keys loaded from SecurityUtils and builds digest, packet, token and encrypt/decrypt
 * helpers on top of them. The static initializer loads keyBytes and sessionKey once. It sets ready
 * only when both keys, and several values computed from them, are non-null. It also fills
 * errorMessage, which DeviceReporter appends to its report. refreshReady repeats the same load and
 * check later and returns the new state. Most helpers read the shared static keys, so their
 * results depend on that loading having worked, which isReady reports.
 */
package com.igexin.push.check;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.codec.NetUtils;
import com.igexin.crypt.Rc4Cipher;
import com.igexin.log.LogHelper;
import com.igexin.push.message.PushMessage;
import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.SecurityUtils;

import java.security.MessageDigest;

/**
 * 安全模块的封装，提供密钥加载、摘要及加解密接口。
 */
public class SecurityHelper {

    /**
     * Starts as "". It takes the caught exception's message, else SecurityUtils.errorMsg, else a
     * fixed fallback when not ready. refreshReady never changes it.
     */
    public static String errorMessage = "";
    private static final String logTag = "";
    /**
     * nextCounter hands out 0, 1, 2 and so on. After Integer.MAX_VALUE the next value is
     * Integer.MIN_VALUE.
     */
    private static int counter = 0;
    private static byte[] keyBytes = null;
    private static byte[] sessionKey = null;
    private static boolean ready = false;

    /**
     * Joins the input's bytes in the platform charset with trailer, digests the result and returns
     * it as Base64 with flag 2 (NO_WRAP, no line breaks). For example, "ab" plus a 2-byte trailer
     * digests 4 bytes, and an empty trailer digests only the input.
     */
    public static String encodeWithDigest(String input, byte[] trailer) {
        byte[] body = input.getBytes();
        byte[] combined = new byte[body.length + trailer.length];
        int pos = NetUtils.writeBytes(body, 0, combined, 0, body.length);
        if (trailer.length > 0) {
            NetUtils.writeBytes(trailer, 0, combined, pos, trailer.length);
        }
        return Base64.encodeToString(messageDigest(combined), 2);
    }

    /**
     * Input of up to 214 bytes is passed whole to SecurityUtils.i. Longer input is split into
     * 200-byte chunks. For example, 450 bytes gives 3 chunks of 200, 200 and 50 bytes, a 768-byte
     * result buffer (3 << 8), and each encrypted chunk is copied at the running offset off.
     */
    private static byte[] encryptChunked(byte[] data) {
        int total = data.length;
        // 大于214字节的数据需要分块加密
        if (total <= CHUNK_SIZE + 14) {
            return SecurityUtils.i(data);
        }
        int chunks = total % CHUNK_SIZE == 0 ? total / CHUNK_SIZE : total / CHUNK_SIZE + 1;
        byte[] result = new byte[chunks << 8];
        int off = 0;
        for (int i = 0; i < chunks; i++) {
            // Every chunk except the last is CHUNK_SIZE long; the last takes the remainder, 50 in
            // the 450-byte example.
            int len = (i < chunks - 1) ? CHUNK_SIZE : (total - i * CHUNK_SIZE);
            byte[] chunk = new byte[len];
            NetUtils.writeBytes(data, i * CHUNK_SIZE, chunk, 0, len);
            byte[] enc = SecurityUtils.i(chunk);
            off += NetUtils.writeBytes(enc, 0, result, off, enc.length);
        }
        return result;
    }

    /**
     * 初始化密钥及SDK是否准备好标记
     */
    static {
        // Runs once when the class loads. If loadSuccess is false, nothing is loaded, ready stays
        // false, and errorMessage falls back to SecurityUtils.errorMsg.
        try {
            if (SecurityUtils.loadSuccess) {
                keyBytes = SecurityUtils.e();
                sessionKey = SecurityUtils.a();

                // 验证keyBytes是否可用
                if (keyBytes == null
                        || sessionKey == null
                        || SecurityUtils.h(keyBytes) == null
                        || SecurityUtils.d(sessionKey) == null
                        || SecurityUtils.j() == null
                        || readSecurityString() == null
                )
                    ready = false;
                else
                    ready = true;
            }

        } catch (Throwable e) {
            LogHelper.log(logTag + StringDecryptor.decrypt("").intern() + e.toString());
            ready = false;
            errorMessage = e.getMessage();
        }

        // An exception message caught above takes priority over the module's own error text.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = SecurityUtils.errorMsg;
        }
        if (!ready){
            LogHelper.log(logTag + StringDecryptor.decrypt("").intern());
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = StringDecryptor.decrypt("").intern();
            }
        }
        else LogHelper.log(logTag + StringDecryptor.decrypt("").intern());
    }

    /**
     * 返回安全模块是否可用状态。
     *
     * @return 安全模块是否可用状态
     */
    public static boolean isReady() {
        // Reflects the last of the static initializer and refreshReady to run.
        return ready;
    }

    /**
     * 按会话ID(4字节)、流水ID(4字节)、数据长度(2字节)、处理类型(1字节)、数据实体的顺序拼接消息，
     * 并返回拼接结果的摘要。
     *
     * @param message 用户消息实体
     * @return 拼接后消息的摘要
     */
    public static byte[] buildPacket(PushMessage message, int sessionId, int streamId) {
        // 11字节头部加数据实体
        byte[] intStreamId = new byte[message.dataLength + 11];
        NetUtils.writeInt(sessionId, intStreamId, 0);
        NetUtils.writeInt(streamId, intStreamId, 4);
        NetUtils.writeShort((short) message.dataLength, intStreamId, 8);
        intStreamId[10] = (byte) message.type;
        NetUtils.writeBytes(message.data, 0, intStreamId, 11, message.dataLength);
        return messageDigest(intStreamId);
    }

    public static byte[] decryptPayload(byte[] data) {
        // Decrypts with Rc4Cipher, using the string PushConfig.secretKey as the key, and does not
        // use either key held here.
        return Rc4Cipher.decryptWithStringKey(data, PushConfig.secretKey);
    }

    public static byte[] encryptWithSession(byte[] data, byte[] aad) {
        return SecurityUtils.b(sessionKey, data, aad);
    }

    /** The key for a request or reply whose header carries {@code value}. */
    public static byte[] deriveKey(byte[] value) {
        return SecurityUtils.h(value);
    }

    /**
     * Applies SecurityUtils.h to keyBytes, a value that the readiness check requires to be
     * non-null.
     */
    public static byte[] getKeyBytes() {
        return SecurityUtils.h(keyBytes);
    }

    public static byte[] hashData(byte[] data) {
        return computeDigest(data);
    }

    public static byte[] encryptWithKey(byte[] data, byte[] aad) {
        return SecurityUtils.c(sessionKey, data, aad);
    }

    public static byte[] getSecretKey() {
        return SecurityUtils.j();
    }

    /**
     * A new MessageDigest is made on each call, so calls share no state. It returns null if the
     * named algorithm is unavailable.
     */
    public static byte[] computeDigest(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecryptor.decrypt("").intern());
            md.update(data);
            return md.digest();
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decryptWithKey(byte[] data, byte[] aad) {
        return SecurityUtils.f(keyBytes, data, aad);
    }

    /**
     * Repeats the initializer's load and check, but leaves errorMessage as it is. If loadSuccess
     * is false, ready keeps its previous value instead of becoming false.
     */
    public static boolean refreshReady() {
        try {
            if (SecurityUtils.loadSuccess) {
                keyBytes = SecurityUtils.e();
                sessionKey = SecurityUtils.a();

                // 验证keyBytes是否可用
                boolean result = !(keyBytes == null
                        || sessionKey == null
                        || SecurityUtils.h(keyBytes) == null
                        || SecurityUtils.d(sessionKey) == null
                        || SecurityUtils.j() == null
                        || readSecurityString() == null
                );
                ready = result;
            }
        } catch (Throwable e) {
            LogHelper.log(logTag + StringDecryptor.decrypt("").intern() + e.toString());
            ready = false;
        }
        if (!ready) {
            LogHelper.log(logTag + StringDecryptor.decrypt("").intern());
        } else {
            LogHelper.log(logTag + StringDecryptor.decrypt("").intern());
        }
        return ready;
    }

    public static byte[] signWithKey(byte[] data, byte[] aad) {
        return SecurityUtils.g(keyBytes, data, aad);
    }

    public static int nextCounter() {
        return counter++;
    }

    /**
     * This is the same as computeDigest but digests in one call; buildPacket and encodeWithDigest
     * rely on it.
     */
    private static byte[] messageDigest(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecryptor.decrypt("").intern());
            return md.digest(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] verifySignature(byte[] data, byte[] aad) {
        return SecurityUtils.m(data, aad);
    }

    /**
     * With this size, encryptChunked sends input of up to CHUNK_SIZE + 14 = 214 bytes unsplit.
     */
    private static final int CHUNK_SIZE = 200;

    /**
     * The token is the identity bytes followed by SecurityUtils.d(sessionKey), Base64 encoded with
     * NO_WRAP. For example, a 10-byte identity and an m-byte value give 10 + m bytes before
     * encoding.
     */
    public static String getAuthToken() {
        byte[] encBytes = SecurityUtils.d(sessionKey);
        byte[] idBytes = DeviceIdentity.getIdentity().getBytes();
        byte[] token = new byte[idBytes.length + encBytes.length];
        int pos = NetUtils.writeBytes(idBytes, 0, token, 0, idBytes.length);
        NetUtils.writeBytes(encBytes, 0, token, pos, encBytes.length);
        return Base64.encodeToString(token, 2);
    }

    private static byte[] decryptPrivate(byte[] data, byte[] aad) {
        return SecurityUtils.l(data, aad);
    }

    private static byte[] loadSessionKey() {
        return SecurityUtils.a();
    }

    private static byte[] loadKeyBytes() {
        return SecurityUtils.e();
    }

    private static byte[] loadDataKey() {
        return SecurityUtils.d(sessionKey);
    }

    /**
     * A null from SecurityUtils.k returns null, which makes the readiness check fail. Otherwise
     * the text is logged and returned.
     */
    private static String readSecurityString() {
        byte[] data = SecurityUtils.k();
        if (data != null) {
            String result = new String(data);
            LogHelper.log(logTag + StringDecryptor.decrypt("").intern() + result);
            return result;
        } else {
            return null;
        }
    }
}
