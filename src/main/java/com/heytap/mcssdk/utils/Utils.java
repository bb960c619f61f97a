package com.heytap.mcssdk.utils;

public final class Utils {
    private Utils() {
    }

    /* The number in the text, or 0 when there is none. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
