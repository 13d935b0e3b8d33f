/*
 * Tests of the login dialog's jobs, each started from the dialog the game opens at launch. Covered
 * are account registration and sign-in, guest login, phone-code login, password recovery through a
 * bound phone, binding a phone from the switch dialog, the saved-account and saved-phone
 * pull-downs, and the empty-field toasts. Most flows end in gate(), which waits for the
 * certification dialog and returns the current user. certifyAndPlay() then certifies as an adult
 * and checks that the game page and floating menu load. Saved state is checked through the
 * preferences loginuser, toruser, savephones, phone and uid, compared as Gson JSON.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.entity.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import cc.solrelor.star.gank.GameRun;
import cc.solrelor.star.gank.MainActivityGank;
import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.mvp.model.EditPhone;
import gank.com.andriodgamesdk.mvp.model.EditPull;

import static cc.solrelor.star.gank.GameRun.click;
import static cc.solrelor.star.gank.GameRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The login jobs of LoginAlert, from the login dialog the game opens, against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAlertTest {

    /**
     * The application context whose preferences pref() reads and the pull-down test seeds.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by each test at launch. certifyAndPlay reads it to find the game's web view.
     */
    private MainActivityGank activity;

    @Test
    public void registrationChecksTheNameRegistersSavesTheAccountAndOpensTheCertificationGate() throws Exception {
        activity = GameRun.launch();
        String name = GameRun.name();
        User user = register(name);
        // Registering sets the SDK's current UID and the saved uid preference.
        assertEquals(user.getUid(), GameConfig.UID);
        assertEquals(user.getUid(), pref("uid"));
        // The account is saved as the only loginuser entry, with type 1 for an account.
        assertEquals(json(List.of(new EditPull(user.getUid(), name, 1))), pref("loginuser"));
        GameRun.runStartedServices();
        // The register report goes out once the started services have run, and the test polls
        // until one with this uid arrives.
        GameRun.waitFor(() -> reported("androidregister", user.getUid()));
        // The name is taken now: the check stops a second registration and tells the player.
        activity.logout();
        Dialog login = GameRun.dialog();
        click(login, R.id.tv_login_toreg);
        type(login, R.id.et_login_reg_account, name);
        click(login, R.id.tv_login_reg_reg);
        // The name is taken now, so the toast says the user name already exists, and the dialog
        // stays open.
        GameRun.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isShowing());
    }

    @Test
    public void accountLoginPassesTheCertificationGateAndLoadsTheGame() throws Exception {
        activity = GameRun.launch();
        String name = GameRun.name();
        String uid = register(name).getUid();
        activity.logout();
        Dialog login = GameRun.dialog();
        GameRun.signIn(login, name, "pass123");
        assertEquals(uid, gate(login).getUid());
        certifyAndPlay(uid);
        // Signing in with an already-saved account keeps one loginuser entry, not two.
        assertEquals(json(List.of(new EditPull(uid, name, 1))), pref("loginuser"));
    }

    @Test
    public void guestLoginSavesTheGuestAndLoadsTheGameAfterCertification() throws Exception {
        activity = GameRun.launch();
        Dialog login = GameRun.dialog();
        click(login, R.id.tv_login_guest);
        User guest = gate(login);
        // A guest has usertype "2". It is saved whole under toruser, and in loginuser with its
        // nickname and type 2.
        assertEquals("2", guest.getUsertype());
        assertEquals(guest.getUid(), new Gson().fromJson(pref("toruser"), User.class).getUid());
        assertEquals(json(List.of(new EditPull(guest.getUid(), guest.getNickname(), 2))), pref("loginuser"));
        certifyAndPlay(guest.getUid());
    }

    @Test
    public void phoneLoginRegistersANewPhoneThenLogsItIn() throws Exception {
        activity = GameRun.launch();
        String phone = GameRun.phone();
        Dialog login = GameRun.dialog();
        click(login, R.id.tv_login_tophone);
        // The first code login with a new phone registers it. The second login with the same phone
        // returns the same uid.
        String uid = phoneLogin(login, phone).getUid();
        activity.logout();
        login = GameRun.dialog();
        click(login, R.id.tv_login_tophone);
        assertEquals(uid, phoneLogin(login, phone).getUid());
        certifyAndPlay(uid);
        // Two logins with the same phone leave one saved phone.
        assertEquals(json(List.of(new EditPhone(phone))), pref("savephones"));
        GameRun.runStartedServices();
        GameRun.waitFor(() -> reported("androidregister", uid) && reported("androidlogin", uid));
    }

    @Test
    public void passwordRecoveryByTheBoundPhoneSetsTheNewPassword() throws Exception {
        activity = GameRun.launch();
        String name = GameRun.name();
        String phone = GameRun.phone();
        String uid = register(name).getUid();
        // The last argument is 2. The call opens a dialog whose bind fields bind() then fills.
        GankSdk.getInstance().sdkGameLoginDialog(activity, activity, activity, 2);
        bind(GameRun.dialog(), phone);
        activity.logout();
        // Another player logs in and out on this phone before the recovery.
        Dialog guest = GameRun.dialog();
        click(guest, R.id.tv_login_guest);
        gate(guest);
        activity.logout();
        Dialog login = GameRun.dialog();
        click(login, R.id.tv_login_tofind);
        type(login, R.id.et_login_find_account, name);
        type(login, R.id.et_login_find_phone, phone);
        click(login, R.id.tv_login_find_getcode);
        // The get-code button turning disabled shows the code request went out. Backend.lastCode
        // then gives the code sent to this phone.
        GameRun.waitFor(() -> !GameRun.view(login, R.id.tv_login_find_getcode).isEnabled());
        type(login, R.id.et_login_find_code, Backend.lastCode(phone));
        type(login, R.id.et_login_find_pwd, "newpass1");
        click(login, R.id.tv_login_find_ok);
        // A successful reset switches to the account form, already filled with the account name.
        GameRun.waitFor(() -> GameRun.view(login, R.id.ll_login_account).getVisibility() == View.VISIBLE);
        assertEquals(name, GameRun.text(login, R.id.et_login_account));
        GameRun.signIn(login, name, "newpass1");
        assertEquals(uid, gate(login).getUid());
    }

    /**
     * The switch dialog offers an unbound guest binding, which opens the login dialog's bind form.
     */
    @Test
    public void bindingAPhoneToASavedGuestFromTheSwitchDialog() throws Exception {
        activity = GameRun.launch();
        Dialog login = GameRun.dialog();
        click(login, R.id.tv_login_guest);
        String uid = gate(login).getUid();
        // The second launch, with a guest saved, opens the switch dialog instead of the login
        // form.
        activity = GameRun.launch();
        Dialog switchAlert = GameRun.dialog();
        assertTrue(switchAlert instanceof SwitchAccontAlert);
        // After three idle seconds, the switch dialog swaps its main panel for the bind panel
        // offered to an unbound guest.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, GameRun.view(switchAlert, R.id.cl_switch_smain).getVisibility());
        assertEquals(View.VISIBLE, GameRun.view(switchAlert, R.id.cl_switch_sbind).getVisibility());
        click(switchAlert, R.id.tv_switch_bind);
        Dialog bindAlert = GameRun.dialog();
        // The bind button closes the switch dialog and opens a LoginAlert showing its bind form.
        assertTrue(bindAlert instanceof LoginAlert && !switchAlert.isShowing());
        assertEquals(View.VISIBLE, GameRun.view(bindAlert, R.id.ll_login_bind).getVisibility());
        String phone = GameRun.phone();
        User user = bind(bindAlert, phone);
        assertEquals(uid, user.getUid());
        assertTrue(user.isIsbind());
        // Binding keeps the uid, marks the user bound and makes the phone its nickname. The phone
        // is also saved under phone and savephones.
        assertEquals(phone, user.getNickname());
        assertEquals(phone, pref("phone"));
        assertEquals(json(List.of(new EditPhone(phone))), pref("savephones"));
        certifyAndPlay(uid);
    }

    @Test
    public void savedAccountsAndPhonesArePickedAndDeletedFromThePullDowns() throws Exception {
        // Preferences are seeded before launch: accounts 9001 and 9002, where 9002 is also the
        // saved guest in toruser, and two saved phones.
        MvUtil.putString(app, "loginuser", json(List.of(new EditPull("9001", "acc9001", 1), new EditPull("9002", "游客9002", 2))));
        MvUtil.putString(app, "toruser", "{\"uid\":\"9002\",\"nickname\":\"游客9002\",\"usertype\":\"2\"}");
        MvUtil.putString(app, "savephones", json(List.of(new EditPhone("13900009001"), new EditPhone("13900009002"))));
        activity = GameRun.launch();
        Dialog login = GameRun.dialog();
        click(login, R.id.iv_login_account_pull);
        // Picking row 0 of the account pull-down fills the account field with acc9001.
        clickRow(0, R.id.cl_parent);
        assertEquals("acc9001", GameRun.text(login, R.id.et_login_account));
        click(login, R.id.iv_login_account_pull);
        // Row 1 is the guest 9002. Its delete icon opens a confirm dialog, and tv_delete in that
        // dialog confirms.
        clickRow(1, R.id.iv_delete);
        click(GameRun.dialog(), R.id.tv_delete);
        assertEquals(json(List.of(new EditPull("9001", "acc9001", 1))), pref("loginuser"));
        // Deleting the entry whose uid matches toruser also empties toruser.
        assertEquals("", pref("toruser"));
        click(login, R.id.iv_login_account_pull);
        // The pull-down built after the delete has one row left.
        assertEquals(1, ShadowListPopupWindow.getLatestListPopupWindow().getListView().getAdapter().getCount());

        click(login, R.id.tv_login_tophone);
        click(login, R.id.iv_login_phone_pull);
        // Row 1 of the phone pull-down is the second saved phone, 13900009002.
        clickRow(1, R.id.cl_parent);
        assertEquals("13900009002", GameRun.text(login, R.id.et_login_phone));
        click(login, R.id.iv_login_phone_pull);
        clickRow(0, R.id.iv_delete);
        click(GameRun.dialog(), R.id.tv_delete);
        // Deleting row 0 removes the first phone and keeps the second.
        assertEquals(json(List.of(new EditPhone("13900009002"))), pref("savephones"));
    }

    @Test
    public void anEmptyFieldIsToldToThePlayer() throws Exception {
        activity = GameRun.launch();
        Dialog login = GameRun.dialog();
        type(login, R.id.et_login_account, GameRun.name());
        // The account is filled but the password is empty, so the login is refused with a toast.
        click(login, R.id.tv_login_login);
        assertEquals("用户名或密码为空", ShadowToast.getTextOfLatestToast());
        click(login, R.id.tv_login_tophone);
        // Asking for a code with no phone entered gives the login_edit_phone message.
        click(login, R.id.tv_login_phone_getcode);
        assertEquals(app.getString(R.string.login_edit_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());
    }

    private User register(String name) throws Exception {
        // Registers from the dialog showing now, then waits through gate() for the certification
        // step.
        Dialog login = GameRun.dialog();
        GameRun.register(login, name, "pass123");
        return gate(login);
    }

    private User phoneLogin(Dialog login, String phone) throws Exception {
        // Phone login and binding run the same code flow on different fields of the dialog.
        return codeLogin(login, R.id.et_login_phone, R.id.tv_login_phone_getcode, R.id.et_login_phone_code, R.id.tv_login_phone_login, phone);
    }

    private User bind(Dialog bindAlert, String phone) throws Exception {
        return codeLogin(bindAlert, R.id.et_login_bind_phone, R.id.tv_login_bind_getcode, R.id.et_login_bind_code, R.id.tv_login_bind_ok, phone);
    }

    /**
     * Asks for a code for the phone, which starts the get-code button's count-down, then sends the code that came.
     */
    private User codeLogin(Dialog dialog, int phoneField, int getCode, int codeField, int ok, String phone) throws Exception {
        GameRun.sendCode(dialog, phoneField, getCode, phone);
        // Waits for the get-code button to turn disabled before reading the code, so the code
        // request has gone out first.
        GameRun.waitFor(() -> !GameRun.view(dialog, getCode).isEnabled());
        type(dialog, codeField, Backend.lastCode(phone));
        click(dialog, ok);
        return gate(dialog);
    }

    /**
     * A login from this dialog closes it and opens the certification gate for the new, uncertified user.
     */
    private User gate(Dialog login) throws Exception {
        // Polls until a CertificationAlert is the newest dialog and showing. Only then does it
        // check that the login dialog has closed, and it returns the user that GameConfig.UID
        // names.
        GameRun.waitFor(() -> GameRun.dialog() instanceof CertificationAlert && GameRun.dialog().isShowing());
        assertFalse(login.isShowing());
        User user = GameRun.currentUser();
        assertEquals(user.getUid(), GameConfig.UID);
        return user;
    }

    /**
     * Certifies as an adult player; the game then loads the user's page and the floating menu shows.
     */
    private void certifyAndPlay(String uid) throws Exception {
        Dialog cert = GameRun.dialog();
        GameRun.certify(cert, "张三", GameRun.idCard(GameRun.ADULT));
        // The loaded game URL has to begin with this uid followed by '&'. So a uid of 1000 does
        // not match a page loaded for 10001.
        GameRun.waitFor(() -> GameRun.loadedUrl(GameRun.gameWeb(activity)).startsWith("https://sdk.example/game/index.html?uid=" + uid + "&"));
        assertFalse(cert.isShowing());
        View logo = ReflectionHelpers.getField(GameRun.floatMenu(), "logoView");
        // A logo with a parent means the floating menu has been added to a window.
        assertTrue(logo.getParent() != null);
    }

    private static void clickRow(int position, int id) {
        // Gets the latest list pop-up, which is the pull-down just opened, and builds the row at
        // position through its adapter. It then clicks the child with this id and idles so the
        // click's work runs.
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        assertTrue(list.getAdapter().getView(position, null, list).findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    private static boolean reported(String type, String uid) {
        // Counts the reports whose type and userid both match. Any count above zero means this
        // report was sent.
        return GameRun.reports(r -> type.equals(r.get("type")) && uid.equals(r.get("userid"))) > 0;
    }

    private String pref(String key) {
        // An unset key reads as the empty string.
        return MvUtil.getString(app, key, "");
    }

    private static String json(Object o) {
        // Stored values are compared as Gson JSON of the same model objects, so field order
        // matches on both sides.
        return new Gson().toJson(o);
    }
}
