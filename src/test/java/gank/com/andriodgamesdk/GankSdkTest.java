/*
 * Robolectric tests of GankSdk's public calls on a launched MainActivityGank. They cover the
 * splash dialog's two images and its end callback, sdkDestory removing the floating logo and
 * clearing Delegate's static listeners, and the forwarding of init, register, login and lifecycle
 * calls to the integrations whose GameConfig switches are on. AppLog, TurboAgent and Tracking each
 * record calls in a static EVENTS list. The test clears these lists first, then compares them as
 * strings of the form name[args].
 */
package gank.com.andriodgamesdk;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import com.bytedance.applog.AppLog;
import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.listener.SdkSplashListener;
import com.kwai.monitor.log.TurboAgent;
import com.reyun.tracking.sdk.Tracking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cc.solrelor.star.gank.GameRun;
import cc.solrelor.star.gank.MainActivityGank;
import de.hdodenhof.circleimageview.CircleImageView;
import gank.com.andriodgamesdk.ui.widget.SplashAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GankSdkTest {

    @Test
    public void splashShowsTwoImagesThenEnds() throws Exception {
        MainActivityGank activity = GameRun.launch();
        final List<String> ended = new ArrayList<>();
        // The listener only appends to a list, so the test can tell whether splashEnd fired and
        // how many times.
        GankSdk.getInstance().sdkSplashDialog(activity, new SdkSplashListener() {
            @Override
            public void splashEnd() {
                ended.add("end");
            }
        });
        Dialog splash = GameRun.dialog();
        assertTrue(splash instanceof SplashAlert && splash.isShowing());
        ImageView image = GameRun.view(splash, R.id.iv_splash);
        // getCreatedFromResId tells which drawable resource the ImageView's current image was
        // built from.
        assertEquals(R.drawable.splash1, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(ended.isEmpty());
        // Advancing the main looper by four seconds must both swap in the second image and fire
        // splashEnd exactly once.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(R.drawable.splash2, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(1, ended.size());
    }

    @Test
    public void destroyHidesTheMenuAndDropsTheListeners() throws Exception {
        MainActivityGank activity = GameRun.launch();
        // The activity fills all three arguments. After the looper runs, exactly one logo window
        // exists and Delegate holds both listeners.
        GankSdk.getInstance().sideShow(activity, activity, activity);
        ShadowLooper.idleMainLooper();
        assertEquals(1, floatLogos());
        assertTrue(Delegate.sdkLoginListener != null && Delegate.sdkMenuListener != null);
        GankSdk.getInstance().sdkDestory();
        assertEquals(0, floatLogos());
        assertNull(Delegate.sdkLoginListener);
        assertNull(Delegate.sdkMenuListener);
    }

    /**
     * Only window root views are scanned, so the logo counts only because it is added to the
     * window manager as a CircleImageView of its own.
     */
    private static int floatLogos() {
        int n = 0;
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof CircleImageView) {
                n++;
            }
        }
        return n;
    }

    /**
     * TT, KS, Track and Weibo switched on in the manifest: init, register, login and the lifecycle calls forwarded.
     */
    @Test
    public void reportsGoToTheIntegrationsSwitchedOn() throws Exception {
        // These GameConfig switches are static and outlive the test, which is why the finally
        // block turns them off.
        GameRun.switchOn("ISTT", "ISKS", "ISTRACK", "ISWEIBO");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a1be0d34c77");
        AppLog.EVENTS.clear();
        TurboAgent.EVENTS.clear();
        Tracking.EVENTS.clear();
        String main = MainActivityGank.class.getName();
        try {
            ActivityController<MainActivityGank> controller = GameRun.launchController();
            // Each expected list fixes both the order and the arguments: init first, then the
            // resume call carrying the activity's class name.
            assertEquals(Arrays.asList("init[none, game]", "onResume[" + main + "]"), AppLog.EVENTS);
            assertEquals(Arrays.asList("init[0, game, false]", "onPageResume[" + main + "]"), TurboAgent.EVENTS);
            assertTrue(Tracking.EVENTS.contains("initWithKeyAndChannelId[none, " + GameConfig.SUB_CHANNEL + "]"));

            String name = GameRun.name();
            GameRun.register(GameRun.dialog(), name, "secret1");
            // Registration counts as finished once exactly one weiboReport.php report of type "3"
            // has arrived. GameConfig.UID is read only after that.
            GameRun.waitFor(() -> GameRun.reports(r -> r.get("path").endsWith("weiboReport.php") && "3".equals(r.get("type"))) == 1);
            String uid = GameConfig.UID;
            assertTrue(AppLog.EVENTS.contains("onEventRegister[register, true]"));
            assertTrue(TurboAgent.EVENTS.contains("onRegister[]"));
            assertTrue(Tracking.EVENTS.contains("setRegisterWithAccountID[" + uid + "]"));

            // Logging out and signing in with the same name and password separates the login
            // events from the register ones already in the lists.
            controller.get().logout();
            GameRun.signIn(GameRun.dialog(), name, "secret1");
            // Waiting for onAppActive lets the sign-in forward its calls before the last two
            // AppLog entries are compared, in that exact order.
            GameRun.waitFor(() -> TurboAgent.EVENTS.contains("onAppActive[]"));
            assertEquals(Arrays.asList("setUserUniqueID[" + uid + "]", "onEventLogin[login, true]"),
                    AppLog.EVENTS.subList(AppLog.EVENTS.size() - 2, AppLog.EVENTS.size()));
            assertTrue(Tracking.EVENTS.contains("setLoginSuccessBusiness[" + uid + "]"));

            // After pause, stop and destroy, each integration's last recorded call must be its
            // pause or exit call.
            controller.pause().stop().destroy();
            assertEquals("onPause[" + main + "]", AppLog.EVENTS.get(AppLog.EVENTS.size() - 1));
            assertEquals("onPagePause[" + main + "]", TurboAgent.EVENTS.get(TurboAgent.EVENTS.size() - 1));
            assertEquals("exitSdk[]", Tracking.EVENTS.get(Tracking.EVENTS.size() - 1));
        } finally {
            // The chained assignment turns all four switches off, so later tests in the same JVM
            // start with them off.
            GameConfig.ISTT = GameConfig.ISKS = GameConfig.ISTRACK = GameConfig.ISWEIBO = false;
        }
    }
}
