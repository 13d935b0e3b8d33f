package cc.solrelor.star.gank;

import android.app.Activity;
import android.view.View;

/**
 * Window helpers for the game screen.
 */
public class InjectUtil {

    /**
     * Android 9 warns about hidden-API use in a dialog; this app uses none, so there is nothing to close.
     */
    public static void closeAndroidPDialog() {
    }

    /**
     * Hides the navigation and status bars (immersive) whenever the window gains focus.
     */
    public static void NavigationBarStatusBar(Activity activity, boolean hasFocus) {
        if (hasFocus) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
