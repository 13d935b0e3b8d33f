/*
 * Checks a phone number locally, then asks the SDK server to send a verification code, bind the
 * phone to a user id, or check whether the phone is bound, and reports each outcome to the
 * attached BindView. Requests go through the shared OkHttpManager with DisposeDataHandle
 * listeners, and each listener first checks the view field that attachView sets and detachView
 * clears. sendCode reads its answer as a JSONObject, bindPhone parses its answer with Gson into a
 * Result, and checkBindPhone parses its answer text with org.json.
 */
package gank.com.andriodgamesdk.mvp.impl;

import android.content.Context;
import android.text.TextUtils;

import com.gank.sdkcommunication.ToastUtil;
import com.gank.sdkcommunication.entity.User;
import com.google.gson.Gson;

import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.mvp.model.Result;
import gank.com.andriodgamesdk.mvp.prenster.BindPrenster;
import gank.com.andriodgamesdk.mvp.view.BindView;
import gank.com.andriodgamesdk.net.OkHttpManager;
import gank.com.andriodgamesdk.net.exception.OkHttpException;
import gank.com.andriodgamesdk.net.listener.DisposeDataHandle;
import gank.com.andriodgamesdk.net.listener.DisposeDataListener;
import gank.com.andriodgamesdk.net.request.CommonRequest;
import gank.com.andriodgamesdk.net.request.RequestParams;
import gank.com.andriodgamesdk.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for phone binding; attachView must run before any method. Answers that arrive after
 * detachView are dropped.
 */
public class BindPrensterImpl implements BindPrenster {
	/**
	 * Used for toasts and for loading string resources.
	 */
	private Context mContext;
	/**
	 * Set by attachView and cleared by detachView; the network callbacks test it before touching
	 * the view.
	 */
	private BindView mBindView;

	public BindPrensterImpl(Context context){
		this.mContext = context;
	}
	@Override
	public void sendCode(String phone) {
		// 先校验手机号是否合法
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToastShort(mContext, "手机号码不能为空");
			return;
		}
		// An empty number was already rejected above, so a non-empty number that fails
		// StringUtil.isPhone takes the else branch and gets the resource error message.
		if (StringUtil.isPhone(phone)) {
			final RequestParams params = new RequestParams();
			params.put("phone", phone);
			// GET request with the phone as its only parameter; the handle is built without a
			// target class, and the success callback casts the response to JSONObject.
			OkHttpManager.getInstance().get(CommonRequest.createGetRequest("https://sdk.example/androidSdk/login/sendCode.php", params),new DisposeDataHandle(new DisposeDataListener() {
				@Override
				public void onSuccess(Object responseObj) {
					if (mBindView == null) {
						return;
					}
					JSONObject response = (JSONObject) responseObj;
					// optString yields an empty string when msg is absent, so the toast and the
					// view then get empty text instead of an exception.
					String msg = response.optString("msg");
					ToastUtil.showToastShort(mContext, msg);
					mBindView.sendCodeSuccess(msg);
				}

				@Override
				public void onFailure(Object reasonObj) {
					if (mBindView == null) {
						return;
					}
					// The failure object is cast to OkHttpException, and its message text is
					// passed to the view.
					OkHttpException error= (OkHttpException) reasonObj;
					mBindView.sendCodeError(error.getMsg().toString());
				}
			}));

		} else {
			mBindView.sendCodeError(mContext.getString(R.string.isnot_phone));
		}
	}

	@Override
	public void bindPhone(String uid,String phone, String code) {
		// Phone and code must both be non-empty before the phone format is checked.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
			mBindView.bindError("手机号码或验证码为空");
			return;
		}
		if (!StringUtil.isPhone(phone)) {
			mBindView.bindError("手机号码不合法 手机号码长度为6位的字母或数字非特殊字符");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("type", "binding");
		params.put("phone", phone);
		params.put("code", code);
		params.put("uid",uid);
		OkHttpManager.getInstance().post(CommonRequest.createPostRequest("https://sdk.example/androidSdk/login/update.php", params), new DisposeDataHandle(new DisposeDataListener() {
					@Override
					public void onSuccess(Object responseObj) {
						if (mBindView == null) {
							return;
						}
						// The response text is parsed again with Gson into a Result.
						Result result = new Gson().fromJson(responseObj.toString(),Result.class);
						// Success needs both the string code "0" and a data object; for example,
						// code "0" with null data still goes to bindError with the server message.
						if (result.getCode().equals("0") && result.getData() != null) {
							User user = result.getData().getUser();
							mBindView.bindSuccess(result.getMsg(),user);
						}else {
							mBindView.bindError(result.getMsg());
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						if (mBindView == null) {
							return;
						}
						OkHttpException error = (OkHttpException) reasonObj;
						mBindView.bindError(error.getMsg().toString());
					}
				}
		));
	}

	@Override
	public void attachView(BindView bindView) {
		mBindView = bindView;
	}

	@Override
	public void detachView() {
		mBindView = null;
	}

	@Override
	public void checkBindPhone(String phone) {
		if(TextUtils.isEmpty(phone)) {
			mBindView.bindError("手机号为空");
			return;
		}
		RequestParams params = new RequestParams();
		// The request sends checkIdType "2" and the phone, while the query string on the URL
		// carries type=checkId.
		params.put("checkIdType", "2");
		params.put("phone", phone);
		OkHttpManager.getInstance().post(CommonRequest.createPostRequest("https://sdk.example/androidSdk/login/?type=checkId", params), new DisposeDataHandle(new DisposeDataListener() {
					@Override
					public void onSuccess(Object responseObj) {
						if (mBindView == null) {
							return;
						}
						try {
							JSONObject result = new JSONObject(responseObj.toString());
							// optInt gives 0 when code is absent or not a number, so such a body
							// also reaches checkBindSuccess; any other code leads to no view
							// callback.
							int code =  result.optInt("code");
							if(code == 0) {
								mBindView.checkBindSuccess();
							}

						} catch (JSONException e) {
							// If the body is not valid JSON, the stack trace is printed and the
							// view gets no callback.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Object reasonObj) {
						if (mBindView == null) {
							return;
						}
						OkHttpException error = (OkHttpException) reasonObj;
						// checkBindError fires only for a failure with a non-empty message and
						// code 1; every other failure is ignored.
						if(error!=null && !TextUtils.isEmpty(error.getMsg())) {
							if(error.getCode() == 1) {
								mBindView.checkBindError();
							}
						}
					}
				}
		));
	}
}
