/*
 * Validates a player's real name and ID card number, submits them to the SDK server, and reports
 * the outcome to the attached CertificationView. checkCertification only requires a name before it
 * posts the ID, user id and app id for checking. certificationPlayer also checks the name pattern
 * and validates the ID through IDCardUtil before it posts the attestation. Both methods build
 * their form requests by hand. checkCertification parses its response with GsonUtil into
 * CheckIdRes, while certificationPlayer reads code and msg with org.json and then parses the same
 * text into CertificationRes.
 */
package gank.com.andriodgamesdk.mvp.impl;

import android.content.Context;
import android.text.TextUtils;

import com.gank.sdkcommunication.GameConfig;

import gank.com.andriodgamesdk.mvp.model.CertificationEntity;
import gank.com.andriodgamesdk.mvp.model.CertificationRes;
import gank.com.andriodgamesdk.mvp.model.CheckIdRes;
import gank.com.andriodgamesdk.mvp.prenster.CertificationPrenster;
import gank.com.andriodgamesdk.mvp.view.CertificationView;
import gank.com.andriodgamesdk.utils.GsonUtil;
import gank.com.andriodgamesdk.utils.IDCardUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls OkHttp directly with a new client per request; callbacks run on OkHttp's background
 * thread, not the UI thread. Answers that arrive after detachView are dropped.
 */
public class CertificationPrensterImpl implements CertificationPrenster {

	/**
	 * Set by attachView and cleared by detachView; both response handlers test it first.
	 */
	private CertificationView mCertificationView;
	private Context mContext;

	public CertificationPrensterImpl(Context context){
		this.mContext = context;
	}

	@Override
	public void attachView(CertificationView certificationView) {
		mCertificationView = certificationView;
	}

	@Override
	public void detachView() {
		mCertificationView = null;
	}

	@Override
	public void checkCertification(String nowId,String name,String idNumber) {
		// Only the name is checked here, and idNumber goes into the form as given, without the
		// format validation that certificationPlayer applies.
		if(TextUtils.isEmpty(name)){
			mCertificationView.checkIdError("没有填写姓名");
			return;
		}
		OkHttpClient okHttpClient = new OkHttpClient();
		// The form carries the ID number, the current user id and the configured app id.
		RequestBody formBody = new FormBody.Builder()
				.add("id", idNumber)
				.add("uid",nowId)
				.add("appid", GameConfig.APPID)
				.build();
		Request request = new Request.Builder()
				.url("https://sdk.example/androidSdk/login/checkCardId.php")
				.post(formBody)
				.build();
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (mCertificationView == null) {
					return;
				}
				mCertificationView.checkIdError(e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (mCertificationView == null) {
					return;
				}
				// bean is null when the body is not JSON of the expected shape.
				final CheckIdRes bean = GsonUtil.getInstance().fromJson(response.body().string(), CheckIdRes.class);
				// Code 0 means verified, -1 means already registered, anything else (or no answer)
				// is a generic failure.
				if(bean != null && bean.getCode() == 0){  // 验证通过
					mCertificationView.checkIdSuccess();
				}else if(bean != null && bean.getCode() == -1){  // 已注册
					mCertificationView.checkIdError("身份证已被注册");
				}else{
					mCertificationView.checkIdError("身份证验证失败");
				}
			}
		});

	}

	@Override
	public void certificationPlayer(String nowId, String name, String idNumber) {
		// The checks run in a fixed order: name present, name pattern, ID present, then ID
		// validity; the first one that fails reports its message and stops the method.
		if(TextUtils.isEmpty(name)) {
			mCertificationView.certificationFail("没有填写姓名");
			return;
		}
		if(!checkName(name)){
			mCertificationView.certificationFail("姓名格式非法");
			return;
		}
		if(TextUtils.isEmpty(idNumber)) {
			mCertificationView.certificationFail("没有身份证号");
			return;
		}
		try {
			// IDCardValidate can throw ParseException; the catch reports the same message as an
			// invalid result, so the view sees no difference.
			if(!IDCardUtil.IDCardValidate(idNumber)){
				mCertificationView.certificationFail("非法的身份证号格式");
				return ;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			mCertificationView.certificationFail("非法的身份证号格式");
			return ;
		}

		OkHttpClient okHttpClient = new OkHttpClient();
		Request request;
		// The release and non-release forms differ only in the extra release=1 field; the URL and
		// all other fields are the same.
		if(GameConfig.RELEASE){
			RequestBody formBody = new FormBody.Builder()
					.add("type","attestation")
					.add("uid",nowId)
					.add("appid", GameConfig.APPID)
					.add("id", idNumber)
					.add("realname",name)
					.add("release","1")
					.build();
			request = new Request.Builder()
					.url("https://sdk.example/androidSdk/login/update_v2.php")
					.post(formBody)
					.build();
		}else{
			RequestBody formBody = new FormBody.Builder()
					.add("type","attestation")
					.add("uid",nowId)
					.add("appid", GameConfig.APPID)
					.add("id", idNumber)
					.add("realname",name)
					.build();
			request = new Request.Builder()
					.url("https://sdk.example/androidSdk/login/update_v2.php")
					.post(formBody)
					.build();
		}
		okHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (mCertificationView == null) {
					return;
				}
				mCertificationView.certificationFail(e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (mCertificationView == null) {
					return;
				}
				// The body is read into a string once, so that it can be parsed twice, first with
				// org.json and then with Gson.
				final String responseText = response.body().string();
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseText);
					// getString throws JSONException when code or msg is missing; that counts as a
					// failure.
					String code = jsonObject.getString("code");
					String msg = jsonObject.getString("msg");
					// Android's org.json getString converts a numeric value to text, so a body
					// with code 0 gives "0" and counts as success; any other code passes the
					// server msg to certificationFail.
					if(code.equals("0")){
						final CertificationRes bean = GsonUtil.getInstance().fromJson(responseText, CertificationRes.class);
						CertificationEntity entity = bean.getData();
						// The user age from the response data is handed to certificationSuccess.
						int userage = entity.getUserage();

						entity.getIsverify();
						mCertificationView.certificationSuccess(userage,"认证成功");
					}else{
						mCertificationView.certificationFail(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Any JSONException, including a missing code or msg, ends with the same
					// generic failure message.
					mCertificationView.certificationFail("实名认证失败");
				}

			}
		});


	}

	/**
	 * Accepts 2 to 10 characters, each in the CJK range U+4E00 to U+9FA5; for example, two such
	 * characters pass, while Latin letters or eleven characters fail.
	 */
	private boolean checkName(String name){
		String regex = "^[\\u4e00-\\u9fa5]{2,10}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(name);
		return matcher.matches();
	}

	//身份证验证
	private  boolean checkIdNumber(String idNumber){
		String regex = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$|^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(idNumber);
		return matcher.matches();
	}
}
