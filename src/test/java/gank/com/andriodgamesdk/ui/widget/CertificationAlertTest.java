package gank.com.andriodgamesdk.ui.widget;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import cc.solrelor.star.gank.GameRun;
import cc.solrelor.star.gank.MainActivityGank;
import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.enumcommon.StateCertification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CertificationAlertTest {

    private static int seq = (int) (System.nanoTime() % 1000);

    @Test
    public void badNameOrIdIsRefusedAndAnAdultCertifiesIntoTheGame() throws Exception {
        MainActivityGank game = guest();
        Dialog cert = GameRun.dialog();
        assertEquals(View.GONE, GameRun.view(cert, R.id.tv_certification_late).getVisibility());
        certify(cert, "Tom", idCard(30));
        assertEquals("姓名格式非法", ShadowToast.getTextOfLatestToast());
        String bad = idCard(30);
        certify(cert, "张三", bad.substring(0, 17) + (bad.charAt(17) == '1' ? '2' : '1'));
        assertEquals("非法的身份证号格式", ShadowToast.getTextOfLatestToast());
        assertTrue(cert.isShowing() && !loggedIn(game));
        certify(cert, "张三", idCard(30));
        GameRun.waitFor(() -> loggedIn(game));
        assertFalse(cert.isShowing());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(StateCertification.ADULT, GankSdk.getInstance().getGameSdkCertification(game));
    }

    @Test
    public void aMinorIsRefusedAtLogin() throws Exception {
        MainActivityGank game = GameRun.launch();
        Dialog login = GameRun.dialog();
        String name = "m" + (10000000 + System.nanoTime() % 89999999);
        GameRun.click(login, R.id.tv_login_toreg);
        GameRun.type(login, R.id.et_login_reg_account, name);
        GameRun.type(login, R.id.et_login_reg_pwd, "pass123");
        GameRun.type(login, R.id.et_login_reg_pwd_ac, "pass123");
        GameRun.click(login, R.id.tv_login_reg_reg);
        GameRun.waitFor(() -> GameRun.dialog() instanceof CertificationAlert);
        certify(GameRun.dialog(), "李四", idCard(10));
        GameRun.waitFor(() -> "未成年玩家禁止登录游戏！".equals(ShadowToast.getTextOfLatestToast()));
        // logging in again with the certified minor's account is refused too
        game = GameRun.launch();
        GameRun.click(GameRun.dialog(), R.id.tv_switch_switch);
        login = GameRun.dialog();
        GameRun.type(login, R.id.et_login_account, name);
        GameRun.type(login, R.id.et_login_pwd, "pass123");
        ShadowToast.reset();
        GameRun.click(login, R.id.tv_login_login);
        GameRun.waitFor(() -> "未成年玩家禁止登录游戏！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loggedIn(game));
    }

    @Test
    public void theGameOpensCertificationOnlyForAnUncertifiedUser() throws Exception {
        MainActivityGank game = guest();
        GankSdk.getInstance().sdkGameCertificationAlert(game, false, game);
        Dialog later = GameRun.dialog();
        assertTrue(later instanceof CertificationAlert && later.isShowing());
        GameRun.click(later, R.id.tv_certification_late);
        assertFalse(later.isShowing());
        assertTrue((Boolean) ReflectionHelpers.getField(GankSdk.getInstance(), "isSideShow"));
        GankSdk.getInstance().sdkGameCertificationAlert(game, false, game);
        Dialog cert = GameRun.dialog();
        assertNotSame(later, cert);
        certify(cert, "王五", idCard(20));
        GameRun.waitFor(() -> !cert.isShowing());
        assertEquals(StateCertification.ADULT, GankSdk.getInstance().getGameSdkCertification(game));
        GankSdk.getInstance().sdkGameCertificationAlert(game, false, game);
        assertSame(cert, GameRun.dialog());
    }

    /** Launches the game and logs in as a new guest, which the login dialog sends to certification. */
    static MainActivityGank guest() throws Exception {
        MainActivityGank game = GameRun.launch();
        GameRun.click(GameRun.dialog(), R.id.tv_login_guest);
        GameRun.waitFor(() -> GameRun.dialog() instanceof CertificationAlert);
        return game;
    }

    static void certify(Dialog cert, String name, String id) {
        GameRun.type(cert, R.id.et_certification_name, name);
        GameRun.type(cert, R.id.et_certification_id, id);
        GameRun.click(cert, R.id.tv_certification_ok);
    }

    static boolean loggedIn(MainActivityGank game) {
        return ReflectionHelpers.getField(game, "isLogin");
    }

    /** A valid id card number, new in this run, of someone aged `age`. */
    static String idCard(int age) {
        String s = "110101" + LocalDate.now().minusYears(age).minusDays(1 + seq % 300).format(DateTimeFormatter.BASIC_ISO_DATE)
                + String.format("%03d", seq++ % 1000);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * w[i];
        }
        return s + "10X98765432".charAt(sum % 11);
    }
}
