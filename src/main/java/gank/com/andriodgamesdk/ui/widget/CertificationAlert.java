/*
 * Real-name verification dialog: the user types a name and an ID number, and a presenter checks
 * them and reports back through CertificationView callbacks. Each callback posts a Message to
 * handler, which enables or disables the confirm button, dismisses with a toast on success, or
 * shows the failure reason and forwards it to the listener. On success the user record is marked
 * verified, saved as JSON under "currentlogin" and passed to the SDK. The "later" button, hidden
 * when isLock is true, dismisses the dialog, notifies the listener and shows the floating side
 * menu.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.ToastUtil;
import com.gank.sdkcommunication.entity.User;
import com.gank.sdkcommunication.listener.SdkCertificationListener;

import gank.com.andriodgamesdk.Delegate;
import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.mvp.impl.CertificationPrensterImpl;
import gank.com.andriodgamesdk.mvp.view.CertificationView;
import gank.com.andriodgamesdk.utils.GsonUtil;

public class CertificationAlert extends BaseAlert implements CertificationView {

    private EditText etCertificationName;
    private EditText etCertificationId;
    private TextView tvCertificationOk;
    private TextView tvCertificationLate;
    private User user;
    private String mUid;
    private String name;
    private String idnum;
    private CertificationPrensterImpl mCertificationPrensterImpl;
    private Activity mActivity;
    private String reason;
    private Context mContext;
    /**
     * When true, the "later" button is hidden so verification cannot be skipped.
     */
    private boolean isLock;
    private SdkCertificationListener sdkCertificationListener;

    /**
     * Message codes that handler switches on; msg.obj carries the reason string for the two
     * failure codes.
     */
    private static final int CHECK_SUCCESS = 1;
    private static final int CHECK_FAIL = 2;
    private static final int CERTIFICATION_SUCCESS = 4;
    private static final int CERTIFICATION_FAIL = 5;

    /**
     * Created with no Looper, so it runs on the looper of the thread that built the alert; the
     * presenter callbacks below only post to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_SUCCESS:
                    tvCertificationOk.setBackgroundResource(R.drawable.bg_code);
                    tvCertificationOk.setTextColor(mContext.getResources().getColor(R.color.sdk_white));
                    tvCertificationOk.setEnabled(true);
                    break;
                case CHECK_FAIL:
                    // A failed ID check greys out and disables the confirm button until a later
                    // check succeeds.
                    reason = (String) msg.obj;
                    tvCertificationOk.setBackgroundResource(R.drawable.bg_uncode);
                    tvCertificationOk.setTextColor(mContext.getResources().getColor(R.color.sdk_black));
                    tvCertificationOk.setEnabled(false);
                    ToastUtil.showToastShort(mContext, reason);
                    break;
                case CERTIFICATION_SUCCESS:
                    dismiss();
                    ToastUtil.showToastShort(mContext, "实名认证成功");
                    break;
                case CERTIFICATION_FAIL:
                    reason = (String) msg.obj;
                    ToastUtil.showToastShort(mContext, reason);
                    sdkCertificationListener.certificationFail(reason);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The landscape or portrait style follows GameConfig.CRRENT_SCREEN. isLock is unboxed here, so
     * it must not be null.
     */
    public CertificationAlert(Context context, User user, Boolean isLock, SdkCertificationListener sdkCertificationListener) {
        super(context, GameConfig.CRRENT_SCREEN.equals(GameConfig.SCRREN_LANDSCAPE) ? R.style.dialog_land : R.style.dialog);
        this.mContext = context;
        // Activity resolved from the context, used by the "later" path to show the side menu.
        this.mActivity = GankSdk.getActivityByContext(context);
        this.user = user;
        this.isLock = isLock;
        this.sdkCertificationListener=sdkCertificationListener;
    }

    @Override
    protected void initListener() {
        setOnClick(tvCertificationOk);
        setOnClick(tvCertificationLate);
        etCertificationName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCertificationId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void initData() {
        // user must be non-null here; its uid goes with every verification request.
        mUid = user.getUid();
        mCertificationPrensterImpl = new CertificationPrensterImpl(mContext);
        // The presenter reports to this view until onDismiss detaches it.
        mCertificationPrensterImpl.attachView(this);
    }

    @Override
    protected void initViews() {
        etCertificationName = findView(R.id.et_certification_name);
        etCertificationId = findView(R.id.et_certification_id);
        tvCertificationOk = findView(R.id.tv_certification_ok);
        tvCertificationLate = findView(R.id.tv_certification_late);
        if (isLock) {
            tvCertificationLate.setVisibility(View.GONE);
        } else {
            tvCertificationLate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certification;
    }


    @Override
    public void processClick(View v) {
        int id = v.getId();
        name = etCertificationName.getText().toString().trim();
        idnum = etCertificationId.getText().toString().trim();
        // Both inputs are read and trimmed before branching; the result of the OK path arrives
        // later through the callbacks.
        if (id == R.id.tv_certification_ok) {
            mCertificationPrensterImpl.certificationPlayer(mUid, name, idnum);
        } else if (id == R.id.tv_certification_late) {
            dismiss();
            sdkCertificationListener.certificationLate();
            // The same activity is passed as both of the first two arguments.
            GankSdk.getInstance().sideShow(mActivity, mActivity, Delegate.sdkMenuListener);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Detaches the presenter from this view before the base dismiss handling runs.
        mCertificationPrensterImpl.detachView();
        super.onDismiss(dialog);
    }

    @Override
    public void certificationSuccess(int age, String msg) {//认证成功
        // The age is stored as a string, and the verified and type fields are set to "1" in memory
        // before the JSON copy is saved.
        user.setUserage(String.valueOf(age));
        user.setIsverify("1");
        user.setUsertype("1");//设置到内存
        MvUtil.putString(mContext, "currentlogin", GsonUtil.getInstance().toJson(user));
        GankSdk.getInstance().getGameSdkCertification(mContext, user);
        Message message = new Message();
        message.what = CERTIFICATION_SUCCESS;
        // The dismiss and toast are queued on handler, but the listener below is called at once on
        // the calling thread, so it may run before the dialog closes.
        handler.sendMessage(message);

        sdkCertificationListener.certificationSucess(age,msg);

    }

    @Override
    public void certificationFail(String reason) {
        // The reason travels in msg.obj for handler to toast and forward.
        Message message = new Message();
        message.what = CERTIFICATION_FAIL;
        message.obj = reason;
        handler.sendMessage(message);
    }

    @Override
    public void checkIdSuccess() {
        // Queues the enabling of the confirm button.
        Message message = new Message();
        message.what = CHECK_SUCCESS;
        handler.sendMessage(message);
    }

    @Override
    public void checkIdError(String reason) {
        // Queues the disabling of the confirm button and a toast of the reason.
        Message message = new Message();
        message.what = CHECK_FAIL;
        message.obj = reason;
        handler.sendMessage(message);
    }

    @Override
    public void showAppInfo() {

    }
}
