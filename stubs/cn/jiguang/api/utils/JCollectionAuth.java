// Stand-in for the JCore client (not served here): the stand-in push client collects nothing, so the
// consent given here changes nothing.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
    }
}
