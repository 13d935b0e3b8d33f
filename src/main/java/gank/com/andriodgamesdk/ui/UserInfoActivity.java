/*
 * Shows the player's account panel, with a notice page, a gift page, logout and a return button.
 * initData creates a UserInfoPrensterImpl and attaches this activity as its UserInfoView. The
 * presenter reports back through getUserInfoSucess, which shows the nickname, or getUserInfoError,
 * which shows a toast, and onDestroy detaches it. Clicks arrive in processClick, which either
 * opens a PostAlert web dialog or finishes the activity.
 */
package gank.com.andriodgamesdk.ui;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.ToastUtil;
import com.gank.sdkcommunication.entity.User;

import gank.com.andriodgamesdk.Delegate;
import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.mvp.impl.UserInfoPrensterImpl;
import gank.com.andriodgamesdk.mvp.model.PlayerInfo;
import gank.com.andriodgamesdk.mvp.view.UserInfoView;
import gank.com.andriodgamesdk.ui.base.GankBaseActivity;
import gank.com.andriodgamesdk.ui.widget.PostAlert;

public class UserInfoActivity extends GankBaseActivity implements UserInfoView {


    private TextView tvReturn;
    private ImageView ivAvator;
    private TextView tvUserName;
    private ConstraintLayout clGift;
    private ConstraintLayout clPost;
    private ConstraintLayout clLogout;


    /**
     * Created in initData and detached in onDestroy; it calls back into the UserInfoView methods
     * below.
     */
    private UserInfoPrensterImpl mUserInfoImpl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_accont;
    }

    @Override
    public void initViews() {

        ivAvator = findView(R.id.iv_userinfo_avator);
        tvUserName = findView(R.id.tv_userinfo_name);

        clGift = findView(R.id.cl_userinfo_gift);
        clPost = findView(R.id.cl_userinfo_post);
        clLogout = findView(R.id.cl_userinfo_logout);


        tvReturn = findView(R.id.tv_userinfo_return);
    }

    @Override
    public void initListener() {
        setOnClick(clGift);
        setOnClick(clPost);
        setOnClick(clLogout);
        setOnClick(tvReturn);
    }

    @Override
    public void initData() {
        mUserInfoImpl = new UserInfoPrensterImpl();
        mUserInfoImpl.attachView(this);
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        if (id == R.id.cl_userinfo_post) {
            // The notice dialog loads GameConfig.POST_URL as it stands, with no user data added.
            PostAlert postAlert = new PostAlert(this);
            postAlert.setUrl(GameConfig.POST_URL);
            postAlert.show();
            postAlert.setCancelable(false);
        } else if (id == R.id.cl_userinfo_gift) {
            PostAlert giftAlert = new PostAlert(this);
            // The gift URL is GameConfig.GIFT_URL with the stored uid joined by "&uid="; with no
            // stored uid the empty default gives a trailing "&uid=" with no value.
            StringBuffer sb = new StringBuffer();
            sb.append(GameConfig.GIFT_URL);
            sb.append("&uid=");
            sb.append(MvUtil.getString(UserInfoActivity.this, "uid", ""));
            giftAlert.setUrl(sb.toString());
            giftAlert.show();
            giftAlert.setCancelable(false);
        } else if (id == R.id.cl_userinfo_logout) {
            // Logout is reported to the game's menu listener first, then the SDK's side display is
            // hidden through GankSdk and the panel closes.
            Delegate.sdkMenuListener.logout();
            GankSdk.getInstance().hideSideShow();
            finish();
        } else if (id == R.id.tv_userinfo_return) {
            returnGame();
        }
    }

    /**
     * 返回游戏
     */
    private void returnGame() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initData; relies on initData having created the presenter.
        mUserInfoImpl.detachView();

    }

    @Override
    public void showAppInfo() {

    }

    @Override
    public void getUserInfoSucess(User user) {
        // Called by the presenter when user data arrives; only the nickname is put on screen here.
        tvUserName.setText(user.getNickname());
    }

    @Override
    public void getUserInfoError(String message) {
        // Presenter errors are shown as a short toast carrying the presenter's message.
        ToastUtil.showToastShort(UserInfoActivity.this, message);
    }

    @Override
    public void setAvatorUi(PlayerInfo playerInfo) {

    }

    @Override
    public void getPlayerInfoSuccess() {

    }

    @Override
    public void getPlayerInfoError() {
    }

    @Override
    public void logOutSuccess() {

    }

    @Override
    public void logOutError() {

    }
}
