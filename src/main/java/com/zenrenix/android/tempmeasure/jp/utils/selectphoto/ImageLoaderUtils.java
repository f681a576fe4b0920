/*
 * Guards image loads: an Activity that is finishing or destroyed rejects the request, and any
 * other context passes.
 */
package com.zenrenix.android.tempmeasure.jp.utils.selectphoto;

import android.app.Activity;
import android.content.Context;

public class ImageLoaderUtils {

    /**
     * 页面已关闭时不再加载图片
     */
    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A non-activity context, such as the application, has no screen lifecycle to check.
        return true;
    }
}
