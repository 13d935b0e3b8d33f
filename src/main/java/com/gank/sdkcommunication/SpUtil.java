/*
 * Stores two values in its own private preferences file: a first-run boolean and a UUID string.
 * Each write commits synchronously. getFrist returns true until putFrist has stored a value, and
 * getUuid returns an empty string when nothing was stored, which the game activity treats as a
 * first install.
 */
package com.gank.sdkcommunication;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    private static String PREFERENCE_NAME =  "jdjh";

    public static void putFrist(Context context, boolean isState) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("putFrist", isState);
        editor.commit();
    }

    public static boolean getFrist(Context context) {
        SharedPreferences settings = context.getSharedPreferences( PREFERENCE_NAME,Context.MODE_PRIVATE);
        return settings.getBoolean("putFrist", true);
    }

    public static void putUuid(Context context, String UUID) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("UUID", UUID);
        editor.commit();
    }

    public static String getUuid(Context context) {
        SharedPreferences settings = context.getSharedPreferences( PREFERENCE_NAME,Context.MODE_PRIVATE);
        // The empty default is what lets callers tell a missing UUID from a saved one.
        return settings.getString("UUID", "");
    }
}
