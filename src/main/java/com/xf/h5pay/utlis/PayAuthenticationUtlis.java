/*
 * Checks a real-name entry. The name must match a Chinese-character pattern. The ID number must
 * hold a real birth date that is not in the future, and for 18 digits its last character must
 * match the weighted checksum.
 */
package com.xf.h5pay.utlis;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 实名认证的姓名和身份证号校验
 */
public class PayAuthenticationUtlis {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 中文姓名：2~15个汉字，少数民族姓名可用“·”分隔
     */
    public static boolean MatchRegular(String name) {
        // The length check counts the "·" separators too, so "张·三" has 3 characters.
        return name != null && name.length() >= 2 && name.length() <= 15
                && name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*");
    }

    /**
     * 18位身份证号（含校验码）或旧的15位身份证号，出生日期须真实存在
     */
    public static boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        if (idcard.length() == 15) {
            // A 15-digit number stores a two-digit year, so its yyMMdd at positions 6 to 11 is
            // read as 19yyMMdd.
            return idcard.matches("[1-9]\\d{14}") && isBirthday("19" + idcard.substring(6, 12));
        }
        if (idcard.length() != 18 || !idcard.matches("[1-9]\\d{16}[0-9Xx]")) {
            return false;
        }
        if (!isBirthday(idcard.substring(6, 14))) {
            return false;
        }
        // Worked example for 11010519491231002X: the weighted digit sum is 167, 167 % 11 = 2 and
        // CHECK_CODES[2] is 'X', so the number passes; a lowercase x also passes because of
        // toUpperCase.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idcard.charAt(17)) == CHECK_CODES[sum % 11];
    }

    /**
     * yyyyMMdd，1900年以后且不晚于今天的真实日期
     */
    private static boolean isBirthday(String date) {
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        // Calendar months are zero-based, hence month - 1; starting on day 1 lets getActualMaximum
        // reject days such as 29 February in a non-leap year.
        Calendar birthday = new GregorianCalendar(year, month - 1, 1);
        if (day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birthday.set(Calendar.DAY_OF_MONTH, day);
        // The birthday falls at midnight, so today's date passes and tomorrow's fails.
        return !birthday.after(Calendar.getInstance());
    }
}
