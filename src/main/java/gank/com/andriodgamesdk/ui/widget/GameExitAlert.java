/*
 * Exit-confirmation dialog for the game. Its title and button texts come from GameConfig. Tapping
 * Exit runs exitSystem: it records the game end time, builds a usage record from stored values,
 * and calls the SdkExitListener's onExit. Tapping Cancel ignores taps that come within 500 ms of
 * the previous one, then calls cancelExit and closes the dialog. An exit presenter is attached in
 * initData and detached in onDismiss. setSdkExitListener must be called before either button is
 * tapped, because both paths use that listener.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.listener.SdkExitListener;

import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.callback.GanksdkCallbackListener;
import gank.com.andriodgamesdk.mvp.impl.ExitPrensterImpl;
import gank.com.andriodgamesdk.mvp.model.TimeUpLoad;
import gank.com.andriodgamesdk.mvp.view.ExitView;
import gank.com.andriodgamesdk.utils.TimeUtil;

import java.util.Date;

public class GameExitAlert extends BaseAlert implements ExitView {
    private TextView tvExit, tvCancle, tvExitTitle;

    private AssitantFloatAlert assitantFloatDialog;

    private Context mContext;

    private long lastClickTime;

    private static final int MIN_DELAY_TIME = 500;

    private SdkExitListener mSdkExitListener;

    private ExitPrensterImpl mExitPrensterImpl;

    public GameExitAlert(Context context) {
        // The dialog style follows the current screen orientation: dialog_land in landscape,
        // dialog otherwise.
        super(context, GameConfig.CRRENT_SCREEN.equals(GameConfig.SCRREN_LANDSCAPE)
                ? R.style.dialog_land : R.style.dialog);
        mContext = context;
    }

    @Override
    protected void initListener() {
        // The views registered here are the ones found in initViews, so they must already be set
        // when this runs.
        setOnClick(tvExit);
        setOnClick(tvCancle);
        // Registers the dialog as its own dismiss listener, so onDismiss below detaches the
        // presenter on every close.
        setOnDismissListener(this);
    }

    @Override
    protected void initData() {
        // Only onExit does anything in this callback. It runs the same exit sequence as the Exit
        // button, then the base listener's onExit.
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
        tvExit = findView(R.id.tv_exit_exit);
        tvCancle = findView(R.id.tv_exit_no);
        tvExitTitle.setText(GameConfig.EXIT_TITLE);
        tvExit.setText(GameConfig.EXIT_OK);
        tvCancle.setText(GameConfig.EXIT_CANCEL);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sdkexit;
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_exit_exit) {
            // The Exit path runs without the fast-click check.
            exitSystem();
        } else if (id == R.id.tv_exit_no) {
            // The check also records this tap's time, so a burst of rapid taps keeps being ignored
            // until a 500 ms gap appears.
            if (isFastClick()) {
                return;
            }
            mSdkExitListener.cancelExit();
            dismiss();
        }
    }

    /**
     * 判断是否快速点击
     */
    public boolean isFastClick() {
        // The first call is never fast, because lastClickTime starts at 0. For example, a tap at
        // 1300 ms after one at 1000 ms gives a 300 ms gap, under 500, so it returns true.
        boolean isFast = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            isFast = false;
        }
        lastClickTime = currentClickTime;
        return isFast;
    }

    /**
     * 退出游戏
     */
    private void exitSystem() {
        // The end time is written to shared GameConfig, and the record below pairs it with the
        // stored start time.
        GameConfig.GAME_ENDTIME = TimeUtil
                .getSecondTimestampTwo(new Date());
        TimeUpLoad timeUp = new TimeUpLoad();
        timeUp.setUid(MvUtil.getString(mContext, "uid", ""));
        timeUp.setPackagename("gank.com.gank.com.andriodgamesdk");
        timeUp.setStart(GameConfig.GAME_STARTTIME);
        timeUp.setEnd(GameConfig.GAME_ENDTIME);
        // Online time is measured from the stored "loginpointlong" instant up to now.
        timeUp.setOnline(TimeUtil.getConditionUsageStatsList(mContext,
                MvUtil.getLong(mContext, "loginpointlong"),
                System.currentTimeMillis(), "gank.com.gank.com.andriodgamesdk"));
        // The exit is handed to the registered SdkExitListener with this dialog's context.
        mSdkExitListener.onExit(mContext);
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
        // Detaches the presenter before the base handling, so it keeps no reference to this view
        // after the dialog closes.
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
