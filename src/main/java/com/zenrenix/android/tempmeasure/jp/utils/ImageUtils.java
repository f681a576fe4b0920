/*
 * Delegates to utilcode to decode a bitmap from a file path or to encode a bitmap into bytes.
 */
package com.zenrenix.android.tempmeasure.jp.utils;

import android.graphics.Bitmap;

public class ImageUtils {

    public static Bitmap getBitmap(String filePath) {
        return com.blankj.utilcode.util.ImageUtils.getBitmap(filePath);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        // Quality is fixed at 100, which lossless formats such as PNG ignore.
        return com.blankj.utilcode.util.ImageUtils.bitmap2Bytes(bitmap, format, 100);
    }
}
