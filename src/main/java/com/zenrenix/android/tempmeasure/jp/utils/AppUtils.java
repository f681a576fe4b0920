/*
 * Thin wrappers over the utilcode library that return the installed app's version name and write
 * log text to its log files.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import com.blankj.utilcode.util.LogUtils;

public class AppUtils {

    public static String getAppVersionName() {
        return com.blankj.utilcode.util.AppUtils.getAppVersionName();
    }

    /**
     * 日志写入文件（utilcode 的日志目录，按天一个文件）
     */
    public static void saveLog(String log) {
        LogUtils.file(log);
    }
}
