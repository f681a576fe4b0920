/*
 * Converts dp to pixels, either through utilcode or with the display density of a given context.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import android.content.Context;

public class SizeUtils {

    public static int dp2px(float dpValue) {
        return com.blankj.utilcode.util.SizeUtils.dp2px(dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px, not 27.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
