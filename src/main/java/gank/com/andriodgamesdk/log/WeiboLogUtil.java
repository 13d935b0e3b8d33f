package gank.com.andriodgamesdk.log;

import android.util.Log;

/**
 * Log of the Weibo reports, under one tag.
 */
public class WeiboLogUtil {

    private static final String TAG = "weibo";

    public static void d(String msg) {
        // Debug level; filter logcat by tag "weibo" to see only these.
        Log.d(TAG, msg);
    }
}
