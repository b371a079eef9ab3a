/*
 * Formats whole-valued doubles without ".0": 3.0 gives "3", 3.5 gives "3.5".
 */
package com.zalvolio.college.util;

public class NumberUtils {

    public static String formatNumber(double number) {
        return Math.round(number) - number == 0 ? String.valueOf((long) number) : String.valueOf(number);
    }

}
