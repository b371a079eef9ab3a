/*
 * Null-safe string checks and masking of phone numbers for display.
 */
package util;

/**
 * 输入内容的判断与显示
 */
public class InputUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 11 位手机号隐去中间四位，如 138****0001；其他原样返回
     */
    public static String formatMobile(String mobile) {
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        // Keeps indexes 0 to 2 and 7 to 10, so the first three and the last four digits stay
        // around four stars.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
