package cc.solrelor.star.gank;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Window helpers for the game screen.
 */
public class InjectUtil {

    /**
     * Android 9 and later warn about hidden-API use in a dialog: marks that warning as already
     * shown on the current ActivityThread, so the dialog does not open.
     */
    public static void closeAndroidPDialog() {
        // ActivityThread and its field are hidden APIs reached by reflection; if a release lacks
        // either, the exception is only printed and startup goes on.
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Field warningShown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            warningShown.setAccessible(true);
            // currentActivityThread is static, hence invoke(null); it returns this process's
            // thread object.
            warningShown.setBoolean(currentActivityThread.invoke(null), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the navigation and status bars (immersive) whenever the window gains focus.
     */
    public static void NavigationBarStatusBar(Activity activity, boolean hasFocus) {
        if (hasFocus) {
            // Only applied on gaining focus, so it is re-applied each time a dialog or another app
            // hands focus back.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
