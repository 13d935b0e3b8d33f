/*
 * Runs a dialog that binds a phone number to the logged-in user through a bind presenter, which
 * reports back through the BindView callbacks implemented here. Typing an 11-character number asks
 * the presenter whether it is already bound, and the reply enables or disables both buttons. A
 * send-code success starts a 60-second count-down on the get-code button. A bind success rewrites
 * the stored login record and can open a certification dialog. The presenter is attached in
 * initData and detached on dismiss, and any running count-down is cancelled there too.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.ToastUtil;
import com.gank.sdkcommunication.entity.User;
import com.gank.sdkcommunication.listener.SdkCertificationListener;

import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.mvp.impl.BindPrensterImpl;
import gank.com.andriodgamesdk.mvp.view.BindView;
import gank.com.andriodgamesdk.utils.GsonUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneBindAlert extends BaseAlert implements BindView {
    private Context mContext;
    private String mUid;
    private ImageView ivBindBack;
    private TextView tvBindGetCode;
    private TextView tvBindLoginNow;
    private EditText etBindPhone;
    private EditText etBindCode;
    private BindPrensterImpl mBindPrensterImpl;
    private ConstraintLayout clBindMain;
    private Activity mActivity;
    /**
     * The timer and its task are created together in sendCodeSuccess and cleared together by
     * cancelTimer, so both are either null or live.
     */
    private Timer countDownTimer;
    private TimerTask countDownTask;
    private User currentUser;
    private SdkCertificationListener sdkCertificationListener;
    /**
     * Set through setIsVeil. When true, the back button is hidden and a certification dialog
     * follows a successful bind.
     */
    private boolean isVeril;
    /**
     * Holds the last 11-character number sent for checking. bindSuccess stores it as the nickname,
     * not the text the field holds at bind time.
     */
    private String bindPhoneNumber;
    private int mLoginType = -1;
    private int LOGINTYPE_QQ = 0;
    private int LOGINTYPE_WEIXIN = 1;
    private int LOGINTYPE_PHONE = 2;

    public PhoneBindAlert(Context context,Activity activity) {
        // The theme is picked once, from the screen mode in GameConfig at construction time; a
        // later orientation change does not change it.
        super(context, GameConfig.CRRENT_SCREEN.equals(GameConfig.SCRREN_LANDSCAPE)?R.style.dialog_land:R.style.dialog);
        mContext = context;
        mActivity = activity;
    }

    @Override
    protected void initListener() {
        setOnClick(ivBindBack);
        setOnClick(tvBindGetCode);
        setOnClick(tvBindLoginNow);

        etBindPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The check goes to the presenter only at exactly 11 characters. For example,
                // typing the eleventh digit triggers checkBindPhone, and its answer arrives in
                // checkBindSuccess or checkBindError.
                if(etBindPhone.getText().toString().length() == 11){
                    bindPhoneNumber = etBindPhone.getText().toString();
                    mBindPrensterImpl.checkBindPhone(bindPhoneNumber);
                }else {
                    // Any other length, such as deleting a digit after a failed check, re-enables
                    // both buttons, so a disabled state lasts only while that exact number stays
                    // entered.
                    setBindViewEnable();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Reads the same "currentlogin" key that bindSuccess later rewrites, so the record parsed
        // here is the one updated after binding.
        String loginJson = MvUtil.getString(mContext,"currentlogin","");
       currentUser = GsonUtil.getInstance().fromJson(loginJson,User.class);
       mUid = currentUser.getUid();
       mBindPrensterImpl = new BindPrensterImpl(mContext);
       // Attaching routes presenter results to this dialog's callbacks. It is undone in onDismiss.
       mBindPrensterImpl.attachView(this);
    }

    @Override
    protected void initViews() {
        etBindPhone = findView(R.id.et_bind_phone);
        etBindCode = findView(R.id.et_bind_code);
        tvBindGetCode = findView(R.id.tv_bind_getcode);
        ivBindBack = findView(R.id.iv_bind_back);
        // isVeril is read only here, so setIsVeil affects the back button only if it is called
        // before the views are built.
        if(isVeril){
            ivBindBack.setVisibility(View.GONE);
        }
        tvBindLoginNow = findView(R.id.tv_bind_login);
        clBindMain = findView(R.id.cl_bind_main);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phone_bind;
    }

    @Override
    public void showAppInfo() {

    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_bind_getcode) {
            //获取验证码
            mBindPrensterImpl.sendCode(etBindPhone.getText().toString());
        } else if (id == R.id.tv_bind_login) {
            //绑定手机
            mBindPrensterImpl.bindPhone(mUid,etBindPhone.getText().toString(),etBindCode.getText().toString());
        } else if (id == R.id.iv_bind_back) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }

    @Override
    public void sendCodeSuccess(String phone) {
        // Resetting to 60 and cancelling any earlier timer first means a repeated send-code
        // success restarts the count instead of running two count-downs at once.
        resetTotalTime();
        cancelTimer();
        countDownTimer = new Timer();
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so view updates are posted to
                // the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a 1000 ms delay and period, the first tick shows 59 and the
                        // sixtieth shows 0. The sixty-first tick, about 61 s after sending, takes
                        // the else branch, which stops the timer and restores the button.
                        if (totalTime > 0) {
                            totalTime--;
                            tvBindGetCode.setBackgroundResource(R.drawable.bg_uncode);
                            tvBindGetCode.setTextColor(mActivity.getResources().getColor(R.color.sdk_black));
                            tvBindGetCode.setText("还剩" + totalTime + "秒");
                            tvBindGetCode.setEnabled(false);

                        } else {
                            cancelTimer();
                            tvBindGetCode.setBackgroundResource(R.drawable.bg_code);
                            tvBindGetCode.setTextColor(mContext.getResources().getColor(R.color.sdk_white));
                            tvBindGetCode.setText(mContext.getString(R.string.login_login_phone_getcode));
                            tvBindGetCode.setEnabled(true);

                        }
                    }
                });
            }
        };
        countDownTimer.schedule(countDownTask, 1000, 1000);
    }

    /**
     * Seconds left in the count-down. It is only read and changed on the UI thread inside the
     * posted runnable.
     */
    private int totalTime = 60;

    private void resetTotalTime() {
        totalTime = 60;
    }

    /**
     * Nulls both references after cancelling, so calling this again, or from onDismiss after the
     * count-down has ended, does nothing.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTask != null) {
            countDownTask.cancel();
            countDownTask = null;
        }

    }

    @Override
    public void sendCodeError(String msg) {
        // Re-enables only the get-code button, so the user can retry after a failed send.
        tvBindGetCode.setEnabled(true);
    }

    @Override
    public void bindSuccess(String msg,User user) {
        // Updates the cached user and writes it back under "currentlogin", so later reads of that
        // key see the account as bound with the phone as nickname.
        currentUser.setBind(true);
        currentUser.setNickname(bindPhoneNumber);
        MvUtil.putString(mContext, "currentlogin", GsonUtil.getInstance().toJson(currentUser));
        ToastUtil.showToastShort(mContext,"绑定成功");
        dismiss();
        // The certification dialog is opened after this one is dismissed and is passed the updated
        // user and the listener given through setSdkCertificationListener.
        if(isVeril){
            new CertificationAlert(mContext,currentUser, false,sdkCertificationListener).show();
        }
    }

    @Override
    public void bindError(String msg) {
        ToastUtil.showToastShort(mContext,msg);
    }

    @Override
    public void checkBindSuccess() {
        // Success here means the number is not yet bound, so both buttons become usable.
        ToastUtil.showToastShort(mContext,"该手机号码尚未进行绑定");
        setBindViewEnable();
    }

    @Override
    public void checkBindError() {
        ToastUtil.showToastShort(mContext,"手机号码存在不能多次绑定");
        // The number is already bound, so both buttons are greyed and disabled until the phone
        // field's length changes.
        setBindViewDisEnable();
    }

    private void setBindViewDisEnable() {
        tvBindGetCode.setBackgroundResource(R.drawable.bg_uncode);
        tvBindGetCode.setTextColor(mContext.getResources().getColor(R.color.sdk_black));
        tvBindGetCode.setText(mContext.getString(R.string.login_login_phone_getcode));
        tvBindGetCode.setEnabled(false);


        tvBindLoginNow.setBackgroundResource(R.drawable.bg_uncode);
        tvBindLoginNow.setTextColor(mContext.getResources().getColor(R.color.sdk_black));
        tvBindLoginNow.setText(mContext.getString(R.string.common_ok));
        tvBindLoginNow.setEnabled(false);
    }

    private void setBindViewEnable() {
        tvBindGetCode.setBackgroundResource(R.drawable.bg_code);
        tvBindGetCode.setTextColor(mContext.getResources().getColor(R.color.sdk_white));
        tvBindGetCode.setText(mContext.getString(R.string.login_login_phone_getcode));
        tvBindGetCode.setEnabled(true);


        tvBindLoginNow.setBackgroundResource(R.drawable.bg_code);
        tvBindLoginNow.setTextColor(mContext.getResources().getColor(R.color.sdk_white));
        tvBindLoginNow.setText(mContext.getString(R.string.common_ok));
        tvBindLoginNow.setEnabled(true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Detaching stops presenter callbacks touching views of a dismissed dialog, and the code
        // count-down stops with it.
        mBindPrensterImpl.detachView();
        cancelTimer();
        super.onDismiss(dialog);
    }

    public void setSdkCertificationListener(SdkCertificationListener sdkCertificationListener) {
        this.sdkCertificationListener = sdkCertificationListener;
    }

    /**
     * Must be called before the views are built for the back button to be hidden.
     */
    public void setIsVeil(boolean isVeril) {
        this.isVeril = isVeril;
    }
}
