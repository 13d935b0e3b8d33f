/*
 * Robolectric tests of the game's launch. The first checks that launching stores the game's
 * configuration, reports the install as activated exactly once with the install id the app saved,
 * and shows the login dialog again on relaunch without starting another service. The second checks
 * that missing permissions are asked for with request code 100 and that granting them brings up
 * the login dialog. Static state such as OaidProvider.oaid and GameConfig is shared across the
 * JVM, so the first test puts the oaid back when it ends.
 */
package cc.solrelor.star.gank;

import com.example.oaid.OaidProvider;
import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

import backend.Backend;
import gank.com.andriodgamesdk.ui.widget.LoginAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchStoresTheConfigReportsTheFirstInstallOnceAndOpensTheLoginDialog() throws Exception {
        // The static oaid is saved so the finally block can restore it. The random UUID gives this
        // install's reports a value that no other report can match.
        String oaid = OaidProvider.oaid;
        OaidProvider.oaid = UUID.randomUUID().toString(); // this install's reports carry it as imei
        try {
            MainActivityGank activity = GameRun.launch();
            assertTrue(GameRun.dialog() instanceof LoginAlert && GameRun.dialog().isShowing());
            // sdkInit keeps the game's gank.properties and SdkConfig, the sub-channel split into ADVID
            assertEquals("1001", MvUtil.getString(activity, "appid"));
            assertEquals("1001", GameConfig.APPID);
            assertEquals("100-20-7", GameConfig.SUB_CHANNEL);
            assertEquals("100-20", GameConfig.ADVID);
            assertTrue(GameConfig.ANTI && GameConfig.ISAUTOSIDE);
            // The activation report is looked for only after the services the launch started have
            // run.
            GameRun.runStartedServices();
            // the "active" report carries the install id the app saved as soleid
            String soleid = SpUtil.getUuid(activity);
            // Matching on this run's oaid and soleid keeps reports from other tests out of the
            // count, so exactly 1 means it was sent once.
            GameRun.waitFor(() -> GameRun.reports(r -> "androidactivate".equals(r.get("type")) && OaidProvider.oaid.equals(r.get("imei"))
                    && soleid.equals(r.get("soleid"))) == 1);
            // a relaunch starts no second "active" report
            GameRun.launch();
            assertTrue(GameRun.dialog() instanceof LoginAlert);
            // The first launch's services have already been run, so a null here means the relaunch
            // queued no service.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        } finally {
            OaidProvider.oaid = oaid;
        }
    }

    @Test
    public void missingPermissionsAreAskedForAndGrantingThemOpensTheLoginDialog() throws Exception {
        Backend.start();
        GameRun.reset();
        // The activity is built directly rather than through GameRun.launch, so its permission
        // request stays unanswered until the test answers it below.
        MainActivityGank activity = Robolectric.buildActivity(MainActivityGank.class).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertNull(GameRun.dialog());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[request.requestedPermissions.length]);
        ShadowLooper.idleMainLooper();
        assertTrue(GameRun.dialog() instanceof LoginAlert && GameRun.dialog().isShowing());
    }
}
