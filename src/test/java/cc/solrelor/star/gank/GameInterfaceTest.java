/*
 * Robolectric tests of the game's web-view bridge and of the role hooks in GankSdk. Each test
 * switches integrations on in the manifest meta-data before launching, and the After method turns
 * the GameConfig flags back off, since static state outlives a test. The EVENTS lists of Tracking,
 * AppLog and TurboAgent are cleared before each check, so only calls made after that point are
 * counted.
 */
package cc.solrelor.star.gank;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.applog.AppLog;
import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.kwai.monitor.log.TurboAgent;
import com.reyun.tracking.sdk.Tracking;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.ui.widget.LoginAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameInterfaceTest {

    @After
    public void switchOff() {
        GameConfig.ISTT = false;
        GameConfig.ISKS = false;
        GameConfig.ISTRACK = false;
    }

    @Test
    public void theGameReportsItsRoleOpensALinkAndLogsOutThroughTheWebViewInterface() throws Exception {
        GameRun.switchOn("ISTRACK");
        MainActivityGank activity = GameRun.launch();
        Tracking.EVENTS.clear();
        // nanoTime gives a role id no earlier run or test has used, so the first setGameLoad
        // really creates it.
        String role = "role" + System.nanoTime();
        GameRun.js(activity, "setGameLoad", roleJson(role, "1", "createRole"));
        // setGameLoad stores the role id under GANKROLEID, and the one tracked event is the
        // create-role event.
        assertEquals(role, MvUtil.getString(activity, "GANKROLEID"));
        assertEquals(Collections.singletonList("setEvent[event_2]"), Tracking.EVENTS);
        // The create-role event is sent once per role, and only at level 0 or 1.
        GameRun.js(activity, "setGameLoad", roleJson(role, "1", "enterGame"));
        // Re-entering with the same role, then entering under a new role at level 30, must both
        // leave the event count at 1 while the stored id moves to the newest role.
        GameRun.js(activity, "setGameLoad", roleJson(role + "b", "30", "enterGame"));
        assertEquals(role + "b", MvUtil.getString(activity, "GANKROLEID"));
        assertEquals(1, Tracking.EVENTS.size());

        // With TT and KS switched off, role events reach neither.
        AppLog.EVENTS.clear();
        TurboAgent.EVENTS.clear();
        GankSdk.getInstance().createRole("勇者");
        GankSdk.getInstance().roleLevelUp(7);
        // Summing both lists checks that neither one received an event.
        assertEquals(0, AppLog.EVENTS.size() + TurboAgent.EVENTS.size());

        String url = "https://sdk.game-portal.example/news.html";
        GameRun.js(activity, "navigateURL", url);
        // navigateURL hands the link to another app through a browsable VIEW intent instead of
        // loading it in the game view.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(url), view.getData());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        // With no app to open the link, the page goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        GameRun.js(activity, "navigateURL", url);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The current dialog is kept so the logout check can tell a fresh LoginAlert from the one
        // already showing.
        Dialog first = GameRun.dialog();
        GameRun.js(activity, "logout");
        assertTrue(GameRun.dialog() instanceof LoginAlert);
        assertNotSame(first, GameRun.dialog());
        assertTrue(GameRun.dialog().isShowing());
    }

    @Test
    public void createRoleAndLevelUpReachTtAndKsWhenTheirMetaDataSwitchesThemOn() throws Exception {
        // The switches go into the meta-data before launch, because the app reads them as it
        // starts.
        GameRun.switchOn("ISTT", "ISKS");
        GameRun.launch();
        AppLog.EVENTS.clear();
        TurboAgent.EVENTS.clear();
        GankSdk.getInstance().createRole("勇者");
        GankSdk.getInstance().roleLevelUp(7);
        // Each list records the method name and its argument in call order, so the role name and
        // level must pass through unchanged.
        assertEquals(Arrays.asList("onEventCreateGameRole[勇者]", "onEventUpdateLevel[7]"), AppLog.EVENTS);
        assertEquals(Arrays.asList("onGameCreateRole[勇者]", "onGameUpgradeRole[7]"), TurboAgent.EVENTS);
    }

    /**
     * Builds the setGameLoad payload with every field, level included, as a JSON string; the
     * values are spliced in unescaped, so role ids must contain no quotes.
     */
    private static String roleJson(String roleId, String level, String event) {
        return "{\"serverid\":\"1\",\"servername\":\"S1\",\"roleid\":\"" + roleId + "\",\"rolename\":\"勇者\","
                + "\"rolelevel\":\"" + level + "\",\"eventName\":\"" + event + "\"}";
    }
}
