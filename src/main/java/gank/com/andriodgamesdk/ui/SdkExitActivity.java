/*
 * Shows a dialog-style exit prompt whose two buttons either close the prompt or end the game
 * session. initData creates an ExitPrensterImpl with a callback whose onExit also routes into
 * exitSystem, and it attaches this activity as the presenter's ExitView; onDestroy detaches it.
 * exitSystem stamps the session end time in GameConfig and hands start, end and online time for
 * the stored uid to TimeUploadPointService. It then clears the keep-screen-on flag and finally
 * notifies Delegate.sdkExitListener.
 */
package gank.com.andriodgamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;

import gank.com.andriodgamesdk.Delegate;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.callback.GanksdkCallbackListener;
import gank.com.andriodgamesdk.mvp.impl.ExitPrensterImpl;
import gank.com.andriodgamesdk.mvp.model.TimeUpLoad;
import gank.com.andriodgamesdk.mvp.view.ExitView;
import gank.com.andriodgamesdk.service.TimeUploadPointService;
import gank.com.andriodgamesdk.ui.base.GankBaseActivity;
import gank.com.andriodgamesdk.utils.TimeUtil;

import java.util.Date;

public class SdkExitActivity extends GankBaseActivity implements ExitView {


    private TextView tvExit;
    private TextView tvCancle;

    private ExitPrensterImpl mExitPrensterImpl;

    /**
     * Set to this activity in initData; exitSystem casts it back to Activity, so initData must
     * have run before any exit is triggered.
     */
    private Context context;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sdkexit;
    }

    @Override
    public void initViews() {
        // Touches outside the window do not dismiss it, so only the two buttons end the prompt.
        setFinishOnTouchOutside(false);

        tvExit = findView(R.id.tv_exit_exit);
        tvCancle = findView(R.id.tv_exit_no);
    }

    @Override
    public void initListener() {
        setOnClick(tvExit);
        setOnClick(tvCancle);
    }

    @Override
    public void initData() {
        context = this;
        mExitPrensterImpl = new ExitPrensterImpl(new GanksdkCallbackListener() {
            @Override
            public void onExit(Activity activity) {
                // exitSystem runs before the inherited onExit handling, so the time upload is
                // already started when the default exit logic runs.
                exitSystem();
                super.onExit(activity);
            }

            @Override
            public void onError(Activity activity, int code, String errMsg) {
            }

            @Override
            public void onSucceed(Activity activity, Object object) {
            }
        });
        mExitPrensterImpl.attachView(this);
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_exit_exit) {
            exitSystem();
        } else if (id == R.id.tv_exit_no) {
            closeDialog();
        }
    }

    /**
     * 关闭弹窗
     */
    private void closeDialog() {
        finish();
    }

    private void exitSystem() {
        // The end stamp goes into the shared GameConfig before the upload object reads it, so
        // start and end describe the same session.
        GameConfig.GAME_ENDTIME = TimeUtil.getSecondTimestampTwo(new Date());
        TimeUpLoad upLoad = new TimeUpLoad();
        upLoad.setUid(MvUtil.getString(SdkExitActivity.this, "uid", ""));
        upLoad.setPackagename("gank.com.gank.com.andriodgamesdk");
        upLoad.setStart(GameConfig.GAME_STARTTIME);
        upLoad.setEnd(GameConfig.GAME_ENDTIME);
        // Online time, in seconds, is measured from the stored login point (in milliseconds) up to
        // now, for the given package name.
        upLoad.setOnline(TimeUtil.getConditionUsageStatsList(SdkExitActivity.this, MvUtil.getLong(SdkExitActivity.this, "loginpointlong"), System.currentTimeMillis(), "gank.com.gank.com.andriodgamesdk"));
        // The upload is handed to the service before the game's exit listener is notified.
        TimeUploadPointService.startTimeUp(SdkExitActivity.this, upLoad);
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Delegate.sdkExitListener.onExit(SdkExitActivity.this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initData; relies on initData having created the presenter.
        mExitPrensterImpl.detachView();
    }

    @Override
    public void exitSccuess() {

    }

    @Override
    public void exitFail() {

    }

    @Override
    public void showAppInfo() {

    }
}
