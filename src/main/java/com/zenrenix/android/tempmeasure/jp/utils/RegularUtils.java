/*
 * Input checks for the format of a phone number and the minimum length of a password.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import com.blankj.utilcode.util.RegexUtils;

public class RegularUtils {

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isPhone(String phone) {
        return RegexUtils.isMobileSimple(phone);
    }

    /**
     * 密码：不少于 6 位
     */
    public static boolean isPwd(String pwd) {
        // Null is invalid, so "12345" fails and "123456" passes.
        return pwd != null && pwd.length() >= 6;
    }
}
