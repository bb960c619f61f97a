/*
 * Stand-in for the Java face of the push client's native security module. The native library is
 * not part of these sources, so it is never loaded: loadSuccess stays false and each native
 * method, if called, fails with UnsatisfiedLinkError.
 */
package com.igexin.push.extension.mod;

public final class SecurityUtils {
    public static boolean loadSuccess = false;
    public static String errorMsg = "native security module not available";

    private SecurityUtils() {
    }

    public static native byte[] a();

    public static native byte[] e();

    public static native byte[] j();

    public static native byte[] k();

    public static native byte[] d(byte[] key);

    public static native byte[] h(byte[] key);

    public static native byte[] i(byte[] data);

    public static native byte[] b(byte[] key, byte[] data, byte[] aad);

    public static native byte[] c(byte[] key, byte[] data, byte[] aad);

    public static native byte[] f(byte[] key, byte[] data, byte[] aad);

    public static native byte[] g(byte[] key, byte[] data, byte[] aad);

    public static native byte[] l(byte[] data, byte[] aad);

    public static native byte[] m(byte[] data, byte[] aad);
}
