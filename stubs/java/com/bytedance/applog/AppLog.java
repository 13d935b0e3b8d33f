// Stand-in for the ByteDance AppLog SDK (not served by any registry): records calls only.
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppLog {
    /**
     * Every AppLog and GameReportHelper call, as "method[arg, ...]", oldest first.
     */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    static void record(String method, Object... args) {
        EVENTS.add(method + Arrays.asList(args));
    }

    public static void init(Context context, InitConfig initConfig) {
        record("init", initConfig.aid, initConfig.channel);
    }

    public static void setUserUniqueID(String id) {
        record("setUserUniqueID", id);
    }

    public static void onResume(Context context) {
        record("onResume", context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("onPause", context.getClass().getName());
    }

    public static String getDid() {
        // Fixed empty here; the real SDK gives the device id once registered.
        return "";
    }

    public static String getSsid() {
        return "";
    }

    public static String getIid() {
        return "";
    }
}
