/*
 * Static checks and display formats for ID card numbers, phone numbers and bank card numbers.
 */
package com.easemob.redpacketui.utils;

/**
 * 身份证号、手机号、银行卡号的检查和显示格式
 */
public class FormatUtils {

    /** 15 位数字，或 17 位数字加一位数字或 X */
    public static boolean isValidIdCard(String idCard) {
        // String.matches needs the whole string to fit the pattern, so extra characters fail.
        return idCard != null && idCard.matches("\\d{15}|\\d{17}[\\dXx]");
    }

    public static boolean isValidPhone(String phone) {
        // Eleven digits that start with 1.
        return phone != null && phone.matches("1\\d{10}");
    }

    /** 卡号后四位 */
    public static String getCardSuffix(String cardNo) {
        // "12345678" gives "5678". A number of four digits or fewer comes back as it is.
        return cardNo.length() <= 4 ? cardNo : cardNo.substring(cardNo.length() - 4);
    }

    /** 13800000000 显示为 138****0000 */
    public static String formatPhoneNo(String phone) {
        // Null or anything shorter than 11 characters comes back unchanged. A longer string keeps
        // only its first three and last four characters.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
