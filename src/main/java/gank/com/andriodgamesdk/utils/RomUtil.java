package gank.com.andriodgamesdk.utils;

import android.os.Build;

public class RomUtil {

    /**
     * The phone model, e.g. "Pixel 7".
     */
    public static String getPhoneType() {
        // Can differ from the marketing name of the phone.
        return Build.MODEL;
    }

    /**
     * The Android version name, e.g. "14".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
