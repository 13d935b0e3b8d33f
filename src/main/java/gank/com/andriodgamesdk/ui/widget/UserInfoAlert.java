/*
 * A user-center dialog for one User. initData attaches UserInfoPrensterImpl and requests the
 * user's info, and getUserInfoSucess puts the returned nickname in the header. Clicks can open the
 * post or gift page in a PostAlert, log out, open PhoneBindAlert or close the dialog. The gift and
 * post entries are hidden when GameConfig.HIDEUI is set. onDismiss detaches the presenter attached
 * in initData.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.ToastUtil;
import com.gank.sdkcommunication.entity.User;

import gank.com.andriodgamesdk.Delegate;
import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.mvp.impl.UserInfoPrensterImpl;
import gank.com.andriodgamesdk.mvp.model.PlayerInfo;
import gank.com.andriodgamesdk.mvp.view.UserInfoView;
import gank.com.andriodgamesdk.service.TtService;

public class UserInfoAlert extends BaseAlert implements UserInfoView {
    private ImageView ivAvator;
    private TextView tvUserName;
    private ConstraintLayout clGift;
    private ConstraintLayout clPost;
    private ConstraintLayout clLogout;
    private ConstraintLayout clBind;
    private TextView tvReturn;
    private User mUser;
    private UserInfoPrensterImpl mUserInfoImpl;
    private Context mContext;

    public UserInfoAlert(Context context, User user) {
        super(context, GameConfig.CRRENT_SCREEN.equals(GameConfig.SCRREN_LANDSCAPE) ? R.style.dialog_land : R.style.dialog);
        this.mUser = user;
        this.mContext = context;
    }

    @Override
    protected void initListener() {
        setOnClick(clGift);
        setOnClick(clPost);
        setOnClick(clLogout);
        setOnClick(clBind);
        setOnClick(tvReturn);
    }

    @Override
    protected void initData() {
        // The view is attached before getUserInfo is called, so the success or error callback can
        // reach this dialog.
        mUserInfoImpl = new UserInfoPrensterImpl();
        mUserInfoImpl.attachView(this);
        mUserInfoImpl.getUserInfo(mUser);
    }

    @Override
    protected void initViews() {
        ivAvator = findView(R.id.iv_userinfo_avator);
        tvUserName = findView(R.id.tv_userinfo_name);
        clGift = findView(R.id.cl_userinfo_gift);
        clPost = findView(R.id.cl_userinfo_post);
        clLogout = findView(R.id.cl_userinfo_logout);
        clBind = findView(R.id.cl_userinfo_bind);
        tvReturn = findView(R.id.tv_userinfo_return);
        // With HIDEUI set, the gift and post entries are gone and only logout, bind and return can
        // be clicked.
        if(GameConfig.HIDEUI){
            clGift.setVisibility(View.GONE);
            clPost.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accont;
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        if (id == R.id.cl_userinfo_post) {
            PostAlert postAlert = new PostAlert(mContext);
            postAlert.setUrl(GameConfig.POST_URL);
            postAlert.show();
            // setCancelable(false) stops back presses and outside taps from closing the page
            // dialog.
            postAlert.setCancelable(false);
        } else if (id == R.id.cl_userinfo_gift) {
            PostAlert giftAlert = new PostAlert(mContext);
            // The uid is appended with "&", so GIFT_URL is expected to already carry a query; uid
            // "42" adds "&uid=42".
            String url = GameConfig.GIFT_URL + "&uid=" + mUser.getUid();
            giftAlert.setUrl(url);
            giftAlert.show();
            giftAlert.setCancelable(false);
        } else if (id == R.id.cl_userinfo_logout) {
            // Logout order: hide the floating side menu, notify the game through
            // Delegate.sdkMenuListener, stop the SDK services, log out of TT when enabled, then
            // close.
            GankSdk.getInstance().hideSideShow();
            Delegate.sdkMenuListener.logout();
            GankSdk.getInstance().shutdownService(mContext);
            if (GameConfig.ISTT) {
                TtService.getInstance(GameConfig.TTAPPID, GameConfig.TTAPPNAME, GameConfig.TTDEBUG).logout();
            }
            dismiss();
        } else if (id == R.id.tv_userinfo_return) {
            dismiss();
        } else if (id == R.id.cl_userinfo_bind) {
            // The cast requires this dialog to have been built with an Activity as its context, or
            // it throws ClassCastException.
            new PhoneBindAlert(mContext, (Activity) mContext).show();
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void showAppInfo() {

    }

    @Override
    public void setAvatorUi(PlayerInfo playerInfo) {

    }

    @Override
    public void logOutSuccess() {

    }

    @Override
    public void logOutError() {

    }

    /**
     * Only the nickname from the presenter's result is shown; the avatar callback does nothing.
     */
    @Override
    public void getUserInfoSucess(User user) {
        tvUserName.setText(user.getNickname());
    }

    @Override
    public void getUserInfoError(String msg) {
        ToastUtil.showToastShort(mContext, msg);
    }

    /**
     * Undoes the attachView made in initData before the base class handles the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        mUserInfoImpl.detachView();
        super.onDismiss(dialog);
    }

    @Override
    public void getPlayerInfoSuccess() {

    }

    @Override
    public void getPlayerInfoError() {

    }
}
