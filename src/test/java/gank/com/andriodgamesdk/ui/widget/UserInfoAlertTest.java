/*
 * Walks the user centre of a certified adult guest: it shows the nickname, its gift and post
 * entries open web pages closed by their back button, and its bind entry swaps it for
 * PhoneBindAlert. A wrong code keeps that dialog open with a toast and the user unbound, while the
 * code the test Backend last sent binds the phone. The reopened centre then shows the phone as the
 * name, and logging out leaves the login dialog showing and no float menu.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Dialog;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cc.solrelor.star.gank.GameRun;
import gank.com.andriodgamesdk.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserInfoAlertTest {

    @Test
    public void userCentreShowsTheNameOpensGiftAndPostBindsAPhoneAndLogsOut() throws Exception {
        GameRun.certifiedGuest(GameRun.ADULT);
        User user = GameRun.currentUser();
        GameRun.menuEntry(R.id.cl_side_user);
        Dialog centre = GameRun.dialog();
        assertTrue(centre instanceof UserInfoAlert);
        assertEquals(user.getNickname(), GameRun.text(centre, R.id.tv_userinfo_name));

        GameRun.click(centre, R.id.cl_userinfo_gift);
        // The uid is appended as "&uid=" + uid, so a GIFT_URL of "a?b=1" and uid 5 load
        // "a?b=1&uid=5".
        assertEquals(GameConfig.GIFT_URL + "&uid=" + user.getUid(), GameRun.loadedUrl(GameRun.view(GameRun.dialog(), R.id.web_alert)));
        GameRun.click(GameRun.dialog(), R.id.iv_alert_back);
        GameRun.click(centre, R.id.cl_userinfo_post);
        assertEquals(GameConfig.POST_URL, GameRun.loadedUrl(GameRun.view(GameRun.dialog(), R.id.web_alert)));
        GameRun.click(GameRun.dialog(), R.id.iv_alert_back);

        GameRun.click(centre, R.id.cl_userinfo_bind);
        final Dialog bind = GameRun.dialog();
        assertTrue(bind instanceof PhoneBindAlert);
        // Bind replaces the centre, which is why the later name check reopens it from the menu.
        assertFalse(centre.isShowing());
        final String phone = GameRun.phone();
        GameRun.sendCode(bind, R.id.et_bind_phone, R.id.tv_bind_getcode, phone);
        GameRun.type(bind, R.id.et_bind_code, "x");
        GameRun.click(bind, R.id.tv_bind_login);
        GameRun.waitFor(() -> ShadowToast.showedToast("验证码错误"));
        assertTrue(bind.isShowing());
        assertFalse(GameRun.currentUser().isIsbind());
        GameRun.type(bind, R.id.et_bind_code, Backend.lastCode(phone));
        GameRun.click(bind, R.id.tv_bind_login);
        GameRun.waitFor(() -> !bind.isShowing());
        assertTrue(GameRun.currentUser().isIsbind());

        GameRun.menuEntry(R.id.cl_side_user);
        assertEquals(phone, GameRun.text(GameRun.dialog(), R.id.tv_userinfo_name));
        GameRun.click(GameRun.dialog(), R.id.cl_userinfo_logout);
        assertTrue(GameRun.dialog() instanceof LoginAlert);
        assertTrue(GameRun.dialog().isShowing());
        assertNull(GameRun.floatMenu());
    }
}
