/*
 * Robolectric tests of the SDK's certification and input rules. Presenters are driven directly
 * with view stubs from GameRun.ViewCalls, and each stub call is read back with next() as a string
 * of method name and arguments. The tests check that getGameSdkCertification follows the stored
 * current login, with the adult boundary at exactly 18 years. They also check that malformed id
 * card numbers are refused, and that the login dialog turns away non-mobile numbers and names or
 * passwords holding anything but letters and digits. Each certification case gets a fresh guest
 * account from the back end.
 */
package gank.com.andriodgamesdk;

import android.app.Dialog;
import android.content.Context;

import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.Backend;
import cc.solrelor.star.gank.GameRun;
import gank.com.andriodgamesdk.enumcommon.StateCertification;
import gank.com.andriodgamesdk.mvp.impl.CertificationPrensterImpl;
import gank.com.andriodgamesdk.mvp.impl.LoginNewPrensterImpl;
import gank.com.andriodgamesdk.mvp.impl.SwitchAccontImpl;
import gank.com.andriodgamesdk.mvp.view.CertificationView;
import gank.com.andriodgamesdk.mvp.view.LoginView;
import gank.com.andriodgamesdk.mvp.view.SwitchView;
import gank.com.andriodgamesdk.utils.IDCardUtil;
import gank.com.andriodgamesdk.utils.StringUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The certification state, id card, phone and password rules, as the SDK applies them.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One recorder serves every presenter in a test, so each presenter call must be followed by
     * the next() that reads its result before another call is made.
     */
    private final GameRun.ViewCalls calls = new GameRun.ViewCalls(false);

    @Test
    public void certificationStateFollowsTheStoredLogin() throws Exception {
        GameRun.launch();
        // Before anyone logs in, "currentlogin" is empty and the state reads UNCERT.
        assertEquals("", MvUtil.getString(app, "currentlogin"));
        assertEquals(StateCertification.UNCERT, GankSdk.getInstance().getGameSdkCertification(app));
        // A birth date exactly 18 years ago makes the guest ADULT. One day later, someone who
        // turns 18 tomorrow, makes them TEEN, which pins the boundary.
        LocalDate adultDay = LocalDate.now().minusYears(18);
        String adult = guest();
        // A fresh guest reads UNCERT until certify runs for it.
        assertEquals(StateCertification.UNCERT, storedState(adult));
        certify(adult, GameRun.idCard(adultDay));
        assertEquals(StateCertification.ADULT, storedState(adult));
        String teen = guest();
        certify(teen, GameRun.idCard(adultDay.plusDays(1)));
        assertEquals(StateCertification.TEEN, storedState(teen));
    }

    @Test
    public void certificationRefusesIdsWithoutRealCheckDigitOrBirthDate() throws Exception {
        CertificationPrensterImpl presenter = new CertificationPrensterImpl(app);
        presenter.attachView(calls.of(CertificationView.class));
        // The valid number has 18 characters, since charAt(17) exists. The 15-digit form is
        // accepted as well.
        String valid = GameRun.idCard("19900307");
        assertTrue(IDCardUtil.IDCardValidate(valid));
        assertTrue(IDCardUtil.IDCardValidate("320582900307123"));
        // a wrong check code, a birth date in the future, one that is no calendar day, a wrong length
        for (String bad : new String[]{valid.substring(0, 17) + (valid.charAt(17) == '0' ? '1' : '0'), GameRun.idCard(LocalDate.now().plusDays(1)),
                GameRun.idCard("19900230"), valid.substring(0, 17)}) {
            presenter.certificationPlayer("1", "张三", bad);
            // The bad id serves as the assertion message, so a failure names the number that got
            // through.
            assertEquals(bad, "certificationFail 非法的身份证号格式", calls.next());
        }
    }

    @Test
    public void loginDialogTakesOnlyMobileNumbersAndLetterOrDigitPasswords() throws Exception {
        GameRun.launch();
        Dialog login = GameRun.dialog();
        GameRun.click(login, R.id.tv_login_tophone);
        // An 11-digit number is refused: the toast count rises by one with isnot_phone, and no
        // code is recorded at the back end for it.
        String bad = "12812345678";
        int shown = ShadowToast.shownToastCount();
        GameRun.type(login, R.id.et_login_phone, bad);
        GameRun.click(login, R.id.tv_login_phone_getcode);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.isnot_phone), ShadowToast.getTextOfLatestToast());
        assertNull(Backend.lastCode(bad));
        // The first three digits of a generated number are replaced by 199, keeping the rest.
        String phone = "199" + GameRun.phone().substring(3); // a 19x number is a mobile number too
        GameRun.type(login, R.id.et_login_phone, phone);
        GameRun.click(login, R.id.tv_login_phone_getcode);
        GameRun.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(Backend.lastCode(phone));

        // The dialog goes from phone login to account login, then to registration.
        GameRun.click(login, R.id.tv_login_phone_toaccount);
        GameRun.click(login, R.id.tv_login_toreg);
        String name = GameRun.name();
        // a bad password, a bad account name
        for (String[] pair : new String[][]{{name, "abc_123"}, {"ab-cd12", "abc123"}}) {
            // The count is taken per pair, so the wait below needs a new toast, not the previous
            // pair's.
            int toasts = ShadowToast.shownToastCount();
            GameRun.type(login, R.id.et_login_reg_account, pair[0]);
            GameRun.type(login, R.id.et_login_reg_pwd, pair[1]);
            GameRun.type(login, R.id.et_login_reg_pwd_ac, pair[1]);
            GameRun.click(login, R.id.tv_login_reg_reg);
            GameRun.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("用户名或密码或确认密码不合法 用户名密码长度为6位的字母或数字非特殊字符", ShadowToast.getTextOfLatestToast());
        }
        // What the dialog's fields let through: a 12-digit number is cut to 11 there.
        assertTrue(StringUtil.isUserPass("abc123") && !StringUtil.isPhone("138123456789"));
    }

    /**
     * A guest account made by the back end, as the login dialog's guest button makes one.
     */
    private String guest() throws Exception {
        // A guest login's second argument is the User, whose uid identifies the account from then
        // on.
        LoginNewPrensterImpl login = new LoginNewPrensterImpl(app);
        login.attachView(calls.of(LoginView.class));
        login.touristLogin();
        assertTrue(calls.next().startsWith("loginSuccess"));
        return calls.<User>arg(1).getUid();
    }

    /**
     * Logs the account in again (account switch), which stores it under "currentlogin", and reads its state.
     */
    private StateCertification storedState(String uid) throws Exception {
        // autoLogin by uid is what writes the account to "currentlogin", so the state read
        // afterwards belongs to that uid.
        SwitchAccontImpl sw = new SwitchAccontImpl(app);
        sw.attachView(calls.of(SwitchView.class));
        sw.autoLogin(uid);
        assertTrue(calls.next().startsWith("autoLoginSuccess"));
        return GankSdk.getInstance().getGameSdkCertification(app);
    }

    private void certify(String uid, String id) throws Exception {
        CertificationPrensterImpl presenter = new CertificationPrensterImpl(app);
        presenter.attachView(calls.of(CertificationView.class));
        // The same name is used each time. Only the id number decides the outcome, which must be a
        // success call.
        presenter.certificationPlayer(uid, "张三", id);
        assertTrue(calls.next().endsWith("认证成功"));
    }
}
