// Stand-in for the string-hiding tool's runtime: every hidden string is returned as it is given.
package apkmanager.stringen.v1;

public final class H33dc6ddd {
    private H33dc6ddd() {
    }

    public static String _se_v1(String s) {
        return s;
    }
}
