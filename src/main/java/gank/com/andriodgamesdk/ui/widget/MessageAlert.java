/*
 * One-button message dialog that shows a caller-supplied text as its title. Tapping its only
 * button, labelled "确定", ends the app. The tap dismisses the dialog and then asks ActivityUtil to
 * kill the app process. On dismiss the dialog detaches the exit presenter it attached in initData.
 * If the presenter reports an exit through onExit, the same dismiss-then-kill sequence runs.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.listener.SdkExitListener;

import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.callback.GanksdkCallbackListener;
import gank.com.andriodgamesdk.mvp.impl.ExitPrensterImpl;
import gank.com.andriodgamesdk.mvp.view.ExitView;
import gank.com.andriodgamesdk.utils.ActivityUtil;

/*消息提示框*/
public class MessageAlert extends BaseAlert implements ExitView {
    private TextView tvCancle, tvExitTitle;

    private AssitantFloatAlert assitantFloatDialog;

    private Context mContext;

    private long lastClickTime;

    private static final int MIN_DELAY_TIME = 500;

    private SdkExitListener mSdkExitListener;

    private ExitPrensterImpl mExitPrensterImpl;

    private String titleMessage;

    /**
     * The message is only kept here and is put on screen in initViews, once the layout's views
     * exist.
     */
    public MessageAlert(Context context, String message) {
        super(context, GameConfig.CRRENT_SCREEN.equals(GameConfig.SCRREN_LANDSCAPE)
                ? R.style.dialog_land : R.style.dialog);
        mContext = context;
        titleMessage = message;
    }

    @Override
    protected void initListener() {
        setOnClick(tvCancle);
        setOnDismissListener(this);
    }

    @Override
    protected void initData() {
        mExitPrensterImpl = new ExitPrensterImpl(new GanksdkCallbackListener() {
            @Override
            public void onSucceed(Activity activity, Object object) {
            }

            @Override
            public void onExit(Activity activity) {
                exitSystem();
                super.onExit(activity);
            }

            @Override
            public void onError(Activity activity, int resultCode, String errorMsg) {
            }
        });
        mExitPrensterImpl.attachView(this);
    }

    @Override
    protected void initViews() {
        tvExitTitle = findView(R.id.tv_exit_title);
        tvCancle = findView(R.id.tv_exit_no);
        tvExitTitle.setText(titleMessage);
        // The tv_exit_no view serves as the confirm button here, so its text is replaced.
        tvCancle.setText("确定");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gank_alert_message;
    }

    @Override
    public void processClick(View v) {
        // The confirm button is the only clickable view, and tapping it always ends the app.
        if (v.getId() == R.id.tv_exit_no) {
            exitSystem();
        }
    }

    /**
     * 判断是否快速点击
     */
    public boolean isFastClick() {
        // Taps less than 500 ms apart count as fast, and each call stores its own time. For
        // example, calls at 2000 ms and 2400 ms return false and then true.
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    /**
     * 退出游戏
     */
    private void exitSystem() {
        // Dismissing first triggers onDismiss, so the presenter is detached before the process is
        // killed.
        dismiss();
        ActivityUtil.getInstance().killAppProcess(mContext);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setSdkExitListener(SdkExitListener mSdkExitListener) {
        this.mSdkExitListener = mSdkExitListener;
    }

    public void setBaseFloat(AssitantFloatAlert assitantFloatDialog) {
        this.assitantFloatDialog = assitantFloatDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Detaching in onDismiss covers every way the dialog closes, not only the confirm path.
        mExitPrensterImpl.detachView();// p层取消绑定
        super.onDismiss(dialog);
    }

    @Override
    public void exitFail() {

    }

    @Override
    public void exitSccuess() {

    }

    @Override
    public void showAppInfo() {
    }
}
