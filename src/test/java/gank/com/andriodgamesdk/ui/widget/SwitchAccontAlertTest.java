/*
 * Covers SwitchAccontAlert, which a relaunch shows once an account has logged in. One test logs in
 * with the phone code the test Backend sent, relaunches, and advances the main looper three
 * seconds so the dialog's countdown logs the saved uid back in and moves on to certification. The
 * others call saveSaleChind directly and check that the switch button brings up the login dialog
 * with its account panel.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Dialog;
import android.view.View;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import cc.solrelor.star.gank.GameRun;
import cc.solrelor.star.gank.MainActivityGank;
import gank.com.andriodgamesdk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The switch dialog's own jobs; its binding offer to an unbound guest is in LoginAlertTest, with the binding.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccontAlertTest {

    @Test
    public void theCountdownLogsTheSavedPhoneAccountBackIn() throws Exception {
        GameRun.launch();
        Dialog login = GameRun.dialog();
        GameRun.click(login, R.id.tv_login_tophone);
        String phone = GameRun.phone();
        GameRun.sendCode(login, R.id.et_login_phone, R.id.tv_login_phone_getcode, phone);
        GameRun.type(login, R.id.et_login_phone_code, Backend.lastCode(phone));
        GameRun.click(login, R.id.tv_login_phone_login);
        // Phone login ends at certification, so this wait ensures the uid is saved before it is
        // read back.
        GameRun.waitFor(() -> GameRun.dialog() instanceof CertificationAlert);
        String uid = MvUtil.getString(login.getContext(), "uid");
        MainActivityGank game = GameRun.launch();
        Dialog alert = GameRun.dialog();
        assertTrue(alert instanceof SwitchAccontAlert && alert.isShowing());
        // Three seconds of idle time let the countdown fire with no tap; afterwards the alert is
        // closed and GameConfig.UID equals the saved uid.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        GameRun.waitFor(() -> GameRun.dialog() instanceof CertificationAlert);
        assertFalse(alert.isShowing());
        assertEquals(uid, GameConfig.UID);
        GameRun.certify(GameRun.dialog(), "赵六", GameRun.idCard(LocalDate.now().minusYears(25)));
        GameRun.waitFor(() -> GameRun.loggedIn(game));
    }

    @Test
    public void aLoginUrlWithoutAQueryOrWithoutASubchidValueKeepsTheSaleChannel() {
        // GameConfig.SUB_CHANNEL_SALE is shared static state: subchid=7 sets it to "7", and a URL
        // with no query or with an empty subchid must leave that "7" unchanged.
        SwitchAccontAlert.saveSaleChind("https://game.example/index.html?uid=1&subchid=7");
        assertEquals("7", GameConfig.SUB_CHANNEL_SALE);
        SwitchAccontAlert.saveSaleChind("https://game.example/index.html");
        SwitchAccontAlert.saveSaleChind("https://game.example/index.html?uid=1&subchid=");
        assertEquals("7", GameConfig.SUB_CHANNEL_SALE);
    }

    @Test
    public void switchAccountOpensTheLoginDialog() throws Exception {
        GameRun.guest();
        GameRun.launch();
        GameRun.click(GameRun.dialog(), R.id.tv_switch_switch);
        assertEquals(View.VISIBLE, GameRun.view(GameRun.dialog(), R.id.ll_login_account).getVisibility());
    }
}
