package com.igexin.base.util;

import java.util.Random;

/** Random numbers. */
public final class RandomUtil {
    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    /** A non-negative number of at most {@code digits} digits. */
    public static int getRandomInt(int digits) {
        int bound = 1;
        for (int i = 0; i < digits && bound < Integer.MAX_VALUE / 10; i++) {
            bound *= 10;
        }
        return RANDOM.nextInt(bound);
    }
}
