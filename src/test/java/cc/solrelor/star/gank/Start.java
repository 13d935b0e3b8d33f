/*
 * Launches MainActivityGank under Robolectric with the back end started, grants any permissions it
 * asks for, and lets the main looper run. It then prints the activity's class name and, if a
 * dialog is showing, that dialog's visible text. It asserts nothing. print walks the dialog's view
 * tree depth first, in child index order.
 */
package cc.solrelor.star.gank;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric launches MainActivityGank through GameApplication, as a player starts the
 * app, with the back-end stand-in running, and prints what the screen then shows.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Backend.start();
        MainActivityGank activity = Robolectric.buildActivity(MainActivityGank.class).setup().get();
        // A null request means the activity asked for nothing, so the grant step is skipped.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // The player allows what the app asks for.
            int[] granted = new int[request.requestedPermissions.length];
            // Granting in the shadow application as well makes later permission checks pass, not
            // only the result array handed to the callback.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Queued main-thread work runs here, so a dialog opened after the permission callback
        // exists before it is looked up.
        ShadowLooper.idleMainLooper();
        // Only the most recently created dialog is examined, and only if it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog: " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is a subclass. For an input, its hint is
        // printed in brackets instead of any typed text.
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // A TextView is not a ViewGroup, so only containers recurse, visiting children by index.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
