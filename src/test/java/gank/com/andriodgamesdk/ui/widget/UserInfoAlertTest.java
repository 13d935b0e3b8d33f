package gank.com.andriodgamesdk.ui.widget;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Random;

import backend.Backend;
import cc.solrelor.star.gank.GameRun;
import cc.solrelor.star.gank.MainActivityGank;
import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.utils.GsonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoAlertTest {

    private static final Random RANDOM = new Random();

    @Test
    public void userCentreShowsTheNameOpensGiftAndPostBindsAPhoneAndLogsOut() throws Exception {
        MainActivityGank activity = login();
        User user = current(activity);
        menuEntry(R.id.cl_side_user);
        Dialog centre = GameRun.dialog();
        assertTrue(centre instanceof UserInfoAlert);
        assertEquals(user.getNickname(), ((TextView) GameRun.view(centre, R.id.tv_userinfo_name)).getText().toString());

        GameRun.click(centre, R.id.cl_userinfo_gift);
        assertEquals(GameConfig.GIFT_URL + "&uid=" + user.getUid(), loadedUrl(GameRun.dialog()));
        GameRun.click(GameRun.dialog(), R.id.iv_alert_back);
        GameRun.click(centre, R.id.cl_userinfo_post);
        assertEquals(GameConfig.POST_URL, loadedUrl(GameRun.dialog()));
        GameRun.click(GameRun.dialog(), R.id.iv_alert_back);

        GameRun.click(centre, R.id.cl_userinfo_bind);
        final Dialog bind = GameRun.dialog();
        assertTrue(bind instanceof PhoneBindAlert);
        assertFalse(centre.isShowing());
        final String phone = "139" + (10000000 + RANDOM.nextInt(90000000));
        GameRun.type(bind, R.id.et_bind_phone, phone);
        GameRun.click(bind, R.id.tv_bind_getcode);
        GameRun.waitFor(() -> Backend.lastCode(phone) != null);
        GameRun.type(bind, R.id.et_bind_code, "x");
        GameRun.click(bind, R.id.tv_bind_login);
        GameRun.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.isShowing());
        assertFalse(current(activity).isIsbind());
        GameRun.type(bind, R.id.et_bind_code, Backend.lastCode(phone));
        GameRun.click(bind, R.id.tv_bind_login);
        GameRun.waitFor(() -> !bind.isShowing());
        assertTrue(current(activity).isIsbind());

        menuEntry(R.id.cl_side_user);
        assertEquals(phone, ((TextView) GameRun.view(GameRun.dialog(), R.id.tv_userinfo_name)).getText().toString());
        GameRun.click(GameRun.dialog(), R.id.cl_userinfo_logout);
        assertTrue(GameRun.dialog() instanceof LoginAlert);
        assertTrue(GameRun.dialog().isShowing());
        assertNull(field(GankSdk.getInstance(), "mBaseFloatDailog"));
    }

    /** Launches the app and logs in as a new guest who certifies as an adult; the floating menu then shows. */
    static MainActivityGank login() throws Exception {
        MainActivityGank activity = GameRun.launch();
        GameRun.click(GameRun.dialog(), R.id.tv_login_guest);
        GameRun.waitFor(() -> GameRun.dialog() instanceof CertificationAlert);
        Dialog certification = GameRun.dialog();
        GameRun.type(certification, R.id.et_certification_name, "张三");
        GameRun.type(certification, R.id.et_certification_id, idCard());
        GameRun.click(certification, R.id.tv_certification_ok);
        GameRun.waitFor(() -> field(GankSdk.getInstance(), "mBaseFloatDailog") != null);
        return activity;
    }

    /** A valid id card number of someone born in 1990, unique enough for the back end's one-card-one-user rule. */
    static String idCard() {
        String id = "33010619900315" + (100 + RANDOM.nextInt(900));
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return id + "10X98765432".charAt(sum % 11);
    }

    /** Clicks an entry of the floating menu (cl_side_user or cl_side_contact). */
    static void menuEntry(int id) throws Exception {
        View menu = (View) field(field(GankSdk.getInstance(), "mBaseFloatDailog"), "rightView");
        assertTrue(menu.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    static String loadedUrl(Dialog webDialog) {
        return shadowOf((WebView) GameRun.view(webDialog, R.id.web_alert)).getLastLoadedUrl();
    }

    static User current(MainActivityGank activity) {
        return GsonUtil.getInstance().fromJson(MvUtil.getString(activity, "currentlogin", ""), User.class);
    }

    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
