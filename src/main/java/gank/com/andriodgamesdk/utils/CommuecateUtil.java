/*
 * Reads the switches and keys for the reporting integrations from the application's manifest
 * meta-data, fetching the bundle again on every call through meta. Boolean switches read false
 * when absent, string keys read null, and the int app id reads 0.
 */
package gank.com.andriodgamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The reporting switches and keys, read from the application's meta-data in the manifest.
 */
public class CommuecateUtil {

    /**
     * A package that cannot be found gives an empty bundle, so the getters return their defaults
     * instead of throwing.
     */
    private static Bundle meta(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * aapt stores a digits-only value as a number, so the value is read as whatever it is and
     * turned into its text; null when absent.
     */
    private static String string(Context context, String key) {
        Object value = meta(context).get(key);
        // A numeric value such as 12345 comes back as "12345", and a boolean true as "true".
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getTT(Context context) {
        // Bundle.getBoolean gives false for a key that is absent or holds a value that is not a
        // boolean.
        return meta(context).getBoolean("ISTT");
    }

    public static String getTTAppId(Context context) {
        return string(context, "TTAPPID");
    }

    public static String getTTAppName(Context context) {
        return string(context, "TTAPPNAME");
    }

    public static boolean isttDebug(Context context) {
        return meta(context).getBoolean("TTDEBUG");
    }

    public static boolean getTrack(Context context) {
        return meta(context).getBoolean("ISTRACK");
    }

    public static String getTrackAppkey(Context context) {
        return string(context, "TRACKAPPKEY");
    }

    public static boolean isTrackDebug(Context context) {
        return meta(context).getBoolean("TRACKDEBUG");
    }

    public static boolean getKs(Context context) {
        return meta(context).getBoolean("ISKS");
    }

    public static int getKsAppid(Context context) {
        // KSAPPID has to be digits only in the manifest so it is stored as an integer; a value of
        // any other type reads as 0.
        return meta(context).getInt("KSAPPID");
    }

    public static String getKsAppName(Context context) {
        return string(context, "KSAPPNAME");
    }

    public static boolean isksDebug(Context context) {
        return meta(context).getBoolean("KSDEBUG");
    }

    public static boolean getWeibo(Context context) {
        return meta(context).getBoolean("ISWEIBO");
    }

    public static String getAndroidID(Context context) {
        // Comes from the system's secure settings, not from the manifest, and needs no permission.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
