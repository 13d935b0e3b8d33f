package gank.com.andriodgamesdk.ui.widget;

import android.app.Dialog;
import android.view.View;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import cc.solrelor.star.gank.GameRun;
import cc.solrelor.star.gank.MainActivityGank;
import gank.com.andriodgamesdk.R;

import static gank.com.andriodgamesdk.ui.widget.CertificationAlertTest.certify;
import static gank.com.andriodgamesdk.ui.widget.CertificationAlertTest.idCard;
import static gank.com.andriodgamesdk.ui.widget.CertificationAlertTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SwitchAccontAlertTest {

    @Test
    public void theCountdownLogsTheSavedPhoneAccountBackIn() throws Exception {
        GameRun.launch();
        Dialog login = GameRun.dialog();
        GameRun.click(login, R.id.tv_login_tophone);
        code(login, R.id.et_login_phone, R.id.tv_login_phone_getcode, R.id.et_login_phone_code);
        GameRun.click(login, R.id.tv_login_phone_login);
        GameRun.waitFor(() -> GameRun.dialog() instanceof CertificationAlert);
        String uid = MvUtil.getString(login.getContext(), "uid");
        MainActivityGank game = GameRun.launch();
        Dialog alert = GameRun.dialog();
        assertTrue(alert instanceof SwitchAccontAlert && alert.isShowing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        GameRun.waitFor(() -> GameRun.dialog() instanceof CertificationAlert);
        assertFalse(alert.isShowing());
        assertEquals(uid, GameConfig.UID);
        certify(GameRun.dialog(), "赵六", idCard(25));
        GameRun.waitFor(() -> loggedIn(game));
    }

    @Test
    public void switchAccountOpensTheLoginDialogAndAnUnboundGuestIsOfferedBinding() throws Exception {
        CertificationAlertTest.guest();
        GameRun.launch();
        GameRun.click(GameRun.dialog(), R.id.tv_switch_switch);
        assertEquals(View.VISIBLE, GameRun.view(GameRun.dialog(), R.id.ll_login_account).getVisibility());
        GameRun.launch();
        Dialog alert = GameRun.dialog();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, GameRun.view(alert, R.id.cl_switch_smain).getVisibility());
        assertEquals(View.VISIBLE, GameRun.view(alert, R.id.cl_switch_sbind).getVisibility());
        GameRun.click(alert, R.id.tv_switch_bind);
        Dialog bind = GameRun.dialog();
        assertTrue(bind instanceof LoginAlert && !alert.isShowing());
        assertEquals(View.VISIBLE, GameRun.view(bind, R.id.ll_login_bind).getVisibility());
        String phone = code(bind, R.id.et_login_bind_phone, R.id.tv_login_bind_getcode, R.id.et_login_bind_code);
        GameRun.click(bind, R.id.tv_login_bind_ok);
        GameRun.waitFor(() -> GameRun.dialog() instanceof CertificationAlert);
        assertTrue(MvUtil.getString(bind.getContext(), "currentlogin").contains("\"isbind\":true"));
        assertEquals(phone, MvUtil.getString(bind.getContext(), "phone"));
    }

    /** Types a new phone into the field, asks for a code and types the code the back end sent. */
    private static String code(Dialog dialog, int phoneField, int getCode, int codeField) throws Exception {
        String phone = "13" + (100000000 + System.nanoTime() % 899999999);
        GameRun.type(dialog, phoneField, phone);
        GameRun.click(dialog, getCode);
        GameRun.waitFor(() -> Backend.lastCode(phone) != null);
        GameRun.type(dialog, codeField, Backend.lastCode(phone));
        return phone;
    }
}
