package com.gank.sdkcommunication;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Identifiers of the device: its hardware serial, and the Android id.
 */
public class DeviceIdUtil {

    /**
     * The hardware serial, or "" where the app may not read it (Android 10 on).
     */
    public static String getDeviceId(Context context) {
        try {
            // From Android O getSerial needs phone-state permission and throws without it; the
            // catch turns that into "".
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            // UNKNOWN is mapped to "" so callers test for one empty value only.
            return Build.UNKNOWN.equals(serial) ? "" : serial;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
