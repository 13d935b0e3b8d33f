/*
 * Logs a user in automatically by posting signed registration parameters to the SDK server. On
 * success it saves the returned User as JSON under the "currentlogin" key and notifies the
 * attached SwitchView. The timestamp goes into both the time field and the signature, so the two
 * always match. Callbacks do nothing once detachView has cleared the view.
 */
package gank.com.andriodgamesdk.mvp.impl;

import android.content.Context;
import android.text.TextUtils;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.entity.User;

import gank.com.andriodgamesdk.mvp.prenster.SwitchAccountPrenster;
import gank.com.andriodgamesdk.mvp.view.SwitchView;
import gank.com.andriodgamesdk.net.OkHttpManager;
import gank.com.andriodgamesdk.net.exception.OkHttpException;
import gank.com.andriodgamesdk.net.listener.DisposeDataHandle;
import gank.com.andriodgamesdk.net.listener.DisposeDataListener;
import gank.com.andriodgamesdk.net.request.CommonRequest;
import gank.com.andriodgamesdk.net.request.RequestParams;
import gank.com.andriodgamesdk.utils.GsonUtil;
import gank.com.andriodgamesdk.utils.IpUtil;
import gank.com.andriodgamesdk.utils.LogUtil;
import gank.com.andriodgamesdk.utils.SignUtil;
import gank.com.andriodgamesdk.utils.TimeUtil;

import java.util.Date;

public class SwitchAccontImpl implements SwitchAccountPrenster {

	private Context mContext;
	private SwitchView mSwitchView;
	/**
	 * Holds the timestamp of the latest autoLogin call; it is overwritten on every call.
	 */
	private String timeStamp;

	public SwitchAccontImpl(Context context){
		this.mContext = context;
	}

	@Override
	public void autoLogin(String nowId) {

		RequestParams params = new RequestParams();
		params.put("type","register");
		params.put("appid",GameConfig.APPID);
		params.put("channel", GameConfig.CHANNEL_ID);
		params.put("subchid",GameConfig.SUB_CHANNEL);
		params.put("ip", IpUtil.getIP(mContext));
		// The timestamp is computed once and used for both the time parameter and the sign input,
		// so the two values agree.
		timeStamp = String.valueOf(TimeUtil.getSecondTimestampTwo(new Date()));
		params.put("time",timeStamp);
		// The signature is an MD5 built by SignUtil from the user id, app id, channel id and
		// timestamp.
		params.put("sign", SignUtil.md5Sdk(nowId,GameConfig.APPID,GameConfig.CHANNEL_ID,timeStamp));
		params.put("uid",nowId);
		// The handle is given User.class, and the success callback casts its result to User.
		OkHttpManager.getInstance().post(CommonRequest.createPostRequest("https://sdk.example/androidSdk/login/login_v2.php", params),new DisposeDataHandle(new DisposeDataListener() {
			@Override
			public void onSuccess(Object res) {
				// A screen closed meanwhile no longer wants this login.
				if (mSwitchView == null) {
					return;
				}
				User user = (User) res;
				LogUtil.e("res",user.getUid());
				// The logged-in user is saved as JSON under "currentlogin" before the view is
				// notified.
				MvUtil.putString(mContext,"currentlogin", GsonUtil.getInstance().toJson(user));
				mSwitchView.autoLoginSuccess("登录成功",user);
			}

			@Override
			public void onFailure(Object error) {
				if (mSwitchView == null) {
					return;
				}
				OkHttpException exception = (OkHttpException) error;
				// When the failure has no exception or an empty message, a generic fallback
				// message is used instead.
				if(exception!=null && !TextUtils.isEmpty(exception.getMsg())){
					mSwitchView.autoLoginError(exception.getMsg());
				}else{
					mSwitchView.autoLoginError("未知错误,请重新进入游戏");
				}
			}
		},User.class));
	}

	@Override
	public void attachView(SwitchView switchView) {
		this.mSwitchView = switchView;
	}

	@Override
	public void detachView() {
		this.mSwitchView = null;
	}
}
