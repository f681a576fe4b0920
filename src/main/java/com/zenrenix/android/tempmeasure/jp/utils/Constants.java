package com.zenrenix.android.tempmeasure.jp.utils;

//常规的工具类型常量定义

public class Constants {
    /**
     * 设置宝宝的最大数量
     */
    public static final int BABY_NUM = 6;
}
