/*
 * Offers the account last saved under "currentlogin" for quick login. A 2.5 s countdown then logs
 * it in through SwitchAccontImpl, or shows a bind panel instead. Any button click cancels the
 * countdown. Two buttons post a message to mHandler, which opens a LoginAlert in login,
 * phone-login or bind mode and dismisses this dialog. The third button logs in at once. After a
 * successful auto-login, autoLoginSuccess stores the session values and uploads a login point. Its
 * certification check then reports success or error to the game, or opens a CertificationAlert
 * whose listener finishes the login.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.ToastUtil;
import com.gank.sdkcommunication.entity.PointUpLoad;
import com.gank.sdkcommunication.entity.User;
import com.gank.sdkcommunication.listener.SdkCertificationListener;
import com.gank.sdkcommunication.listener.SdkLoginListener;

import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.enumcommon.StateCertification;
import gank.com.andriodgamesdk.mvp.impl.SwitchAccontImpl;
import gank.com.andriodgamesdk.mvp.view.SwitchView;
import gank.com.andriodgamesdk.service.CountDownEvent1Service;
import gank.com.andriodgamesdk.service.KsService;
import gank.com.andriodgamesdk.service.RecordPointService;
import gank.com.andriodgamesdk.service.TrackingService;
import gank.com.andriodgamesdk.service.TtService;
import gank.com.andriodgamesdk.utils.GsonUtil;

import java.util.Date;

public class SwitchAccontAlert extends BaseAlert implements SwitchView {
    private ConstraintLayout clSwitchMain;
    private TextView tvSwitchAccont;
    private TextView tvSwitchState;
    private TextView tvSwitchGo;
    private ConstraintLayout clSwitchBindMain;
    private TextView tvSwitchBindAccont;
    private TextView tvSwitchBindGoOn;
    private TextView tvSwitchBindGo;
    /**
     * Parsed from the JSON stored under "currentlogin"; it supplies the uid, the nickname shown on
     * both panels and the bind state.
     */
    private User recentUser;
    private String saveUsers;
    private String uid;
    private String phone;
    /**
     * Decides whether the countdown logs in at once and whether the switch button opens the plain
     * or the phone LoginAlert.
     */
    private boolean isBindPhone = false;
    private Context mContext;
    private SdkLoginListener mSdkLoginListener;
    private Activity mActivity;
    private final int SWITCH_ACCONT = 1;
    private final int SWITCH_BIND = 2;
    private int mCrrentState = SWITCH_ACCONT;
    /**
     * These codes serve both as Handler message types and as the mode argument passed to
     * LoginAlert.
     */
    private static final int TO_LOGIN = 0X1;
    private static final int TO_BIND = 0X2;
    private static final int TO_PHONELOGIN = 0X3;
    private SwitchAccontImpl mSwitchAccontImpl;
    private String mUsername;
    private String mPassword;
    /**
     * Set to null by cancelTimer, so a null value means the countdown has already been stopped.
     */
    private CountDownTimer countDownTimer;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog, so the
     * next dialog is opened in a later message rather than inside the click callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_LOGIN:
                    gotoLogin();
                    break;
                case TO_BIND:
                    gotoBind();
                    break;
                case TO_PHONELOGIN:
                    gotoPhoneLogin();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public SwitchAccontAlert(Context context, Activity activity, SdkLoginListener mSdkLoginListener) {
        // Picks the landscape dialog style when GameConfig reports a landscape screen, and the
        // normal style otherwise.
        super(context, GameConfig.CRRENT_SCREEN.equals(GameConfig.SCRREN_LANDSCAPE) ? R.style.dialog_land : R.style.dialog);
        this.mContext = context;
        this.mSdkLoginListener = mSdkLoginListener;
        this.mActivity = activity;
    }

    @Override
    protected void initListener() {
        setOnClick(tvSwitchGo);
        setOnClick(tvSwitchBindGoOn);
        setOnClick(tvSwitchBindGo);
    }

    @Override
    protected void initData() {

        saveUsers = MvUtil.getString(mContext, "currentlogin", "");
        recentUser = GsonUtil.getInstance().parserGsonToObject(saveUsers, User.class);
        uid = recentUser.getUid();
        // For a bound account the nickname is kept as the phone, which autoLoginSuccess later
        // stores under "phone".
        if (recentUser.isIsbind()) {
            phone = recentUser.getNickname();
            isBindPhone = true;
        } else {
            isBindPhone = false;
        }
        // 自动登录
        countDownTimer = new CountDownTimer(2500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSwitchGo.setText("切换账号" + '(' + millisUntilFinished / 1000 + ')');
            }

            @Override
            public void onFinish() {
                // When the timer ends, a bound account, or an unbound one whose own "unneedBind"
                // flag is set, logs in straight away. Otherwise the bind prompt is shown once.
                if (isBindPhone) {
                    cancelTimer();
                    mSwitchAccontImpl.autoLogin(uid);
                } else {
                    cancelTimer();
                    // The flag is stored per uid. The bind prompt below writes it, so a later run
                    // can log straight in.
                    if (MvUtil.getBoolean(mContext, "unneedBind" + uid)) {
                        cancelTimer();
                        mSwitchAccontImpl.autoLogin(uid);
                    } else {
                        clSwitchMain.setVisibility(View.GONE);
                        clSwitchBindMain.setVisibility(View.VISIBLE);
                        mCrrentState = SWITCH_BIND;
                        // The flag is only written here, after the prompt appears. For example,
                        // uid "42" with usertype "1" sees the prompt once, and the next run
                        // auto-logs in. Any other usertype keeps getting the prompt.
                        if (recentUser.getUsertype().equals("1")) {
                            MvUtil.putBoolean(mContext, "unneedBind" + uid, true);
                        } else {
                            MvUtil.putBoolean(mContext, "unneedBind" + uid, false);
                        }
                    }
                }
            }
        }.start();
        // The same formatted account text goes on both the countdown panel and the bind panel.
        String accountText = mContext.getResources().getString(R.string.switch_bind_accont);
        accountText = String.format(accountText, recentUser.getNickname());
        tvSwitchAccont.setText(accountText);
        tvSwitchBindAccont.setText(accountText);
        // The presenter is created after the timer starts. This works because onFinish, the first
        // timer code that uses it, runs 2.5 s later.
        mSwitchAccontImpl = new SwitchAccontImpl(mContext);
        mSwitchAccontImpl.attachView(this);
    }

    @Override
    protected void initViews() {
        clSwitchMain = findView(R.id.cl_switch_smain);
        tvSwitchAccont = findView(R.id.tv_switch_accont);
        tvSwitchState = findView(R.id.tv_switch_state);
        tvSwitchGo = findView(R.id.tv_switch_switch);
        clSwitchBindMain = findView(R.id.cl_switch_sbind);
        tvSwitchBindAccont = findView(R.id.tv_switch_bindaccont);
        tvSwitchBindGoOn = findView(R.id.tv_switch_bind_gono);
        tvSwitchBindGo = findView(R.id.tv_switch_bind);
    }

    @Override
    public void showAppInfo() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_accont;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The countdown is cancelled first, so the automatic login or the bind panel cannot fire after
     * the user has chosen.
     */
    @Override
    public void processClick(View v) {
        cancelTimer();
        int id = v.getId();
        if (id == R.id.tv_switch_switch) {
            if (!isBindPhone) {
                mHandler.sendEmptyMessage(TO_LOGIN);
            } else {
                mHandler.sendEmptyMessage(TO_PHONELOGIN);
            }
        } else if (id == R.id.tv_switch_bind_gono) {
            // The "go on" button on the bind panel skips binding and logs the saved account in
            // directly.
            mSwitchAccontImpl.autoLogin(uid);
        } else if (id == R.id.tv_switch_bind) {
            mHandler.sendEmptyMessage(TO_BIND);
        }
    }

    /**
     * The recent user is handed to the bind LoginAlert only when it is unbound.
     */
    private void gotoBind() {
        LoginAlert loginAlert = new LoginAlert(mContext, TO_BIND, mActivity, mSdkLoginListener);
        loginAlert.show();
        if (!recentUser.isIsbind()) {
            loginAlert.setBindUser(recentUser);
        }
        // Clearing these flags after show lets the new window take focus and input-method input,
        // while SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed until a field is tapped.
        loginAlert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        loginAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dismiss();
    }


    /**
     * Same steps as gotoBind, but in login mode and without passing a user.
     */
    private void gotoLogin() {
        LoginAlert loginAlert = new LoginAlert(mContext, TO_LOGIN, mActivity, mSdkLoginListener);
        loginAlert.show();
        loginAlert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        loginAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dismiss();
    }

    /**
     * Used when the saved account is bound to a phone.
     */
    private void gotoPhoneLogin() {
        LoginAlert loginAlert = new LoginAlert(mContext, TO_PHONELOGIN, mActivity, mSdkLoginListener);
        loginAlert.show();
        loginAlert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        loginAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dismiss();
    }

    // 上传登录信息
    private void upLoadLogin(Context context, String uid) {
        PointUpLoad pointUpLoad = new PointUpLoad("login");
        pointUpLoad.setUid(uid);
        String sole = MvUtil.getString(context, "soleid", "");
        pointUpLoad.setSole(sole);
        RecordPointService.startUpLoad(context, pointUpLoad);
    }


    @Override
    public void autoLoginSuccess(String userInfo, User user) {
        GameConfig.UID = user.getUid();
        if (!TextUtils.isEmpty(phone)) {
            MvUtil.putString(mContext, "phone", phone);
        }
        String loginurl = user.getLoginurl();
        saveSaleChind(loginurl);
        // The stored "uid" is the saved account's uid, while GameConfig.UID above takes the uid
        // returned by the server.
        MvUtil.putString(mContext, "uid", uid);
        // An empty age is stored as 0. Any other text goes through Integer.parseInt, so "17"
        // becomes 17.
        MvUtil.putInt(mContext, "age", user.getUserage().equals("") ? 0 : Integer.parseInt(user.getUserage()));
        Date date = new Date();
        // Keyed per uid and holding epoch milliseconds as a string.
        MvUtil.putString(mContext, "logintime" + uid, date.getTime() + "");
        upLoadLogin(mContext, user.getUid());
        GameConfig.IS_LOGIN_SUCCESS = true;
        GameConfig.CREATE_TIME = user.getCreatetime();
        StateCertification gameSdkCertification = GankSdk.getInstance().getGameSdkCertification(mContext, user);
        int userAge = user.getUserage().equals("") ? 0 : Integer.parseInt(user.getUserage());
        // Each third-party service is only told about the login when its GameConfig switch is on.
        if (GameConfig.ISTT) {
            TtService.getInstance(GameConfig.TTAPPID, GameConfig.TTAPPNAME, GameConfig.TTDEBUG).activeTt(mActivity, user.getUid());
        }
        if (GameConfig.ISTRACK) {
            TrackingService.getInstance(GameConfig.TRACKAPPKEY, GameConfig.TRACKDEBUG).loginTrack(user.getUid());
        }
        if (GameConfig.ISKS) {
            KsService.getInstance(GameConfig.KSAPPID, GameConfig.KSAPPNAME, GameConfig.KSDEBUG).activeKs();
        }
        // An uncertified user gets the certification dialog, and sdkCertificationListener reports
        // the result. A TEEN state ends in onError. Any other state reports success and starts
        // CountDownEvent1Service.
        if (gameSdkCertification == StateCertification.UNCERT) {
            MvUtil.getString(mContext, "currentlogin", "");
            new CertificationAlert(mContext, user, true, sdkCertificationListener).show();
        } else if (gameSdkCertification == StateCertification.TEEN) {
            mSdkLoginListener.onError("未成年玩家禁止登录游戏！");
        } else {
            mSdkLoginListener.onLoginSuccess(user);
            CountDownEvent1Service.startCountDown(mActivity);
        }
        // This dialog closes in all three branches, including while the certification dialog stays
        // open.
        dismiss();
    }

    /**
     * Scans the query part of the login URL, the text after the first '?', and copies the
     * "subchid" value into GameConfig. With "a?x=1&subchid=7", SUB_CHANNEL_SALE becomes "7". A URL
     * without a query, or a subchid without a value, leaves it as it was.
     */
    static void saveSaleChind(String loginurl) {
        String[] splitUrl = loginurl.split("\\?");
        if (splitUrl.length < 2) {
            return;
        }
        String[] params = splitUrl[1].split("&");
        for (String param : params) {
            String[] keyValue = param.split("=");
            if (keyValue[0].equals("subchid") && keyValue.length > 1) {
                GameConfig.SUB_CHANNEL_SALE = keyValue[1];
            }
        }
    }


    /**
     * Safe to call repeatedly, since the null check turns later calls into no-ops.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The dialog stays open after a failed login, and the toast shows the presenter's message.
     */
    @Override
    public void autoLoginError(String msg) {
        ToastUtil.showToastShort(mContext, msg);
        GameConfig.IS_LOGIN_SUCCESS = false;
    }

    /**
     * Undoes the attachView made in initData before the base class handles the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        mSwitchAccontImpl.detachView();
        super.onDismiss(dialog);
    }

    /**
     * Re-reads the user from "currentlogin" instead of using the one passed to autoLoginSuccess.
     * Ages below 18 are refused, so 17 gets onError while 18 gets onLoginSuccess and the countdown
     * service.
     */
    private SdkCertificationListener sdkCertificationListener = new SdkCertificationListener() {

        @Override
        public void certificationSucess(int age, String idCard) {
            String saveUsersJson = MvUtil.getString(mContext, "currentlogin", "");
            User user = GsonUtil.getInstance().parserGsonToObject(saveUsersJson, User.class);
            if (age < 18) {
                mSdkLoginListener.onError("未成年玩家禁止登录游戏！");
            } else {
                mSdkLoginListener.onLoginSuccess(user);
                CountDownEvent1Service.startCountDown(mActivity);
            }
        }

        @Override
        public void certificationFail(String errormessage) {

        }

        @Override
        public void certificationLate() {

        }
    };
}
