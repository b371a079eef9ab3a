/*
 * Tests several required strings in one call: it is true when none are passed or any one of them
 * is null or empty.
 */
package com.evonshine.tool.tool;

public class JsonUtil {

    /**
     * 没有值，或其中有一个为 null 或空串时为 true
     */
    public static boolean isEmpty(String... values) {
        if (values == null || values.length == 0) {
            return true;
        }
        for (String value : values) {
            if (value == null || value.length() == 0) {
                return true;
            }
        }
        return false;
    }
}
