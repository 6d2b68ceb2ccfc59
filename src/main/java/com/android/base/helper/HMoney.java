/*
 * Formats gold amounts as yuan text with exactly two decimals.
 */
package com.android.base.helper;

import java.text.DecimalFormat;

/**
 * 金币与元：10000 金币 = 1 元，文字以单位“元”结尾
 */
public class HMoney {

    public static String gold2Yuan(int gold) {
        // For example, 12345 gold is 1.2345 yuan, which prints as 1.23元.
        return gold2MoneyYuan(gold / 10000d);
    }

    public static String gold2MoneyYuan(double yuan) {
        return new DecimalFormat("0.00").format(yuan) + "元";
    }
}
