/*
 * Checks input strings: two phone-number checks of differing strictness and a 6–16 character
 * letter-and-digit check.
 */
package com.quavavel.android.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class Expression {
    /**
     * 校验手机号码，必须以1开头的11位数
     * @param phoneNo
     * @return
     */
    public static boolean isMobileNO2(String phoneNo) {
        if (TextUtils.isEmpty(phoneNo)) {
            return false;
        } else {
            // Requires exactly 11 digits, beginning with 1 and then one of 3, 4, 5, 7 or 8.
            return phoneNo.matches("[1][34578]\\d{9}");
        }
    }


    /**
     * 输入6-16位数字和字符
     * @param unRe
     * @return
     */
    public static boolean isLetterAndNumber(String unRe) {
        //字母和数字匹配
        String regex = "^[0-9a-zA-Z]{6,16}";
        // Pattern.matches needs the whole string to match. Null throws.
        return Pattern.matches(regex, unRe);
    }
    
    public static boolean isMobileNO(String mobiles) {  
        // Checks only the length and the leading "1". Other characters may be non-digits, and null
        // throws.
        if (mobiles.length()!=11 || !mobiles.startsWith("1")) { 
            return false;  
        } else {  
            return true;
        }  
    } 
}
