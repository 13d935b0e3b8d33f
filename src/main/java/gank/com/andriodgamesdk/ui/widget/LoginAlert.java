/*
 * Every button goes to processClick, which reads the fields and calls LoginNewPrensterImpl, and
 * the presenter answers through the LoginView methods below. The typed account or phone is kept in
 * mAccount or mPhone until the answer comes. It is then saved at the head of the "loginuser" or
 * "savephones" list in preferences. Each successful login, registration or binding ends in
 * loginDone. loginDone stores the user, reports the event, checks certification, then tells the
 * SdkLoginListener or opens CertificationAlert, and finally dismisses the dialog. Registration and
 * password recovery first pass a server check that returns through checkRegSucess.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.ToastUtil;
import com.gank.sdkcommunication.entity.PointUpLoad;
import com.gank.sdkcommunication.entity.User;
import com.gank.sdkcommunication.listener.SdkCertificationListener;
import com.gank.sdkcommunication.listener.SdkLoginListener;
import com.google.gson.Gson;

import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.enumcommon.StateCertification;
import gank.com.andriodgamesdk.mvp.impl.LoginNewPrensterImpl;
import gank.com.andriodgamesdk.mvp.model.EditPhone;
import gank.com.andriodgamesdk.mvp.model.EditPull;
import gank.com.andriodgamesdk.mvp.model.PlayerInfo;
import gank.com.andriodgamesdk.mvp.view.LoginView;
import gank.com.andriodgamesdk.service.CountDownEvent1Service;
import gank.com.andriodgamesdk.service.KsService;
import gank.com.andriodgamesdk.service.RecordPointService;
import gank.com.andriodgamesdk.service.TrackingService;
import gank.com.andriodgamesdk.service.TtService;
import gank.com.andriodgamesdk.service.WbService;
import gank.com.andriodgamesdk.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The login dialog: account login, guest login, registration, phone login or registration,
 * password recovery and binding a phone, each a page of one layout. The type given opens a page:
 * 2 binding, 3 phone login, anything else account login.
 */
public class LoginAlert extends BaseAlert implements LoginView {
    /**
     * Check types for LoginNewPrensterImpl.checkRegUser; every type but CHECK_USERNAME_REG checks
     * a phone.
     */
    public static final int CHECK_USERNAME_REG = 1;
    /**
     * checkRegSucess sends the recovery code when a check of this type succeeds.
     */
    public static final int CHECK_FIND = 2;
    // getPhoneCode actions, echoed back in sendCodeSucess / sendCodeFail.
    private static final int CODE_PHONE = 1;
    /**
     * Makes sendCodeSucess restart the countdown on the recovery page's button.
     */
    private static final int CODE_FIND = 2;
    private static final int CODE_BIND = 3;
    /**
     * Values of the constructor's type that initData maps to a page. Any other value opens account
     * login.
     */
    private static final int TYPE_BIND = 2;
    private static final int TYPE_PHONE = 3;

    private Context mContext;
    private Activity mActivity;
    private SdkLoginListener mSdkLoginListener;
    /**
     * Read only once, in initData, to pick the first page.
     */
    private int mType;
    /**
     * May still be null if neither setBindUser nor the saved "currentlogin" gave a user. The bind
     * request then goes out with an empty uid.
     */
    private User mBindUser;
    private LoginNewPrensterImpl mLoginPrenster;
    /**
     * One timer serves all three get-code buttons, and starting a countdown first ends the
     * previous one.
     */
    private CountDownTimer codeTimer;
    /**
     * The parsed "loginuser" list, newest first. It is non-null once refreshAccont has run.
     */
    private List<EditPull> pullList;
    /**
     * The parsed "savephones" list, newest first. It is non-null once refreshPhone has run.
     */
    private List<EditPhone> phoneList;
    // What was submitted, kept for the saved lists when the answer comes.
    private String mAccount;
    private String mPhone;

    private View llAccount, llPhone, llReg, llFind, llBind;
    private EditText etAccount, etPwd, etPhone, etPhoneCode, etRegAccount, etRegPwd, etRegPwdAc;
    private EditText etFindAccount, etFindPhone, etFindCode, etFindPwd, etBindPhone, etBindCode;
    private TextView tvPhoneGetCode, tvFindGetCode, tvBindGetCode;

    public LoginAlert(Context context, int type, Activity activity, SdkLoginListener sdkLoginListener) {
        // Takes the landscape dialog style when CRRENT_SCREEN equals SCRREN_LANDSCAPE, and the
        // portrait style otherwise.
        super(context, GameConfig.CRRENT_SCREEN.equals(GameConfig.SCRREN_LANDSCAPE) ? R.style.dialog_land : R.style.dialog);
        mContext = context;
        mType = type;
        mActivity = activity;
        mSdkLoginListener = sdkLoginListener;
    }

    /**
     * The user the bind page binds a phone to; without it the saved current login is used.
     */
    public void setBindUser(User user) {
        // This wins whether it is called before or after initData, because initData loads the
        // saved login only while this is still null.
        mBindUser = user;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_alert_login;
    }

    @Override
    protected void initViews() {
        llAccount = findView(R.id.ll_login_account);
        llPhone = findView(R.id.ll_login_phone);
        llReg = findView(R.id.ll_login_reg);
        llFind = findView(R.id.ll_login_find);
        llBind = findView(R.id.ll_login_bind);
        etAccount = findView(R.id.et_login_account);
        etPwd = findView(R.id.et_login_pwd);
        etPhone = findView(R.id.et_login_phone);
        etPhoneCode = findView(R.id.et_login_phone_code);
        tvPhoneGetCode = findView(R.id.tv_login_phone_getcode);
        etRegAccount = findView(R.id.et_login_reg_account);
        etRegPwd = findView(R.id.et_login_reg_pwd);
        etRegPwdAc = findView(R.id.et_login_reg_pwd_ac);
        etFindAccount = findView(R.id.et_login_find_account);
        etFindPhone = findView(R.id.et_login_find_phone);
        etFindCode = findView(R.id.et_login_find_code);
        etFindPwd = findView(R.id.et_login_find_pwd);
        tvFindGetCode = findView(R.id.tv_login_find_getcode);
        etBindPhone = findView(R.id.et_login_bind_phone);
        etBindCode = findView(R.id.et_login_bind_code);
        tvBindGetCode = findView(R.id.tv_login_bind_getcode);
        // When HIDETOR is set, the guest button is hidden, so touristLogin cannot be reached from
        // this dialog.
        if (GameConfig.HIDETOR) {
            findView(R.id.tv_login_guest).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        // Every id here reports to processClick. An id that processClick does not name falls into
        // its final branch and shows the account page, so a new button needs its own branch there.
        int[] ids = {R.id.iv_login_account_pull, R.id.tv_login_login, R.id.tv_login_guest, R.id.tv_login_toreg,
                R.id.tv_login_tofind, R.id.tv_login_tophone, R.id.iv_login_phone_pull, R.id.tv_login_phone_getcode,
                R.id.tv_login_phone_login, R.id.tv_login_phone_toaccount, R.id.tv_login_reg_reg, R.id.tv_login_reg_back,
                R.id.tv_login_find_getcode, R.id.tv_login_find_ok, R.id.tv_login_find_back,
                R.id.tv_login_bind_getcode, R.id.tv_login_bind_ok, R.id.tv_login_bind_back};
        for (int id : ids) {
            setOnClick(findView(id));
        }
    }

    @Override
    protected void initData() {
        // Attaching lets the presenter answer through this dialog's LoginView methods. onDismiss
        // detaches it.
        mLoginPrenster = new LoginNewPrensterImpl(mContext);
        mLoginPrenster.attachView(this);
        if (mBindUser == null) {
            mBindUser = GsonUtil.getInstance().parserGsonToObject(MvUtil.getString(mContext, "currentlogin", ""), User.class);
        }
        // Both lists are loaded before any click can reach the pull, save or size code, which use
        // them without a null check.
        refreshAccont();
        refreshPhone();
        // For example, type 2 opens the bind page, 3 the phone page, and 1 or 0 the account page.
        showPage(mType == TYPE_BIND ? llBind : mType == TYPE_PHONE ? llPhone : llAccount);
    }

    /**
     * Exactly one of the five pages is left visible.
     */
    private void showPage(View page) {
        for (View v : new View[]{llAccount, llPhone, llReg, llFind, llBind}) {
            v.setVisibility(v == page ? View.VISIBLE : View.GONE);
        }
    }

    private String text(EditText et) {
        return et.getText().toString().trim();
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_login_account_pull) {
            // With no saved accounts, the dropdown is not opened.
            if (pullList.size() > 0) {
                mLoginPrenster.pullDown(pullList, etAccount, mContext);
            }
        } else if (id == R.id.iv_login_phone_pull) {
            if (phoneList.size() > 0) {
                mLoginPrenster.pullDownPhones(phoneList, etPhone, mContext);
            }
        } else if (id == R.id.tv_login_login) {
            // The typed name is kept so that loginSuccess saves it, not a name from the server.
            mAccount = text(etAccount);
            mLoginPrenster.loginServer(false, mAccount, text(etPwd));
        } else if (id == R.id.tv_login_guest) {
            mLoginPrenster.touristLogin();
        } else if (id == R.id.tv_login_reg_reg) {
            // Registration first checks the name is free; checkRegSucess then registers.
            mLoginPrenster.checkRegUser(CHECK_USERNAME_REG, text(etRegAccount));
        } else if (id == R.id.tv_login_phone_getcode) {
            // CODE_PHONE comes back in sendCodeSucess and picks the phone page's button.
            mLoginPrenster.getPhoneCode(CODE_PHONE, text(etPhone));
        } else if (id == R.id.tv_login_phone_login) {
            // Kept for savePhone when loginSuccess arrives with type 3, or for a phone
            // registration.
            mPhone = text(etPhone);
            mLoginPrenster.checkLoginPhone(mPhone, text(etPhoneCode));
        } else if (id == R.id.tv_login_find_getcode) {
            // The phone must belong to an account; checkRegSucess then sends the code.
            mLoginPrenster.checkRegUser(CHECK_FIND, text(etFindPhone));
        } else if (id == R.id.tv_login_find_ok) {
            // Arguments go in the order phone, new password, code, account.
            mLoginPrenster.findPassword(text(etFindPhone), text(etFindPwd), text(etFindCode), text(etFindAccount));
        } else if (id == R.id.tv_login_bind_getcode) {
            mLoginPrenster.getPhoneCode(CODE_BIND, text(etBindPhone));
        } else if (id == R.id.tv_login_bind_ok) {
            mPhone = text(etBindPhone);
            // The uid of the user being bound, or an empty string when there is none.
            mLoginPrenster.bindPhone(mBindUser == null ? "" : mBindUser.getUid(), mPhone, text(etBindCode));
        } else if (id == R.id.tv_login_toreg) {
            showPage(llReg);
        } else if (id == R.id.tv_login_tofind) {
            showPage(llFind);
        } else if (id == R.id.tv_login_tophone) {
            showPage(llPhone);
        } else {
            // The "back" links of the other pages.
            showPage(llAccount);
        }
    }

    /**
     * What SwitchAccontAlert.autoLoginSuccess does after an auto login, for a user who has just
     * logged in or registered here.
     */
    private void loginDone(User user, boolean register) {
        String uid = user.getUid();
        MvUtil.putString(mContext, "currentlogin", GsonUtil.getInstance().toJson(user));
        GameConfig.UID = uid;
        if (user.isIsbind()) {
            MvUtil.putString(mContext, "phone", user.getNickname());
        }
        SwitchAccontAlert.saveSaleChind(user.getLoginurl());
        MvUtil.putString(mContext, "uid", uid);
        // An empty age is stored as 0. Any other value must parse as an int, or
        // NumberFormatException is thrown here.
        int userAge = TextUtils.isEmpty(user.getUserage()) ? 0 : Integer.parseInt(user.getUserage());
        MvUtil.putInt(mContext, "age", userAge);
        // Stored under a per-user key: for uid "123" the key is "logintime123", holding the
        // current time in milliseconds.
        MvUtil.putString(mContext, "logintime" + uid, new Date().getTime() + "");
        // The uploaded point is named "register" or "login", depending on how this login came
        // about.
        PointUpLoad pointUpLoad = new PointUpLoad(register ? "register" : "login");
        pointUpLoad.setUid(uid);
        pointUpLoad.setSole(MvUtil.getString(mContext, "soleid", ""));
        RecordPointService.startUpLoad(mContext, pointUpLoad);
        GameConfig.IS_LOGIN_SUCCESS = true;
        GameConfig.CREATE_TIME = user.getCreatetime();
        // Certification is worked out before the reports below and decides the outcome at the end.
        StateCertification certification = GankSdk.getInstance().getGameSdkCertification(mContext, user);
        if (GameConfig.ISTT) {
            TtService tt = TtService.getInstance(GameConfig.TTAPPID, GameConfig.TTAPPNAME, GameConfig.TTDEBUG);
            if (register) {
                tt.regTt(mActivity, uid);
            } else {
                tt.activeTt(mActivity, uid);
            }
        }
        if (GameConfig.ISTRACK) {
            TrackingService track = TrackingService.getInstance(GameConfig.TRACKAPPKEY, GameConfig.TRACKDEBUG);
            if (register) {
                track.regTrack(uid);
            } else {
                track.loginTrack(uid);
            }
        }
        if (GameConfig.ISKS) {
            KsService ks = KsService.getInstance(GameConfig.KSAPPID, GameConfig.KSAPPNAME, GameConfig.KSDEBUG);
            if (register) {
                ks.regKs();
            } else {
                ks.activeKs();
            }
        }
        if (GameConfig.ISWEIBO && register) {
            // The report is a blocking HTTP call.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WbService.getInstance().regWb(mContext);
                }
            }).start();
        }
        // Three outcomes. An uncertified user with ANTI on gets CertificationAlert, whose listener
        // finishes the login. TEEN gets onError. Anything else, including uncertified with ANTI
        // off, gets onLoginSuccess and the event-1 countdown.
        if (certification == StateCertification.UNCERT && GameConfig.ANTI) {
            new CertificationAlert(mContext, user, true, sdkCertificationListener).show();
        } else if (certification == StateCertification.TEEN) {
            mSdkLoginListener.onError("未成年玩家禁止登录游戏！");
        } else {
            mSdkLoginListener.onLoginSuccess(user);
            CountDownEvent1Service.startCountDown(mActivity);
        }
        // Reached in all three cases, so the dialog closes even while CertificationAlert is open.
        dismiss();
    }

    /**
     * Puts the account first in "loginuser" (type 1 account, 2 guest), replacing its old entry.
     */
    private void saveAccount(String uid, String username, int type) {
        // Walks backwards so removing by index skips nothing, and every old entry for the uid is
        // dropped. Saving A into [A, B, A] gives [A, B].
        for (int i = pullList.size() - 1; i >= 0; i--) {
            if (pullList.get(i).getUid().equals(uid)) {
                pullList.remove(i);
            }
        }
        // The newest entry goes first. Nothing here caps the list's length.
        pullList.add(0, new EditPull(uid, username, type));
        MvUtil.putString(mContext, "loginuser", new Gson().toJson(pullList));
    }

    /**
     * Puts the phone first in "savephones", replacing its old entry.
     */
    private void savePhone(String phone) {
        // Same backward removal as saveAccount, keyed by phone number.
        for (int i = phoneList.size() - 1; i >= 0; i--) {
            if (phoneList.get(i).getPhone().equals(phone)) {
                phoneList.remove(i);
            }
        }
        phoneList.add(0, new EditPhone(phone));
        MvUtil.putString(mContext, "savephones", new Gson().toJson(phoneList));
    }

    @Override
    public void loginSuccess(String account, User user, int type) {
        // type: 1 account (loginServer), 2 guest (touristLogin), 3 phone (loginPhone).
        if (type == 1) {
            // An account login stores the typed name, while a guest login stores the server's
            // nickname and the whole user under "toruser".
            saveAccount(user.getUid(), mAccount, 1);
        } else if (type == 2) {
            MvUtil.putString(mContext, "toruser", GsonUtil.getInstance().toJson(user));
            saveAccount(user.getUid(), user.getNickname(), 2);
        } else {
            // Any type other than 1 or 2 is treated as a phone login.
            savePhone(mPhone);
        }
        loginDone(user, false);
    }

    @Override
    public void regSucess(int action, String tip, User user) {
        // action: 2 account registration (regServer), 1 phone registration (phoneReg).
        ToastUtil.showToastShort(mContext, tip);
        // Both branches save the entry, then log in with register set, so the reports below use
        // their registration forms.
        if (action == 2) {
            saveAccount(user.getUid(), mAccount, 1);
        } else {
            savePhone(mPhone);
        }
        loginDone(user, true);
    }

    @Override
    public void checkRegSucess(int action, String msg) {
        if (action == CHECK_USERNAME_REG) {
            // The name is read again at answer time, so an edit made while the check ran is what
            // gets registered.
            mAccount = text(etRegAccount);
            mLoginPrenster.regServer(mAccount, text(etRegPwd), text(etRegPwdAc));
        } else if (action == CHECK_FIND) {
            // Recovery sends its code only after the phone has passed the check.
            mLoginPrenster.getPhoneCode(CODE_FIND, text(etFindPhone));
        }
    }

    @Override
    public void checkRegFail(int action, String msg) {
        ToastUtil.showToastShort(mContext, msg);
    }

    @Override
    public void sendCodeSucess(int action, String msg) {
        // For example, action 3 picks the bind button, and 1 or any unknown action picks the phone
        // button.
        final TextView tvGetCode = action == CODE_FIND ? tvFindGetCode : action == CODE_BIND ? tvBindGetCode : tvPhoneGetCode;
        // The previous countdown's button is restored first, so it is not left disabled when
        // another one starts.
        cancelTimer();
        tvGetCode.setEnabled(false);
        tvGetCode.setBackgroundResource(R.drawable.bg_uncode);
        tvGetCode.setTextColor(mContext.getResources().getColor(R.color.sdk_black));
        // 60 s in 1 s ticks. The seconds shown come from integer division, so 59999 ms shows 59.
        codeTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText("还剩" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                tvGetCode.setEnabled(true);
                tvGetCode.setBackgroundResource(R.drawable.bg_code);
                tvGetCode.setTextColor(mContext.getResources().getColor(R.color.sdk_white));
                tvGetCode.setText(mContext.getString(R.string.login_login_phone_getcode));
            }
        }.start();
    }

    private void cancelTimer() {
        if (codeTimer != null) {
            codeTimer.cancel();
            // cancel does not call onFinish, so it is called here to re-enable and reset the
            // button.
            codeTimer.onFinish();
            codeTimer = null;
        }
    }

    @Override
    public void sendCodeFail(int action, String msg) {
        ToastUtil.showToastShort(mContext, msg);
    }

    @Override
    public void bindSucess(String tip) {
        // The bound user is logged in as it is, like SwitchAccontAlert's "continue" would have.
        ToastUtil.showToastShort(mContext, tip);
        // The user is marked bound, with the bound phone as its nickname, before loginDone saves
        // it as the current login.
        mBindUser.setBind(true);
        mBindUser.setNickname(mPhone);
        savePhone(mPhone);
        loginDone(mBindUser, false);
    }

    @Override
    public void bindFail(String msg) {
        ToastUtil.showToastShort(mContext, msg);
    }

    @Override
    public void findSucess(String msg) {
        ToastUtil.showToastShort(mContext, msg);
        // After recovery, the account page is prefilled with the recovered account and the
        // password field is cleared.
        etAccount.setText(text(etFindAccount));
        etPwd.setText("");
        showPage(llAccount);
    }

    @Override
    public void findFail(String msg) {
        ToastUtil.showToastShort(mContext, msg);
    }

    @Override
    public void loginFail() {
        ToastUtil.showToastShort(mContext, "登录失败");
    }

    @Override
    public void loginFail(String msg) {
        ToastUtil.showToastShort(mContext, msg);
    }

    @Override
    public void regFail(int action, String msg) {
        ToastUtil.showToastShort(mContext, msg);
    }

    @Override
    public void pullShow(EditPull item, int position) {
        // The password is cleared so an old one is not sent for the newly picked account.
        etAccount.setText(item.getUsername());
        etPwd.setText("");
    }

    @Override
    public void pullShowPhone(EditPhone item, int position) {
        etPhone.setText(item.getPhone());
    }

    @Override
    public void refreshAccont() {
        // A null parse result becomes an empty list, so the pull and save code never meets null.
        pullList = GsonUtil.getInstance().parseString2List(MvUtil.getString(mContext, "loginuser", ""), EditPull.class);
        if (pullList == null) {
            pullList = new ArrayList<>();
        }
    }

    @Override
    public void refreshPhone() {
        phoneList = GsonUtil.getInstance().parseString2List(MvUtil.getString(mContext, "savephones", ""), EditPhone.class);
        if (phoneList == null) {
            phoneList = new ArrayList<>();
        }
    }

    /**
     * These LoginView members do nothing in this dialog.
     */
    @Override
    public void dismissList() {
    }

    @Override
    public void loginSuccess(String accout, PlayerInfo playerInfo, String pwd) {
    }

    @Override
    public void loginSuccess(PlayerInfo playerInfo) {
    }

    @Override
    public void gameLoginError(String msg) {
    }

    @Override
    public void gameLoginSccuess(PlayerInfo playerinfo) {
    }

    @Override
    public void showAppInfo() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancelling without onFinish stops the ticks from touching the button once the dialog has
        // closed.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        mLoginPrenster.detachView();
        super.onDismiss(dialog);
    }

    /**
     * Handed to the CertificationAlert that loginDone opens for an uncertified user.
     */
    private SdkCertificationListener sdkCertificationListener = new SdkCertificationListener() {

        @Override
        public void certificationSucess(int age, String idCard) {
            // As in SwitchAccontAlert: the saved user is reloaded, and under 18 is refused.
            User user = GsonUtil.getInstance().parserGsonToObject(MvUtil.getString(mContext, "currentlogin", ""), User.class);
            // For example, age 17 gets onError, while 18 gets onLoginSuccess and the event-1
            // countdown.
            if (age < 18) {
                mSdkLoginListener.onError("未成年玩家禁止登录游戏！");
            } else {
                mSdkLoginListener.onLoginSuccess(user);
                CountDownEvent1Service.startCountDown(mActivity);
            }
        }

        // In these two cases the SdkLoginListener gets no call from this dialog.
        @Override
        public void certificationFail(String errormessage) {
        }

        @Override
        public void certificationLate() {
        }
    };
}
