package com.gank.sdkcommunication;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values, all in one preferences file. A missing string reads as "".
 * Multi-process mode: the countdown services run in their own processes and read what the game writes.
 */
public class MvUtil {

    private static final String PREFERENCE_NAME = "gank_sdk";

    private static SharedPreferences sp(Context context) {
        // Fetched on every call, not cached: in this mode each fetch checks the file and reloads
        // it if another process wrote it.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk before returning, blocking the caller, so another process reads
        // the new value at once.
        sp(context).edit().putString(key, value).commit();
    }

    /**
     * Missing keys read as false, 0 or 0L, indistinguishable from a stored zero. A key stored
     * under another type throws ClassCastException.
     */
    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }
}
