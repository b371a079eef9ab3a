/*
 * Builds display text for prices and quote states. It splits comma lists, puts an operation word,
 * a formatted amount and a unit together, formats decimals to at most two places, and maps status
 * codes to labels. Each method is static and works only on its arguments.
 */
package com.zalvolio.college.util;

import java.text.DecimalFormat;

import util.InputUtils;

/**
 * price format utils
 */
public class PriceFormatUtils {

    public static String[] splitComma(String text) {
        // Empty input returns null, not an empty array. String.split drops trailing empty pieces,
        // so "a,b," gives ["a", "b"].
        if (InputUtils.isEmpty(text)) return null;
        return text.split("\\,");
    }

    /**
     * 构造操作文本
     *
     * @param operationType 操作类型，1、2为优惠，3为加价
     * @param value         金额，需已转换为【万元】、【点】为单位
     * @param otherContent  放在文本前面的其他内容
     */
    public static String buildPriceText(int operationType, double value, String otherContent) {
        String price = NumberUtils.formatNumber(value);
        String finalText = "";
        String[] unitS = {"点", "万元", "万元", "万元"};
        String[] typeS = {"优惠", "优惠", "加价", ""};
        // Only codes above 4 are returned as their own digits, so 5 gives "5". A code of 0, 4 or
        // below 0 passes this check, matches no case and returns "".
        if (operationType > typeS.length) {
            return "" + operationType;
        }
        switch (operationType) {
            case 1:
                // For type 1 the text is otherContent, then 优惠, then the formatted value, then the
                // unit 点. Types 2 and 3 use 万元 as the unit.
                finalText = otherContent + typeS[0] + price + unitS[0];
                break;
            case 2:
                finalText = otherContent + typeS[1] + price + unitS[1];
                break;
            case 3:
                finalText = otherContent + typeS[2] + price + unitS[2];
                break;
        }
        return finalText;
    }

    /**
     * 格式化显示浮点型数字
     */
    public static String formatDecimal(double d) {
        // The pattern "#.##" keeps at most two decimals and drops trailing zeros, so 3.10 gives
        // "3.1" and 2.0 gives "2".
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(d);
    }


    /**
     * @param status
     * @return -2 未报价，-1 取消报价，0 报价已过期，1 报价中，其他为空
     */
    public static String getReportStatusText(int status) {
        // Any status outside -2 to 1 keeps this empty label.
        String statusText = "";
        switch (status) {
            case -2:
                statusText = "未报价";
                break;
            case -1:
                statusText = "取消报价";
                break;
            case 0:
                statusText = "报价已过期";
                break;
            case 1:
                statusText = "报价中";
                break;
            default:
                break;
        }
        return statusText;
    }
}
