/*
 * Shortens ints to one decimal plus a K, M or B suffix.
 */
package com.veldevio.video.Downloader.utils;

import java.util.Locale;

/**
 * Writes counts as people read them: 950, 1.5K, 2.3M.
 */
public class HumanFriendlyInteger {
    private static final String UNITS = "KMB";

    public static String humanReadableInt(int number) {
        if (number < 1000) {
            return String.valueOf(number);
        }
        double value = number;
        int exp = 0;
        // For 1500 the loop runs once, giving 1.5 and exp 1, so the result is "1.5K". exp stops at
        // 3, so B is the largest suffix.
        while (value >= 1000 && exp < UNITS.length()) {
            value /= 1000;
            exp++;
        }
        return String.format(Locale.US, "%.1f%c", value, UNITS.charAt(exp - 1));
    }
}
