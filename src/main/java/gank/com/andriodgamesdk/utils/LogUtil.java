/*
 * Thin wrappers over android.util.Log; i always logs at info level under the tag "gank".
 */
package gank.com.andriodgamesdk.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String msg) {
        Log.i("gank", msg);
    }
}
