package cc.solrelor.star.gank;

import android.Manifest;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.Backend;
import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.pay.PayManager;
import gank.com.andriodgamesdk.ui.widget.AssitantFloatAlert;
import gank.com.andriodgamesdk.ui.widget.PayAlert;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the app as a player does, against the back-end stand-in, and drives its dialogs. */
public final class GameRun {

    private GameRun() {
    }

    /** Launches MainActivityGank through GameApplication with the permissions granted. */
    public static MainActivityGank launch() throws Exception {
        Backend.start();
        reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        MainActivityGank activity = Robolectric.buildActivity(MainActivityGank.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Robolectric keeps static fields between tests: drop the singletons an earlier test's activity left. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{GankSdk.class, PayAlert.class, AssitantFloatAlert.class, PayManager.class}) {
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds (answers from the back end arrive on it), or fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Android would start the services the app asked for: runs each one started so far (IntentServices run on their own thread). */
    public static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static <T extends View> T view(Dialog dialog, int id) {
        return (T) dialog.findViewById(id);
    }

    public static void click(Dialog dialog, int id) {
        assertTrue(dialog.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}
