/*
 * Validates an 18-character ID number in three steps: its format by regular expression, the
 * embedded birth date by strict parsing, and the last character against a weighted checksum of the
 * first 17 digits.
 */
package com.mk.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18 位居民身份证号码校验
 */
public class IDCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10x98765432";

    /**
     * 前 17 位为数字，第 7-14 位是存在且不晚于今天的出生日期（yyyyMMdd），
     * 第 18 位为 ISO 7064 MOD 11-2 校验码（数字或小写 x，调用方已转小写）
     */
    public static boolean IDCardValidate(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[0-9x]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects a date such as 19990230 instead of rolling it into March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(idCard.substring(6, 14));
            if (birthday.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder indexes CHECK_CODES: 0 gives '1', 2 gives 'x', 10 gives '2'.
        return idCard.charAt(17) == CHECK_CODES.charAt(sum % 11);
    }
}
