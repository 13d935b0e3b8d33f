// Stand-in for the support library's ListPopupWindow (not served by any registry): is android.widget.ListPopupWindow.
package android.support.v7.widget;

import android.content.Context;

public class ListPopupWindow extends android.widget.ListPopupWindow {
    public ListPopupWindow(Context context) {
        super(context);
    }

    // Looked up by name on this class through reflection (LoginNewPrensterImpl).
    public void setForceIgnoreOutsideTouch(boolean forceIgnoreOutsideTouch) {
        super.setForceIgnoreOutsideTouch(forceIgnoreOutsideTouch);
    }
}
