/*
 * Returns the screen width in pixels through utilcode.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

public class ScreenUtils {

    public static int getScreenWidth() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
    }
}
