package gank.com.andriodgamesdk.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;

import java.lang.reflect.Field;

/**
 * Android 8.0 (API 26) refuses a fixed orientation on a translucent or floating activity and
 * crashes it; WebWxPayActivity uses these two to clear the orientation on that version.
 */
public class ActivityCore {

    /**
     * Whether the activity's theme makes its window translucent or floating.
     */
    public static boolean isTranslucentOrFloating(Activity activity) {
        // attribute ids in ascending order, as obtainStyledAttributes expects
        TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        // Index 0 is windowIsFloating and 1 is windowIsTranslucent, the order of the array above;
        // a theme that sets neither gives false.
        boolean result = ta.getBoolean(0, false) || ta.getBoolean(1, false);
        // The array goes back to the pool after recycle, so both values are read before this line.
        ta.recycle();
        return result;
    }

    /**
     * Sets the requested orientation in the activity's own ActivityInfo to unspecified; the
     * public setter is what refuses it, so the field is set directly.
     */
    public static void fixOrientation(Activity activity) {
        try {
            // mActivityInfo is a private field of Activity, reachable only through reflection.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ((ActivityInfo) field.get(activity)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            // If the field is missing or unreadable, the orientation stays as it was and the
            // activity is not stopped here.
            e.printStackTrace();
        }
    }
}
