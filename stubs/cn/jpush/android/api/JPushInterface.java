// Stand-in for the JPush client (not served here): there is no push server, so nothing is started; an alias
// and tags are taken as set and reported back as a success. Pushes reach jp.reciever.JPReceiver as broadcasts.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void setDebugMode(boolean debugMode) {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
