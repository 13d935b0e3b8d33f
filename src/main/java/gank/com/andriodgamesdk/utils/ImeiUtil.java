package gank.com.andriodgamesdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class ImeiUtil {

    /**
     * The IMEI of the first SIM slot, "" when it cannot be read (no permission, no phone, or
     * Android 10 and later, which refuse it to ordinary apps).
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI1(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei(0) is used from API 26 on; earlier versions have only getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(0) : tm.getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (Exception e) {
            // A SecurityException from a missing permission ends up here and gives "".
            e.printStackTrace();
        }
        return "";
    }
}
