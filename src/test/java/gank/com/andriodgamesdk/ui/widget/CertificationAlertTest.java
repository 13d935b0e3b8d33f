/*
 * Tests of the real-name certification dialog across the login, pay and direct-call paths. A name
 * such as "Tom", or an ID whose last character has been changed, is refused with a toast, and the
 * dialog stays open. An adult's ID logs a guest in with ADULT state. A ten-year-old's ID is
 * refused at login, both right after certifying and on a later sign-in with the same account. A
 * pay request from an uncertified guest opens certification, which the player may put off. A
 * second direct call opens a fresh dialog, and once the user is certified no new one appears. ID
 * numbers come from idOfAge, which builds them from a birth date that many years back.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

import cc.solrelor.star.gank.GameRun;
import cc.solrelor.star.gank.MainActivityGank;
import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.enumcommon.StateCertification;

import static cc.solrelor.star.gank.GameRun.certify;
import static cc.solrelor.star.gank.GameRun.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CertificationAlertTest {

    @Test
    public void badNameOrIdIsRefusedAndAnAdultCertifiesIntoTheGame() throws Exception {
        MainActivityGank game = GameRun.guest();
        Dialog cert = GameRun.dialog();
        // The certification dialog shown at a guest login hides tv_certification_late, so it
        // cannot be put off. The one opened by a pay request in the third test shows it.
        assertEquals(View.GONE, GameRun.view(cert, R.id.tv_certification_late).getVisibility());
        certify(cert, "Tom", idOfAge(30));
        assertEquals("姓名格式非法", ShadowToast.getTextOfLatestToast());
        String bad = idOfAge(30);
        // Only the 18th character, at index 17, is changed: from '1' to '2', and from anything
        // else to '1'. The name "张三" is the same one accepted later, so only the ID can cause this
        // refusal.
        certify(cert, "张三", bad.substring(0, 17) + (bad.charAt(17) == '1' ? '2' : '1'));
        assertEquals("非法的身份证号格式", ShadowToast.getTextOfLatestToast());
        // Both refusals leave the dialog showing and the game not logged in.
        assertTrue(cert.isShowing() && !loggedIn(game));
        certify(cert, "张三", idOfAge(30));
        // The accepted certification completes asynchronously, so the test polls until the game is
        // logged in.
        GameRun.waitFor(() -> loggedIn(game));
        assertFalse(cert.isShowing());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(StateCertification.ADULT, GankSdk.getInstance().getGameSdkCertification(game));
    }

    @Test
    public void aMinorIsRefusedAtLogin() throws Exception {
        MainActivityGank game = GameRun.launch();
        Dialog login = GameRun.dialog();
        String name = GameRun.name();
        GameRun.register(login, name, "pass123");
        GameRun.waitFor(() -> GameRun.dialog() instanceof CertificationAlert);
        certify(GameRun.dialog(), "李四", idOfAge(10));
        GameRun.waitFor(() -> "未成年玩家禁止登录游戏！".equals(ShadowToast.getTextOfLatestToast()));
        // logging in again with the certified minor's account is refused too
        game = GameRun.launch();
        GameRun.click(GameRun.dialog(), R.id.tv_switch_switch);
        login = GameRun.dialog();
        // Clearing old toasts keeps the wait below from being met by the refusal toast of the
        // first login.
        ShadowToast.reset();
        GameRun.signIn(login, name, "pass123");
        GameRun.waitFor(() -> "未成年玩家禁止登录游戏！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loggedIn(game));
    }

    @Test
    public void theGameOpensCertificationOnlyForAnUncertifiedUser() throws Exception {
        MainActivityGank game = GameRun.guest();
        // the game page asks to pay: the SDK opens certification, which the player puts off
        GameRun.js(game, "requestGamePay", "{\"cporderid\":\"c1\",\"amone\":\"6\",\"payname\":\"60钻石\",\"pname\":\"钻石\"}");
        Dialog later = GameRun.dialog();
        assertTrue(later instanceof CertificationAlert && later.isShowing());
        GameRun.click(later, R.id.tv_certification_late);
        assertFalse(later.isShowing());
        // Putting certification off sets the SDK's private isSideShow flag, read by reflection.
        assertTrue((Boolean) ReflectionHelpers.getField(GankSdk.getInstance(), "isSideShow"));
        // the menu this brings up opens the user centre
        GameRun.menuEntry(R.id.cl_side_user);
        assertTrue(GameRun.dialog() instanceof UserInfoAlert && GameRun.dialog().isShowing());
        GameRun.dialog().dismiss();
        // A direct call opens a new certification dialog, not the one the player put off.
        GankSdk.getInstance().sdkGameCertificationAlert(game, false, game);
        Dialog cert = GameRun.dialog();
        assertNotSame(later, cert);
        certify(cert, "王五", idOfAge(20));
        GameRun.waitFor(() -> !cert.isShowing());
        assertEquals(StateCertification.ADULT, GankSdk.getInstance().getGameSdkCertification(game));
        // Once the user is ADULT, the same call opens nothing new, so the newest dialog is still
        // cert.
        GankSdk.getInstance().sdkGameCertificationAlert(game, false, game);
        assertSame(cert, GameRun.dialog());
    }

    /**
     * Builds an ID for a birth date age years before today. For example, 30 gives today's date 30
     * years back.
     */
    private static String idOfAge(int age) {
        return GameRun.idCard(LocalDate.now().minusYears(age));
    }
}
