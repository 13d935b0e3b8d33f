/*
 * Drives the SDK's login screen: it checks what the user typed, builds signed form requests to the
 * login and account endpoints, and sends each outcome back to the attached LoginView. Account,
 * phone, guest and first-phone logins all post to the same login script and tell the view which
 * kind succeeded with a number (1 account, 2 guest, 3 phone). Registration, password recovery,
 * binding and name checks use other endpoints and report through their own view callbacks. WeChat
 * and QQ logins go through a SocialSSOProxy, which calls back into this object as its
 * SocialLoginListener. The class also builds the history drop-down popups, and sends one success
 * result through a Handler bound to the creating thread.
 */
package gank.com.andriodgamesdk.mvp.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.ToastUtil;
import com.gank.sdkcommunication.entity.User;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.mvp.model.CheckInfo;
import gank.com.andriodgamesdk.mvp.model.EditPhone;
import gank.com.andriodgamesdk.mvp.model.EditPull;
import gank.com.andriodgamesdk.mvp.model.PlayerInfo;
import gank.com.andriodgamesdk.mvp.model.Result;
import gank.com.andriodgamesdk.mvp.prenster.LoginNewPrenster;
import gank.com.andriodgamesdk.mvp.view.LoginView;
import gank.com.andriodgamesdk.net.OkHttpManager;
import gank.com.andriodgamesdk.net.exception.OkHttpException;
import gank.com.andriodgamesdk.net.listener.DisposeDataHandle;
import gank.com.andriodgamesdk.net.listener.DisposeDataListener;
import gank.com.andriodgamesdk.net.request.CommonRequest;
import gank.com.andriodgamesdk.net.request.RequestParams;
import gank.com.andriodgamesdk.third.SocialInfo;
import gank.com.andriodgamesdk.third.SocialInfoKeeper;
import gank.com.andriodgamesdk.third.SocialLoginListener;
import gank.com.andriodgamesdk.third.SocialSSOProxy;
import gank.com.andriodgamesdk.ui.adapter.EditPhoneAdapter;
import gank.com.andriodgamesdk.ui.adapter.EditPullAdapter;
import gank.com.andriodgamesdk.ui.widget.DeleteAlert;
import gank.com.andriodgamesdk.ui.widget.LoginAlert;
import gank.com.andriodgamesdk.utils.IpUtil;
import gank.com.andriodgamesdk.utils.LogUtil;
import gank.com.andriodgamesdk.utils.RomUtil;
import gank.com.andriodgamesdk.utils.SignUtil;
import gank.com.andriodgamesdk.utils.StringUtil;
import gank.com.andriodgamesdk.utils.TimeUtil;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the login view and listener for third-party login results. attachView must run
 * before any request or social callback, because most result paths call mLoginView without a null
 * check.
 */
public class LoginNewPrensterImpl implements LoginNewPrenster, SocialLoginListener {

    /**
     * Third-party app settings; only the first constructor is given one, and oauthWEchat reads its
     * WeChat app id.
     */
    private SocialInfo info;
    private Tencent mTencent;
    private IWXAPI iwxapi;
    private Context context;

    /**
     * Runs WeChat and QQ authorisation and calls this object back; only the two-argument
     * constructor creates it.
     */
    private SocialSSOProxy socialSSOProxy;
    /**
     * View that receives every result; it is set by attachView and read by nearly every method and
     * callback.
     */
    private LoginView mLoginView;
    /**
     * Seconds timestamp shared by the "time" field and the signature in a login request, so the
     * server sees the same value in both; each login method overwrites it before building its
     * request.
     */
    private String timeStamp;

    /**
     * Builds the WeChat API from the social settings and passes it, together with this listener,
     * to the proxy. After this, the social login paths can be used.
     */
    public LoginNewPrensterImpl(SocialInfo info, Context context) {
        this.info = info;
        this.context = context;
        socialSSOProxy = new SocialSSOProxy(context, mTencent, getIwxapi(info), this);
    }

    /**
     * Lighter constructor for the account and phone flows only; no proxy is created, so the WeChat
     * and QQ paths must not be used on an instance made this way.
     */
    public LoginNewPrensterImpl(Context context) {
        this.info = info;
        this.context = context;
    }

    /**
     * Creates a WeChat API client for the configured app id with signature checking on, and
     * registers that id with WeChat before returning it; each call makes a new client.
     */
    public IWXAPI getIwxapi(SocialInfo info) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, info.getWechatAppId(), true);
        iwxapi.registerApp(info.getWechatAppId());
        return iwxapi;
    }

    /**
     * Starts WeChat login only when an app id is configured; an empty id makes this a no-op. The
     * settings are saved through SocialInfoKeeper before the proxy opens WeChat.
     */
    public void oauthWEchat(Context context) {
        if (!TextUtils.isEmpty(info.getWechatAppId())) {
            SocialInfoKeeper.writeSocialInfo(context, info); //保存appid
            //微信登录
            socialSSOProxy.loginWeChat(context, info);
        }
    }

    /**
     * QQ success is passed to the view as a PlayerInfo, unlike the server logins, which pass a
     * User plus a type number.
     */
    @Override
    public void loginQQSucess(PlayerInfo info) {
        mLoginView.loginSuccess(info);
    }

    @Override
    public void loginPlayer(String name, String password, Context context) {

    }

    @Override
    public void gameLogin(PlayerInfo info) {

    }

    @Override
    public void loginPlayer(Activity activity, int requestCode, SocialInfo socialInfo) {

    }

    /**
     * Hands an activity result to the proxy's QQ handler, but only when a Tencent instance is
     * present; otherwise the result is ignored.
     */
    @Override
    public void onLoginActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent != null) {
            socialSSOProxy.loginQQCallback(requestCode, resultCode, data);
        }
    }

    @Override
    public void loginQQError() {
        mLoginView.loginFail();
    }

    @Override
    public void loginWechatSucess(PlayerInfo info) {
        mLoginView.loginSuccess(info);
    }

    @Override
    public void loginWechatError(Context context, int errCode, String content) {
        mLoginView.loginFail();
    }

    @Override
    public void loginWechatCancel(Context context, int errCode, String content) {

    }

    public void setQQCallBack(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Logs in with a name and password. When account is true it instead sends the stored
     * GameConfig.UID with type "register", and the typed name and password are not sent. Both
     * values must be non-empty and pass StringUtil.isUserPass, or the view gets a failure and
     * nothing is sent.
     */
    @Override
    public void loginServer(boolean account, String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            mLoginView.loginFail("用户名或密码为空");
            return;
        }
        if (StringUtil.isUserPass(userName) && StringUtil.isUserPass(password)) {
            RequestParams params = new RequestParams();
            // The flag picks the request type: true sends "register", false sends "id" (a plain
            // name-and-password login).
            if (account) {
                params.put("type", "register");
            } else {
                params.put("type", "id");
            }
            params.put("appid", GameConfig.APPID);
            params.put("channel", GameConfig.CHANNEL_ID);
            params.put("subchid", GameConfig.SUB_CHANNEL);
            params.put("ip", IpUtil.getIP(context));
            // The timestamp is taken once here and reused below in the signature, so "time" and
            // "sign" always agree for this request.
            timeStamp = String.valueOf(TimeUtil.getSecondTimestampTwo(new Date()));
            params.put("time", timeStamp);
            // The first value signed is the identity the server will look up. For example,
            // account=false with the name "player1" signs md5Sdk("player1", APPID, CHANNEL_ID,
            // timeStamp); account=true signs GameConfig.UID in that first slot instead.
            if (account) {
                params.put("sign", SignUtil.md5Sdk(GameConfig.UID, GameConfig.APPID, GameConfig.CHANNEL_ID, timeStamp));
            } else {
                params.put("sign", SignUtil.md5Sdk(userName, GameConfig.APPID, GameConfig.CHANNEL_ID, timeStamp));
            }
            if (account) {
                params.put("uid", GameConfig.UID);
            }
            if (!account) {
                params.put("username", userName);
                params.put("password", password);
            }
            // DisposeDataHandle is given User.class, which is what lets onSuccess cast the
            // response to User.
            OkHttpManager.getInstance().post(CommonRequest.createPostRequest
                    ("https://sdk.example/androidSdk/login/login_v2.php", params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    // The typed name and password are copied onto the returned user so the view
                    // can keep them. The type number 1 marks an account login.
                    User user = (User) responseObj;
                    user.setOpenname(userName);
                    user.setPassword(password);
                    if (mLoginView != null) {
                        mLoginView.loginSuccess("登录成功", user, 1);
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    // Shared failure pattern: the server or network message is shown when there is
                    // one; otherwise a generic "unknown error, re-enter the game" message is
                    // shown.
                    OkHttpException exception = (OkHttpException) reasonObj;
                    if (exception != null && !TextUtils.isEmpty(exception.getMsg())) {
                        mLoginView.loginFail(exception.getMsg());
                    } else {
                        mLoginView.loginFail("未知错误,请重新进入游戏");
                    }
                }
            }, User.class));
        } else {
            mLoginView.loginFail("用户名或密码不合法 长度为6位的字母或数字非特殊字符");
        }
    }

    /**
     * Logs in with a phone number and SMS code. Both must be non-empty and the phone must pass
     * StringUtil.isPhone before anything is sent.
     */
    @Override
    public void loginPhone(String phone, String code) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            mLoginView.loginFail("手机号或验证码为空");
            return;
        }
        if (!StringUtil.isPhone(phone)) {
            mLoginView.loginFail("手机号不合法");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("type", "phone");
        params.put("appid", GameConfig.APPID);
        params.put("channel", GameConfig.CHANNEL_ID);
        params.put("subchid", GameConfig.SUB_CHANNEL);
        params.put("ip", IpUtil.getIP(context));
        timeStamp = String.valueOf(TimeUtil.getSecondTimestampTwo(new Date()));
        params.put("time", timeStamp);
        // The phone number takes the identity slot of the signature, in the same way as the user
        // name in loginServer.
        params.put("sign", SignUtil.md5Sdk(phone, GameConfig.APPID, GameConfig.CHANNEL_ID, timeStamp));
        params.put("phone", phone);
        params.put("code", code);
        OkHttpManager.getInstance().post(CommonRequest.createPostRequest
                ("https://sdk.example/androidSdk/login/login_v2.php", params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                User user = (User) responseObj;
                // The type number 3 tells the view this was a phone login.
                mLoginView.loginSuccess("登录成功", user, 3);
            }

            @Override
            public void onFailure(Object reasonObj) {
                OkHttpException exception = (OkHttpException) reasonObj;
                if (exception != null && !TextUtils.isEmpty(exception.getMsg())) {
                    mLoginView.loginFail(exception.getMsg());
                } else {
                    mLoginView.loginFail("未知错误,请重新进入游戏");
                }
            }
        }, User.class));
    }

    /**
     * Registers or logs in by phone number alone, sending it as "uid" with type "register" and no
     * SMS code. There is no input check here, so the caller must pass a checked number.
     */
    @Override
    public void loginPhoneFrist(String phone) {
        RequestParams params = new RequestParams();
        params.put("type", "register");
        params.put("appid", GameConfig.APPID);
        params.put("channel", GameConfig.CHANNEL_ID);
        params.put("subchid", GameConfig.SUB_CHANNEL);
        params.put("ip", IpUtil.getIP(context));
        timeStamp = String.valueOf(TimeUtil.getSecondTimestampTwo(new Date()));
        params.put("time", timeStamp);
        params.put("sign", SignUtil.md5Sdk(phone, GameConfig.APPID, GameConfig.CHANNEL_ID, timeStamp));
        params.put("uid", phone);
        OkHttpManager.getInstance().post(CommonRequest.createPostRequest
                ("https://sdk.example/androidSdk/login/login_v2.php", params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                User user = (User) responseObj;
                // A missing verification flag is defaulted to "0" so the view never reads null
                // from getIsverify.
                if (user.getIsverify() == null) {
                    user.setIsverify("0");
                }
                LogUtil.e("res", user.getUid());
                mLoginView.loginSuccess("登录成功", user, 3);
            }

            @Override
            public void onFailure(Object reasonObj) {
                OkHttpException exception = (OkHttpException) reasonObj;
                if (exception != null && !TextUtils.isEmpty(exception.getMsg())) {
                    mLoginView.loginFail(exception.getMsg());
                } else {
                    mLoginView.loginFail("未知错误,请重新进入游戏");
                }
            }
        }, User.class));
    }

    /**
     * Guest login: no credentials and no signature, only the app and channel ids, IP, time, and
     * the device model and system version from RomUtil.
     */
    @Override
    public void touristLogin() {
        RequestParams params = new RequestParams();
        params.put("type", "guest");
        params.put("appid", GameConfig.APPID);
        params.put("channel", GameConfig.CHANNEL_ID);
        params.put("subchid", GameConfig.SUB_CHANNEL);
        params.put("ip", IpUtil.getIP(context));
        timeStamp = String.valueOf(TimeUtil.getSecondTimestampTwo(new Date()));
        params.put("time", timeStamp);
        params.put("phoneType", RomUtil.getPhoneType());
        params.put("system", RomUtil.getSystemVersion());

        OkHttpManager.getInstance().post(CommonRequest.createPostRequest("https://sdk.example/androidSdk/login/login_v2.php", params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                User user = (User) responseObj;
                // Same null-to-"0" default for the verification flag as in loginPhoneFrist.
                if (user.getIsverify() == null) {
                    user.setIsverify("0");
                }
                if (mLoginView != null) {
                    // The type number 2 marks a guest login. This path, like the account login,
                    // skips the view call if no view is attached.
                    mLoginView.loginSuccess("登陆成功", user, 2);
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                OkHttpException exception = (OkHttpException) reasonObj;
                if (exception != null && !TextUtils.isEmpty(exception.getMsg())) {
                    mLoginView.loginFail(exception.getMsg());
                } else {
                    mLoginView.loginFail("未知错误,请重新进入游戏");
                }
            }
        }, User.class));
    }

    /**
     * Registers a name-and-password account. It checks, in order, that all three fields are
     * non-empty, that each passes isUserPass, and that the two passwords match, reporting the
     * first problem with form code 2.
     */
    @Override
    public void regServer(String userName, String password, String password_ac) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || TextUtils.isEmpty(password_ac)) {
            mLoginView.regFail(2, "用户名或密码或确认密码为空");
            return;
        }
        if (StringUtil.isUserPass(userName) && StringUtil.isUserPass(password) && StringUtil.isUserPass(password_ac)) {
            if (!password.equals(password_ac)) {
                mLoginView.regFail(2, "两次输入的密码不一致");
                return;
            }

            // Registration requests carry registerType ("1" here for name and password) and device
            // info, but no time or sign fields.
            RequestParams params = new RequestParams();
            params.put("registerType", "1");
            params.put("appid", GameConfig.APPID);
            params.put("channel", GameConfig.CHANNEL_ID);
            params.put("subchid", GameConfig.SUB_CHANNEL);
            params.put("ip", IpUtil.getIP(context));

            params.put("username", userName);
            params.put("password", password);
            params.put("phoneType", RomUtil.getPhoneType());
            params.put("system", RomUtil.getSystemVersion());
            OkHttpManager.getInstance().post(CommonRequest.createPostRequest("https://sdk.example/androidSdk/login/?type=register", params), new DisposeDataHandle(new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    User user = (User) responseObj;
                    // A new account is always marked unverified ("0") before the view gets it.
                    user.setIsverify("0");
                    mLoginView.regSucess(2, "注册成功", user);
                }

                @Override
                public void onFailure(Object reasonObj) {
                    OkHttpException exception = (OkHttpException) reasonObj;
                    if (exception != null && !TextUtils.isEmpty(exception.getMsg())) {
                        mLoginView.regFail(2, exception.getMsg());
                    } else {
                        mLoginView.regFail(2, "未知错误,请重新进入游戏");
                    }
                }
            }, User.class));
        } else {
            mLoginView.regFail(2, "用户名或密码或确认密码不合法 用户名密码长度为6位的字母或数字非特殊字符");
        }
    }

    /**
     * Registers by phone number and SMS code, reporting with form code 1. The empty-field and
     * bad-number messages come from string resources instead of literals.
     */
    @Override
    public void phoneReg(String phone, String code) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            mLoginView.regFail(1, context.getString(R.string.login_edit_phone));
            return;
        }
        if (!StringUtil.isPhone(phone)) {
            mLoginView.regFail(1, context.getString(R.string.isnot_phone));
            return;
        }
        RequestParams params = new RequestParams();
        // registerType "2" tells the register endpoint this is a phone registration.
        params.put("registerType", "2");
        params.put("appid", GameConfig.APPID);
        params.put("channel", GameConfig.CHANNEL_ID);
        params.put("subchid", GameConfig.SUB_CHANNEL);
        params.put("ip", IpUtil.getIP(context));
        params.put("phone", phone);
        params.put("code", code);
        params.put("phoneType", RomUtil.getPhoneType());
        params.put("system", RomUtil.getSystemVersion());
        OkHttpManager.getInstance().post(CommonRequest.createPostRequest("https://sdk.example/androidSdk/login/?type=register", params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                User user = (User) responseObj;
                user.setIsverify("0");
                mLoginView.regSucess(1, "注册成功", user);
            }

            @Override
            public void onFailure(Object reasonObj) {
                OkHttpException exception = (OkHttpException) reasonObj;
                if (exception != null && !TextUtils.isEmpty(exception.getMsg())) {
                    // The inner emptiness check repeats the outer one, so a non-empty server
                    // message always reaches regFail.
                    if (!TextUtils.isEmpty(exception.getMsg())) {
                        mLoginView.regFail(1, exception.getMsg());
                    }
                } else {
                    mLoginView.regFail(1, "未知错误,请重新进入游戏");
                }
            }
        }, User.class));
    }

    /**
     * Asks the server to send an SMS code to the phone. The caller's type is passed back unchanged
     * in every result so the view can tell which form asked.
     */
    @Override
    public void getPhoneCode(final int type, String phone) {
        if (TextUtils.isEmpty(phone)) {
            mLoginView.sendCodeFail(type, context.getString(R.string.login_edit_phone));
            return;
        }
        if (!StringUtil.isPhone(phone)) {
            mLoginView.sendCodeFail(type, context.getString(R.string.isnot_phone));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        // This is the only GET request in the class. No class is given to the handle, so the
        // success object is cast to a JSONObject below.
        OkHttpManager.getInstance().get(CommonRequest.createGetRequest("https://sdk.example/androidSdk/login/sendCode.php", params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The server's "msg" is both shown as a short toast and passed to the view. A
                // missing key gives an empty string through optString.
                JSONObject response = (JSONObject) responseObj;
                String codeMsg = response.optString("msg");
                ToastUtil.showToastShort(context, codeMsg);
                mLoginView.sendCodeSucess(type, codeMsg);
            }

            @Override
            public void onFailure(Object reasonObj) {
                OkHttpException exception = (OkHttpException) reasonObj;
                if (exception != null && !TextUtils.isEmpty(exception.getMsg())) {
                    mLoginView.sendCodeFail(type, exception.getMsg());
                } else {
                    mLoginView.sendCodeFail(type, "未知错误,请重新进入游戏");
                }
            }
        }));
    }

    /**
     * Resets the password of an account found earlier. checkRegUser with LoginAlert.CHECK_FIND
     * must have succeeded first, because it is what stores GameConfig.FIND_UID, which is sent here
     * as "uid". The account name is only checked for emptiness and is not sent.
     */
    @Override
    public void findPassword(String phone, String password, String code, String account) {
        if (TextUtils.isEmpty(account)) {
            mLoginView.loginFail("找回的账号名称为空");
            return;
        }
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password) || TextUtils.isEmpty(code)) {
            mLoginView.loginFail("用户名或密码或验证码为空");
            return;
        }
        if (!StringUtil.isUserPass(password) || !StringUtil.isPhone(phone)) {
            mLoginView.loginFail("新密码或手机号不合法 新密码长度为6位的字母或数字非特殊字符");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("type", "find");
        params.put("uid", GameConfig.FIND_UID);
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        OkHttpManager.getInstance().post(CommonRequest.createPostRequest("https://sdk.example/androidSdk/login/update.php", params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject response = new JSONObject(responseObj.toString());
                    String msg = response.optString("msg");
                    // The body is parsed again from its string form. Code 0 means the reset
                    // worked; any other code reports the server message as a failure.
                    if (response.optInt("code") == 0) {
                        mLoginView.findSucess(msg);
                    } else {
                        mLoginView.findFail(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                OkHttpException exception = (OkHttpException) reasonObj;
                if (exception != null && !TextUtils.isEmpty(exception.getMsg())) {
                    mLoginView.findFail(exception.getMsg());
                } else if (exception != null && exception.getCode() == 5) {
                    mLoginView.findFail("账号需要绑定手机号后才可修改密码哦");
                } else {
                    mLoginView.findFail("未知错误,请重新进入游戏");
                }
            }
        }));
    }

    /**
     * Binds a phone to the given uid after the usual empty and phone-format checks. It also
     * requires a non-empty "uid" stored through MvUtil, meaning a login has been saved on this
     * device, although the uid sent is the one passed in.
     */
    @Override
    public void bindPhone(String uid, String phone, String code) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            mLoginView.loginFail("用户名或密码或验证码为空");
            return;
        }
        if (!StringUtil.isPhone(phone)) {
            mLoginView.loginFail("用户名或手机不合法 用户名长度为6位的字母或数字非特殊字符");
            return;
        }

        if (TextUtils.isEmpty(MvUtil.getString(context, "uid", ""))) {
            mLoginView.loginFail("没有登陆过游戏 无法绑定");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("type", "binding");
        params.put("uid", uid);
        params.put("phone", phone);
        params.put("code", code);
        OkHttpManager.getInstance().post(CommonRequest.createPostRequest("https://sdk.example/androidSdk/login/update.php", params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // The body is mapped to Result with Gson. Binding counts as done only when the
                // code is the string "0" and data is present, for example {code:"0", data:{...}}
                // succeeds while {code:"0", data:null} goes to bindFail.
                Result result = new Gson().fromJson(responseObj.toString(), Result.class);
                if (result.getCode().equals("0") && result.getData() != null) {
                    mLoginView.bindSucess(result.getMsg());
                } else {
                    mLoginView.bindFail(result.getMsg());
                }

            }

            @Override
            public void onFailure(Object reasonObj) {
                OkHttpException exception = (OkHttpException) reasonObj;
                if (exception != null && !TextUtils.isEmpty(exception.getMsg())) {
                    mLoginView.bindFail(exception.getMsg());
                } else {
                    mLoginView.bindFail("未知错误,请重新进入游戏");
                }
            }
        }));
    }

    /**
     * Checks a user name or phone against the server. LoginAlert.CHECK_USERNAME_REG checks a name,
     * and any other type checks a phone; only the empty-value message differs before the request.
     */
    @Override
    public void checkRegUser(final int type, final String value) {
        if (type == LoginAlert.CHECK_USERNAME_REG) {
            if (TextUtils.isEmpty(value)) {
                mLoginView.checkRegFail(type, "用户名为空");
                return;
            }
        } else {
            if (TextUtils.isEmpty(value)) {
                mLoginView.checkRegFail(type, "手机号为空");
                return;
            }
        }
        RequestParams params = new RequestParams();
        // checkIdType "1" sends the value as "username"; every other type, including CHECK_FIND,
        // sends "2" with the value as "phone".
        if (type == LoginAlert.CHECK_USERNAME_REG) {
            params.put("checkIdType", "1");
            params.put("username", value);
        } else {
            params.put("checkIdType", "2");
            params.put("phone", value);
        }
        OkHttpManager.getInstance().post(CommonRequest.createPostRequest("https://sdk.example/androidSdk/login/?type=checkId", params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject response = new JSONObject(responseObj.toString());
                    String msg = response.optString("msg");
                    // Code 0 means the name or phone is free to register.
                    if (response.optInt("code") == 0) {//可注册
                        // For a password search the "data" object must hold a uid. A null or
                        // absent uid is reported as "user does not exist"; otherwise the uid is
                        // kept in GameConfig.FIND_UID for findPassword.
                        if (type == LoginAlert.CHECK_FIND) {
                            String data = response.optString("data");
                            JSONObject dataObject = new JSONObject(data);
                            if (dataObject.isNull("uid")) {
                                mLoginView.checkRegFail(type, "用户不存在");
                            } else {
                                // The uid is kept in a static GameConfig field, so it lasts beyond
                                // this presenter until the next successful search.
                                GameConfig.FIND_UID = dataObject.optString("uid");
                                mLoginView.checkRegSucess(type, msg);
                            }
                        } else {
                            // The non-search result is stored in the shared checkInfo field and
                            // delivered through the handler, so the view call runs on the
                            // handler's looper thread. If two checks finish before the message is
                            // handled, the later result is the one shown.
                            checkInfo = new CheckInfo(type, msg);
                            handler.sendEmptyMessage(CHECK_REG_USER_SUCCESS);
                        }
                    } else {
                        mLoginView.checkRegFail(type, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoginView.checkRegFail(type, "未知错误,请重新进入游戏");
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                OkHttpException exception = (OkHttpException) reasonObj;
                if (exception != null && !TextUtils.isEmpty(exception.getMsg())) {
                    // For a password search, failure code 1 means the account already exists, so
                    // it is reported as success. This path does not set GameConfig.FIND_UID and
                    // leaves any earlier value as it was.
                    if (type == LoginAlert.CHECK_FIND && exception.getCode() == 1) {
                        mLoginView.checkRegSucess(type, "存在该账号 可以进行密码找回");
                    } else {
                        mLoginView.checkRegFail(type, exception.getMsg());
                    }
                } else {
                    mLoginView.checkRegFail(type, "未知错误,请重新进入游戏");
                }
            }
        }));
    }

    /**
     * One-step phone entry: it asks whether the phone is registered, then chains into phoneReg for
     * a new number or loginPhone for a known one. The phone format is checked later by whichever
     * of those runs.
     */
    @Override
    public void checkLoginPhone(final String phone, final String code) {
        if (TextUtils.isEmpty(phone)) {
            mLoginView.loginFail("手机号为空");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            mLoginView.loginFail("验证码为空");
            return;
        }
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(code)) {
            return;
        }
        RequestParams params = new RequestParams();

        // Only the phone is sent; the SMS code is held in the callback and passed on to the chosen
        // follow-up call.
        params.put("checkIdType", "2");
        params.put("phone", phone);
        OkHttpManager.getInstance().post(CommonRequest.createPostRequest("https://sdk.example/androidSdk/login/?type=checkId", params), new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject response = new JSONObject(responseObj.toString());
                    String msg = response.optString("msg");
                    // Code 0 means the number is unused, so it is registered; any other code
                    // inside a successful response falls through to login.
                    if (response.optInt("code") == 0) {//可注册
                        phoneReg(phone, code);
                    } else {
                        loginPhone(phone, code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                OkHttpException exception = (OkHttpException) reasonObj;
                if (exception != null && !TextUtils.isEmpty(exception.getMsg())) {
                    // Failure code 1 is read as "number already exists" and leads to a normal
                    // phone login; other failures show their message.
                    if (exception.getCode() == 1) {
                        loginPhone(phone, code);
                    } else {
                        mLoginView.loginFail(exception.getMsg());
                    }
                } else {
                    mLoginView.loginFail("未知错误,请重新进入游戏");
                }
            }
        }));
    }

    /**
     * Must be called before any request or social login, since results are delivered through this
     * reference.
     */
    @Override
    public void attachView(LoginView loginView) {
        mLoginView = loginView;
    }

    @Override
    public void detachView() {

    }

    /**
     * Shows the saved-account drop-down under the given view and keeps the popup in mListPop so
     * getListPop can reach it. Choosing a row hands it to the view; deleting a row opens a
     * confirmation dialog.
     */
    @Override
    public void pullDown(final List<EditPull> userList, View view, final Context context) {
        // A new popup and adapter are made on every call, which replaces the previous ones in the
        // fields.
        mListPop = new ListPopupWindow(context);
        mListPop.setBackgroundDrawable(new BitmapDrawable());
        // setForceIgnoreOutsideTouch is reached through reflection because it is not public. If
        // the lookup or call throws, the error is printed and the popup still opens without that
        // setting.
        try {
            Method m = mListPop.getClass().getDeclaredMethod(
                    "setForceIgnoreOutsideTouch", boolean.class);
            m.setAccessible(true);
            m.invoke(mListPop, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editPullAdapter = new EditPullAdapter(context, R.layout.item_history, userList);
        editPullAdapter.setOnItemClickListener(new EditPullAdapter.onEditPullListener() {
            @Override
            public void onItemClick(EditPull editPull, int position) {
                mLoginView.pullShow(editPull, position);
                mListPop.dismiss();
            }

            // The popup is closed before the delete dialog opens. After a confirmed delete, the
            // dialog's refresh callback asks the view to reload its account list.
            @Override
            public void deleteItem(int position) {
                mListPop.dismiss();
                DeleteAlert deleteAlert = new DeleteAlert(context);
                deleteAlert.setPosition(position);
                // The delete type is copied from the chosen entry, so the dialog knows what kind
                // of saved record to remove.
                deleteAlert.setDeleteType(userList.get(position).getType());
                deleteAlert.setOnRefreshListener(new DeleteAlert.onRefreshListener() {
                    @Override
                    public void refresh() {
                        mLoginView.refreshAccont();
                    }
                });
                deleteAlert.show();
                // setCancelable(false) keeps back presses and outside touches from closing the
                // dialog, so the user must answer it.
                deleteAlert.setCancelable(false);
            }
        });
        mListPop.setAdapter(editPullAdapter);
        mListPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mListPop.setAnchorView(view);
        mListPop.setModal(true);
        // Dismissal from any cause tells the view the list is closed; the phone list below has no
        // such listener.
        mListPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mLoginView.dismissList();
            }
        });
        mListPop.show();
    }

    /**
     * Phone-history version of pullDown, built the same way. The popup is kept in a local
     * variable, so getListPop never returns it.
     */
    @Override
    public void pullDownPhones(List<EditPhone> userList, View view, final Context context) {
        final ListPopupWindow listPop = new ListPopupWindow(context);
        listPop.setBackgroundDrawable(new BitmapDrawable());
        try {

            Method m = listPop.getClass().getDeclaredMethod(
                    "setForceIgnoreOutsideTouch", boolean.class);
            m.setAccessible(true);
            m.invoke(listPop, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editPhoneAdapter = new EditPhoneAdapter(context, R.layout.item_history, userList);
        editPhoneAdapter.setOnItemClickListener(new EditPhoneAdapter.onEditPhoneListener() {
            @Override
            public void onItemClick(EditPhone editPhone, int position) {
                mLoginView.pullShowPhone(editPhone, position);
                listPop.dismiss();
            }

            @Override
            public void deleteItem(int position) {
                listPop.dismiss();
                DeleteAlert deleteAlert = new DeleteAlert(context);
                deleteAlert.setPosition(position);
                // Saved phone numbers always use delete type 3, instead of taking the type from
                // each entry.
                deleteAlert.setDeleteType(3);
                deleteAlert.setOnRefreshListener(new DeleteAlert.onRefreshListener() {
                    @Override
                    public void refresh() {
                        mLoginView.refreshPhone();
                    }
                });
                deleteAlert.show();
                deleteAlert.setCancelable(false);
            }
        });
        listPop.setAdapter(editPhoneAdapter);
        listPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPop.setAnchorView(view);
        listPop.setModal(true);
        listPop.show();
    }

    /**
     * Adapters and popup from the latest drop-down calls; they stay null until pullDown or
     * pullDownPhones runs.
     */
    EditPullAdapter editPullAdapter;
    EditPhoneAdapter editPhoneAdapter;
    ListPopupWindow mListPop;

    /**
     * Returns the account drop-down from the last pullDown call, or null if none has been shown.
     */
    public ListPopupWindow getListPop() {
        return mListPop;
    }

    public EditPullAdapter getEditPullAdapter() {
        return editPullAdapter;
    }

    /**
     * Message code for a free-name result from checkRegUser; the handler acts only on this value.
     */
    private int CHECK_REG_USER_SUCCESS = 0x02;
    /**
     * Bound to the looper of the thread that builds the presenter (Looper.myLooper), so that
     * thread must have a looper when this object is created.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The null check covers a message that arrives before any check result has been
            // stored.
            if (msg.what == CHECK_REG_USER_SUCCESS && checkInfo != null) {
                mLoginView.checkRegSucess(checkInfo.getType(), checkInfo.getMessage());
            }
        }
    };
    /**
     * Latest non-search result from checkRegUser, written in the network callback and read by the
     * handler.
     */
    CheckInfo checkInfo;
}
