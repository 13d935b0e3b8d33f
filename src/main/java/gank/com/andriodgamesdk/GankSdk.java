/*
 * Acts as a single-instance facade that a game calls for SDK setup, login, payment, real-name
 * certification, a floating side menu, the contact window, exit and activity lifecycle forwarding.
 * sdkInit saves the SdkConfig to preferences through MvUtil and copies it into static GameConfig
 * fields. Later calls read those fields to decide whether the TT, KS, Weibo and tracking services
 * are used. Login state is the JSON stored under "currentlogin", which the pay, certification and
 * user-center calls parse into a User. Listeners are kept in static Delegate fields, and the pay
 * methods need mContext from sdkInit and mActivity from sdkGameLoginDialog to be set first.
 */
package gank.com.andriodgamesdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.bytedance.hume.readapk.HumeSDK;
import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.ToastUtil;
import com.gank.sdkcommunication.entity.PayParam;
import com.gank.sdkcommunication.entity.PointUpLoad;
import com.gank.sdkcommunication.entity.SdkConfig;
import com.gank.sdkcommunication.entity.User;
import com.gank.sdkcommunication.listener.SdkCertificationListener;
import com.gank.sdkcommunication.listener.SdkControllorListener;
import com.gank.sdkcommunication.listener.SdkExitListener;
import com.gank.sdkcommunication.listener.SdkInitListener;
import com.gank.sdkcommunication.listener.SdkLoginListener;
import com.gank.sdkcommunication.listener.SdkMenuListener;
import com.gank.sdkcommunication.listener.SdkPayListener;
import com.gank.sdkcommunication.listener.SdkSplashListener;
import com.google.gson.Gson;

import gank.com.andriodgamesdk.callback.OnSideMenuClickLister;
import gank.com.andriodgamesdk.entity.RoleEntity;
import gank.com.andriodgamesdk.enumcommon.StateCertification;
import gank.com.andriodgamesdk.pay.NativePay;
import gank.com.andriodgamesdk.service.KsService;
import gank.com.andriodgamesdk.service.RecordPointService;
import gank.com.andriodgamesdk.service.TrackingService;
import gank.com.andriodgamesdk.service.TtService;
import gank.com.andriodgamesdk.service.WbService;
import gank.com.andriodgamesdk.ui.SdkExitActivity;
import gank.com.andriodgamesdk.ui.widget.AssitantFloatAlert;
import gank.com.andriodgamesdk.ui.widget.CertificationAlert;
import gank.com.andriodgamesdk.ui.widget.GameExitAlert;
import gank.com.andriodgamesdk.ui.widget.LoginAlert;
import gank.com.andriodgamesdk.ui.widget.PayAlert;
import gank.com.andriodgamesdk.ui.widget.PhoneBindAlert;
import gank.com.andriodgamesdk.ui.widget.PostAlert;
import gank.com.andriodgamesdk.ui.widget.SplashAlert;
import gank.com.andriodgamesdk.ui.widget.SwitchAccontAlert;
import gank.com.andriodgamesdk.ui.widget.UserInfoAlert;
import gank.com.andriodgamesdk.utils.CommuecateUtil;
import gank.com.andriodgamesdk.utils.DialogUtil;
import gank.com.andriodgamesdk.utils.GsonUtil;
import gank.com.andriodgamesdk.utils.LogUtil;
import gank.com.andriodgamesdk.utils.OAIDHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GankSdk implements SdkControllorListener {
    /*切换*/
    SwitchAccontAlert switchAccontAlert;
    /**
     * The PostAlert most recently built by showContact. The file-upload getters and setters below
     * call straight into it, so showContact must have run before any of them is used.
     */
    PostAlert contact;

    private static final int REQUEST_LOCATION = 1;

    /**
     * Set by sdkInit. The pay methods use it for the certification check and toasts, and
     * getChannel and shutdownService use it for preferences and the package name.
     */
    private Context mContext;

    /**
     * Last pay dialog opened by either sdkGamePayAlert overload; hideGamePayAlert dismisses this
     * instance.
     */
    private PayAlert payAlert;

    private String mOAID;
    private boolean isAbouve23;
    /**
     * Config passed to the latest sdkInit call; the values the other methods use are read from
     * GameConfig instead.
     */
    private SdkConfig mConfig;
    /**
     * Role most recently passed to sdkReport.
     */
    private RoleEntity mRoleEntity;
    /**
     * 匿名-系统登录
     */
    public static final int LOGINTYPE_NORMAL = 0;
    /**
     * 注销-匿名登录
     */
    public static final int LOGINTYPE_LOGOUT = 4;

    /**
     * Activity from the latest sdkGameLoginDialog call. Both sdkGamePayAlert overloads post their
     * dialog work with runOnUiThread on it, so the login dialog must be shown before paying.
     */
    private Activity mActivity;

    private HandlerThread mHandlerThread;
    /**
     * Floating assistant that is currently shown. sideShow sets it and hideSideShow dismisses and
     * nulls it. dispatchTouchEvent forwards touches to it, and the exit dialog receives it. The
     * assitantFloatAlerts list that backs it never holds more than one entry, because sideShow
     * adds only when the list is empty.
     */
    AssitantFloatAlert mBaseFloatDailog;

    //全局插屏广告
    SplashAlert splashAlert;

    //浮窗实例
    private List<AssitantFloatAlert> assitantFloatAlerts = new ArrayList<>();

    //OAID回调
    private OAIDHelper.AppIdsUpdater appIdsUpdater = new OAIDHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(@NonNull String oaid) {
            // Stores the id on the instance and also in GameConfig.OAID, where the rest of the SDK
            // reads shared values.
            mOAID = oaid;
            GameConfig.OAID = mOAID;
        }
    };

    private boolean isSideShow;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static GankSdk mInstance;

    private GankSdk() {
        isSideShow = false;
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static GankSdk getInstance() {
        if (mInstance == null) {
            synchronized (GankSdk.class) {
                if (mInstance == null) {
                    mInstance = new GankSdk();
                }
            }
        }
        return mInstance;
    }


    /*初始化SDK*/
    public void sdkInit(Context context, SdkInitListener initListener, long timeStamp, SdkConfig config) {
        // Starts the OAID lookup. The value reaches GameConfig.IMEI only through the helper's
        // callback, so code running right after sdkInit should not depend on it being set.
        getIMEI(context);
        mConfig = config;
        mContext = context;
        // Must run before the checks below, because loadConfig is what sets ISTT, ISKS and ISWEIBO
        // and the ids these services are built with.
        loadConfig(context, config);

        Log.i("gank","ISTT");
        if(GameConfig.ISTT){
            Log.i("gank","initTt");
            // TtService and KsService instances come from getInstance with the ids read in
            // loadConfig. onResume, onPause, createRole and roleLevelUp fetch them the same way.
            TtService ttService = TtService.getInstance(GameConfig.TTAPPID,GameConfig.TTAPPNAME,GameConfig.TTDEBUG);
            ttService.initTt(context);
        }

        if(GameConfig.ISKS){
            KsService ksService = KsService.getInstance(GameConfig.KSAPPID,GameConfig.KSAPPNAME,GameConfig.KSDEBUG);
            ksService.initKs(context);
        }

        if(GameConfig.ISWEIBO){
            WbService wbService = WbService.getInstance();
            wbService.initWb(context);
        }

        /*初始化完成  执行回调*/
        initListener.onSucceed(context);
    }

    /*从Context中查找所属Activity*/
    public static Activity getActivityByContext(Context context) {
        // Walks down the ContextWrapper chain with getBaseContext until it reaches an Activity.
        // For an Application context the base context is not a ContextWrapper, so the loop ends
        // and null is returned.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private String getManufacturer() {
        return Build.MANUFACTURER.toUpperCase();
    }


    /*****************************************************  workflow  ****************************************************/
    /*全局插屏广告*/
    public void sdkSplashDialog(Context context, final SdkSplashListener listener) {
        // Each call builds a new SplashAlert, replacing the one that getSplashDialog returns.
        splashAlert = new SplashAlert(context, listener);
        splashAlert.show();

    }

    /*获取全局插屏广告*/
    public SplashAlert getSplashDialog() {
        return splashAlert;
    }

    /*设置认证回调*/
    public void setCertificationListener(SdkCertificationListener certificationListener) {
        // The listener is held statically in Delegate so certification code elsewhere in the SDK
        // can reach it without a reference to this object.
        Delegate.sdkCertificationListener = certificationListener;
    }

    /*显示登录弹窗*/
    public void sdkGameLoginDialog(Context context, final SdkLoginListener listener, Activity activity, int loginType) {
        // The listener is stored in Delegate and is also passed straight into whichever dialog is
        // opened below.
        Delegate.sdkLoginListener = listener;

        LogUtil.i("SdkLogic Login");
        // Remembered so the pay methods can later post their dialogs onto this activity's UI
        // thread.
        mActivity = activity;

        //初始化Track
        if(GameConfig.ISTRACK){
            Log.i("gank","initTt");
            // Tracking is set up here, on the activity passed to each login dialog call, rather
            // than in sdkInit.
            TrackingService trackingService = TrackingService.getInstance(GameConfig.TRACKAPPKEY,GameConfig.TRACKDEBUG);
            trackingService.initTrack(activity);
        }

        String userInfo = MvUtil.getString(context, "currentlogin", "");

        User user=  GsonUtil.getInstance().fromJson(userInfo, User.class);

        // The tested string is userInfo, except when a user exists, HIDETOR is on and the user
        // type is "2"; then it is "". For example, with HIDETOR true and a stored type "2" user,
        // the stored login is ignored and the not-logged-in branch runs.
        if (!TextUtils.isEmpty(user!=null&& GameConfig.HIDETOR && user.getUsertype().equals("2")?"":userInfo)) {
            /*已经登录 提示切换*/
            if(loginType<=0){
                switchAccontAlert = new SwitchAccontAlert(context, activity, listener);
                switchAccontAlert.show();
            }else if(loginType==LOGINTYPE_LOGOUT){
                // A logout request is shown as a normal login, so the dialog never receives type
                // 4.
                LoginAlert loginAlert = new LoginAlert(context,LOGINTYPE_NORMAL, activity,listener);
                loginAlert.show();

                //允许弹窗获取焦点并弹出输入法
                loginAlert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                //默认隐藏软键盘
                loginAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }else{
                LoginAlert loginAlert = new LoginAlert(context,loginType, activity,listener);
                loginAlert.show();

                //允许弹窗获取焦点并弹出输入法
                loginAlert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                //默认隐藏软键盘
                loginAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        } else {
            /*未登录  跳ui*/
            if(loginType==LOGINTYPE_LOGOUT){
                // Without a stored login the same mapping applies, but values of 0 or below also
                // reach the login dialog, because there is no session to switch from.
                LoginAlert loginAlert = new LoginAlert(context, LOGINTYPE_NORMAL, activity,listener);
                loginAlert.show();

                //允许弹窗获取焦点并弹出输入法
                loginAlert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                //默认隐藏软键盘
                loginAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }else{
                LoginAlert loginAlert = new LoginAlert(context,loginType, activity,listener);
                loginAlert.show();

                //允许弹窗获取焦点并弹出输入法
                loginAlert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                //默认隐藏软键盘
                loginAlert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

        }
    }


    /**
     * Sends a GET whose query string is GAMEID added directly after "?" with no key, followed by
     * auth_code. The reply arrives asynchronously through the OkHttp callback.
     */
    private void loadGame(String authCode, final SdkLoginListener listener){
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://sdk.login-service.example/c/login/"+GameConfig.CHANNEL_GAMEID+".php?"+GameConfig.GAMEID+"&auth_code="+authCode)
                .get()
                .build();

        //加入队列
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs enqueue callbacks on a background thread, so the listener is called
                // off the UI thread both here and in onResponse.
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();

                // The body is a JSON string holding a URL. Unescaping "\/" and removing quotes
                // gives plain text: "a\/b?uid=7&gameid=3" in quotes becomes a/b?uid=7&gameid=3.
                String url = body.replace("\\/","/");
                String uid = "";
                String gameid = "";
                String channel = "";

                url = url.replace("\"","");
                // The body must contain a "?" for split[1] to exist. In the example the query part
                // is uid=7&gameid=3.
                String[] split = url.split("\\?");

                String parm = split[1];
                String[] pairs = parm.split("&");
                // Each pair is split on "="; for uid=7 the value "7" is kept and copied to
                // GameConfig.UID.
                for (String pair : pairs) {
                    String[] keyValue = pair.split("=");
                    String param = keyValue[0];
                    if(param.equals("uid")){
                        uid = pair.split("=")[1];
                        GameConfig.UID = uid+"";
                    }else if(param.equals("gameid")){
                        gameid = pair.split("=")[1];
                    }else if(param.equals("channel")){
                        channel = pair.split("=")[1];
                    }
                }

                // The listener receives the unmodified response body as the login URL. Of the
                // values parsed above, only uid is stored beyond this method.
                User user = new User();
                user.setLoginurl(body);
                listener.onLoginSuccess(user);
            }
        });

    }

    /*显示退出弹窗*/
    public void sdkGameExitDialog(Context context, final SdkExitListener listener, Activity activity) {
        // The floating menu is hidden before the exit dialog opens.
        hideSideShow();
        GameExitAlert gameExitAlert = new GameExitAlert(context);
        gameExitAlert.setSdkExitListener(listener);
        gameExitAlert.setBaseFloat(mBaseFloatDailog);
        gameExitAlert.show();
    }


    /*退出*/
    public void sdkGameExit(Context context, SdkExitListener listener) {

        // Only the Intent reaches SdkExitActivity, so the listener is parked in the static
        // Delegate field before the activity is started.
        Delegate.sdkExitListener = listener;

        Intent intent = new Intent(context, SdkExitActivity.class);
        context.startActivity(intent);

    }

    /*销毁*/
    public void sdkDestory() {
        /*回收悬浮窗口实例*/
        hideSideShow();

        // Clears the static listener references held in Delegate so they do not outlive the game
        // session.
        Delegate.sdkInitListener = null;
        Delegate.sdkLoginListener = null;
        Delegate.sdkMenuListener = null;
        Delegate.sdkExitListener = null;
        Delegate.sdkPayListener = null;
        Delegate.sdkErrorListener = null;

        DialogUtil.getInstance().exit();
    }

    /*隐藏侧栏*/
    public void hideSideShow() {
        // Dismisses the single floating assistant, nulls it and empties the list, so the next
        // sideShow builds a new AssitantFloatAlert.
        if (assitantFloatAlerts != null & assitantFloatAlerts.size() > 0) {
            mBaseFloatDailog.dismiss();
            mBaseFloatDailog = null;
            assitantFloatAlerts.clear();
        }
    }

    /**
     * Reads back the preference values that loadConfig has just written and assigns them to
     * GameConfig again, then lets getChannel settle the sub-channel and advertising id.
     */
    private void getConfig(Context context) {
        String appid = MvUtil.getString(context, "appid");
        String channelid = MvUtil.getString(context, "channelid");
        String post = MvUtil.getString(context, "post");
        String gift = MvUtil.getString(context, "gift");
        String contact = MvUtil.getString(context, "contact");
        String config = MvUtil.getString(context, "sp_config");
        String subChanel = MvUtil.getString(context, "sub_channelid");
        String sole = MvUtil.getString(context, "soleid");
        String advId = MvUtil.getString(context, "advId");

        GameConfig.APPID = appid;
        GameConfig.CHANNEL_ID = channelid;
        GameConfig.POST_URL = post;
        GameConfig.GIFT_URL = gift;
        GameConfig.CONTACT_URL = contact;
        GameConfig.SP_CONFIG = config;
        GameConfig.SOLE = sole;
        GameConfig.ADVID = advId;
        // getChannel overwrites GameConfig.ADVID with a value derived from the sub-channel, so the
        // advId stored from the config does not survive this call.
        getChannel();
    }

    /**
     * Saves the config to preferences and copies it into GameConfig. The ISTT, ISKS, ISWEIBO and
     * ISTRACK switches come from CommuecateUtil on the context, not from SdkConfig. Ids for a
     * service are read only when its switch is on, so a switched-off service keeps its previous
     * GameConfig values.
     */
    private void loadConfig(Context context, SdkConfig config) {
        MvUtil.putString(context, "appid", config.getAppid());
        MvUtil.putString(context, "channelid", config.getChannelid());
        MvUtil.putString(context, "post", config.getPost_url());
        MvUtil.putString(context, "gift", config.getGift_url());
        MvUtil.putString(context, "contact", config.getContact_url());
        MvUtil.putString(context, "sp_config", config.getSp_config());
        MvUtil.putString(context, "sub_channelid", config.getSub_channelid());
        MvUtil.putString(context, "soleid", config.getSole());
        MvUtil.putString(context, "advId", config.getAdvId());

        MvUtil.putBoolean(context, "hidetor", config.isHidetor());
        MvUtil.putBoolean(context, "release", config.isRelease());
        MvUtil.putBoolean(context, "hideui", config.isHideui());
        // getExitTitle() is dereferenced here and again below, so the config must carry a non-null
        // exit title object.
        MvUtil.putString(context, "exittitle", config.getExitTitle().getTitle());
        MvUtil.putString(context, "exitok", config.getExitTitle().getExit());
        MvUtil.putString(context, "exitcancel", config.getExitTitle().getCancel());
        MvUtil.putBoolean(context, "anti", config.isIsanti());

        GameConfig.APPID = config.getAppid();
        GameConfig.CHANNEL_ID = config.getChannelid();
        GameConfig.POST_URL = config.getPost_url();
        GameConfig.GIFT_URL = config.getGift_url();
        GameConfig.CONTACT_URL = config.getContact_url();
        GameConfig.SP_CONFIG = config.getSp_config();
        GameConfig.SUB_CHANNEL = config.getSub_channelid();
        GameConfig.SOLE = config.getSole();
        GameConfig.ADVID = config.getAdvId();
        GameConfig.CRRENT_SCREEN = config.getScreenOrentation();
        GameConfig.HIDETOR = config.isHidetor();
        GameConfig.RELEASE = config.isRelease();
        GameConfig.HIDEUI = config.isHideui();
        GameConfig.GAMEID = config.getGankgameid();
        GameConfig.CHANNEL_GAMEID = config.getGankchannelid();
        GameConfig.ISTT = CommuecateUtil.getTT(context);
        if(GameConfig.ISTT){
            GameConfig.TTAPPID = CommuecateUtil.getTTAppId(context);
            GameConfig.TTAPPNAME = CommuecateUtil.getTTAppName(context);
            GameConfig.TTDEBUG = CommuecateUtil.isttDebug(context);
        }
        GameConfig.ISTRACK = CommuecateUtil.getTrack(context);
        if(GameConfig.ISTRACK){
            GameConfig.TRACKAPPKEY = CommuecateUtil.getTrackAppkey(context);
            GameConfig.TRACKDEBUG = CommuecateUtil.isTrackDebug(context);
        }
        GameConfig.ISKS = CommuecateUtil.getKs(context);

        if(GameConfig.ISKS){
            GameConfig.KSAPPID = CommuecateUtil.getKsAppid(context)+"";
            GameConfig.KSAPPNAME = CommuecateUtil.getKsAppName(context);
            GameConfig.KSDEBUG = CommuecateUtil.isksDebug(context);
        }
        GameConfig.ISWEIBO = CommuecateUtil.getWeibo(context);


        GameConfig.EXIT_TITLE = config.getExitTitle().getTitle();
        GameConfig.EXIT_OK = config.getExitTitle().getExit();
        GameConfig.EXIT_CANCEL = config.getExitTitle().getCancel();
        GameConfig.ANTI = config.isIsanti();
        GameConfig.ISAUTOSIDE = config.isAutoHide();


        // Must follow the writes above, because getConfig reads those preference keys back.
        getConfig(context);
        // The install flag is set on the first run where it reads false, and an "active" point is
        // uploaded only then; later sdkInit calls skip the upload.
        boolean isFirst = MvUtil.getBoolean(context, "isFristInstall");
        if (!isFirst) {
            MvUtil.putBoolean(context, "isFristInstall", true);
            PointUpLoad pointUpLoad = new PointUpLoad("active");
            pointUpLoad.setSole(config.getSole());
            RecordPointService.startUpLoad(context, pointUpLoad);
        }

    }


    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Activity context, Configuration newConfig) {

    }

    /**
     * 支付：已绑定手机号弹出支付框，否则先绑定手机号
     */
    public void sdkGamePay(Context context, String param, SdkPayListener payListener) {
        // Stored in Delegate before any check, so the listener is registered even when the user is
        // not logged in.
        Delegate.sdkPayListener = payListener;
        String userInfo = MvUtil.getString(context, "currentlogin", "");
        User user = GsonUtil.getInstance().parserGsonToObject(userInfo, User.class);
        // Without a stored login the game is told so. A user with a bound phone gets the pay dialog
        // with the param parsed as a PayParam. Otherwise the phone bind dialog opens first and no
        // payment is started.
        if (user == null) {
            payListener.payError(1, "请先登录");
        } else if (user.isIsbind()) {
            PayAlert.getInstance(context, parsePayObj(param), payListener).show();
        } else {
            // The context is cast to Activity here, so callers must pass an Activity when the
            // phone is not bound.
            new PhoneBindAlert(context, (Activity) context).show();
        }
    }

    /**
     * 防沉迷实名
     */
    public void sdkGameCertificationAlert(Context game, boolean closable, final SdkCertificationListener certificationListener) {

        // A dialog appears only when ANTI is on and the state is UNCERT. In every other case
        // nothing is shown and the listener is not called.
        StateCertification gameSdkCertification = getInstance().getGameSdkCertification(game);
        if(GameConfig.ANTI){
            if(gameSdkCertification == StateCertification.UNCERT){
                String userInfo = MvUtil.getString(game, "currentlogin", "");
                User user = GsonUtil.getInstance().parserGsonToObject(userInfo, User.class);
                // getGameSdkCertification also returns UNCERT when no user is stored, so the user
                // given to the dialog can be null.
                CertificationAlert certificationAlert = new CertificationAlert(game,user ,closable, certificationListener);
                certificationAlert.show();
            }
        }
    }

    /**
     * 创建订单
     */
    public void sdkGamePayAlert(final Context game, final String param, final SdkPayListener payListener) {
        // parsePayObj returns null for JSON that Gson rejects. The tracking call below reads the
        // order id and amount from the result, and the amount must be a numeric string for
        // parseInt.
        final PayParam parsePayObj = parsePayObj(param);

        //track支付
        if(GameConfig.ISTRACK){
           TrackingService.getInstance(GameConfig.TRACKAPPKEY,GameConfig.TRACKDEBUG).orderTrack(parsePayObj.getCporderid(),Integer.parseInt(parsePayObj.getAmone()));
        }


        // An account-switch dialog that is still open is closed before the pay flow starts.
        if(null!=switchAccontAlert){
            if(switchAccontAlert.isShowing()){
                switchAccontAlert.dismiss();
            }
        }

        String userInfo = MvUtil.getString(game, "currentlogin", "");
        User user = GsonUtil.getInstance().parserGsonToObject(userInfo, User.class);

        // The state comes from mContext, set in sdkInit, not from the game argument; both read the
        // same stored login.
        final StateCertification type = GankSdk.getInstance().getGameSdkCertification(mContext);

        // The dialog work is posted to the UI thread of the activity given to sdkGameLoginDialog,
        // so this method may be called from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /*实名未认证*/
                if(type == StateCertification.UNCERT&&GameConfig.ANTI){
                    // An uncertified user with ANTI on gets a toast and then a certification
                    // dialog that cannot be closed (closable false).
                    ToastUtil.showToastLong(mContext,"未实名用户不得进行充值，请先实名认证");
                    // Payment continues only through certificationSucess, which reopens the pay
                    // dialog on the UI thread with the order parsed earlier. The fail and late
                    // callbacks are empty, so in those cases no pay dialog appears.
                    GankSdk.getInstance().sdkGameCertificationAlert(mContext, false, new SdkCertificationListener() {
                        @Override
                        public void certificationSucess(int age, String openId) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    payAlert = PayAlert.getInstance(game, parsePayObj, payListener);
                                    payAlert.show();
                                }
                            });


                        }

                        @Override
                        public void certificationFail(String msg) {

                        }

                        @Override
                        public void certificationLate() {

                        }
                    });
                }else{
                    // Parses the same param again; the result matches the parsePayObj call at the
                    // top of the method.
                    PayParam parsePayObj = parsePayObj(param);
                    payAlert = PayAlert.getInstance(game, parsePayObj, payListener);
                    payAlert.show();
                }


            }
        });
    }


    /**
     * Runs the same certification gate as the string overload, but for a NativePay order and
     * without the tracking call. The pay dialog is obtained with only the listener, and the order
     * is attached through setNativePay before show.
     */
    public void sdkGamePayAlert(final Context game, final NativePay param, final SdkPayListener payListener) {

        if(null!=switchAccontAlert){
            if(switchAccontAlert.isShowing()){
                switchAccontAlert.dismiss();
            }
        }

        String userInfo = MvUtil.getString(game, "currentlogin", "");
        User user = GsonUtil.getInstance().parserGsonToObject(userInfo, User.class);

        final StateCertification type = GankSdk.getInstance().getGameSdkCertification(mContext);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /*实名未认证*/
                if(type == StateCertification.UNCERT&&GameConfig.ANTI){
                    ToastUtil.showToastLong(mContext,"未实名用户不得进行充值，请先实名认证");
                    GankSdk.getInstance().sdkGameCertificationAlert(mContext, false, new SdkCertificationListener() {
                        @Override
                        public void certificationSucess(int age, String openId) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // As in the certified branch below, the order is attached
                                    // through setNativePay rather than the constructor.
                                    payAlert = PayAlert.getInstance(game, payListener);
                                    payAlert.setNativePay(param);
                                    payAlert.show();
                                }
                            });

                        }

                        @Override
                        public void certificationFail(String msg) {

                        }

                        @Override
                        public void certificationLate() {

                        }
                    });
                }else{
                    payAlert = PayAlert.getInstance(game, payListener);
                    payAlert.setNativePay(param);
                    payAlert.show();
                }


            }
        });
    }

    /**
     * Returns the parsed PayParam. When Gson throws on malformed JSON, the message is logged and
     * null is returned.
     */
    private PayParam parsePayObj(String param) {
        PayParam payParam = null;
        try {
            payParam = new Gson().fromJson(param, PayParam.class);
        } catch (Exception e) {
            LogUtil.e("res", e.getMessage());
        }
        return payParam;
    }


    private int currentType;

    /**
     * Records the role and maps type 0, 2 and 1 to currentType 1, 2 and 3; any other type leaves
     * currentType as it was. It also saves the role id under GANKROLEID and may send a create-role
     * tracking event.
     */
    public void sdkReport(final Context context, RoleEntity roleEntity, int scene, int type) {

        mRoleEntity = roleEntity;
        if(type==0){
            currentType = 1;
        }else if(type==2){
            currentType = 2;
        }else if(type==1){
            currentType = 3;
        }
        //创建角色

        MvUtil.putString(context, "GANKROLEID",roleEntity.getRoleid());

        // The level must be a numeric string, or parseInt throws. Role creation is tracked only with
        // tracking on, at level 0 or 1, and only if the per-role CREATEROLETRACK flag is not set.
        int currentLevel = Integer.parseInt(roleEntity.getLevel());
        // The flag key joins the prefix with the role id, so role "r9" is checked under
        // "CREATEROLETRACKr9".
        boolean createroletrack = MvUtil.getBoolean(context, "CREATEROLETRACK" + roleEntity.getRoleid());
        if (currentLevel == 0 || currentLevel == 1) {
            if (GameConfig.ISTRACK && !createroletrack) {
                TrackingService trackingService = TrackingService.getInstance(GameConfig.TRACKAPPKEY,GameConfig.TRACKDEBUG);
                trackingService.createRoleTrack(context,roleEntity.getRoleid());
            }
        }



    }


    /**
     * 获取实名状态
     */
    public StateCertification getGameSdkCertification(Context context) {
        // isverify "0" gives UNCERT. Otherwise userage, which must be numeric, decides: "16" gives
        // TEEN and "20" gives ADULT. With no stored user the result is also UNCERT.
        String userInfo = MvUtil.getString(context, "currentlogin", "");
        User user = GsonUtil.getInstance().parserGsonToObject(userInfo, User.class);

        if (null != user) {
            if (user.getIsverify().equals("0")) {
                //未认证
                return StateCertification.UNCERT;
            } else if (Integer.parseInt(user.getUserage()) < 18) {
                //未成年
                return StateCertification.TEEN;
            }

            return StateCertification.ADULT;
        }
        return StateCertification.UNCERT;
    }


    /**
     * Applies the same rules as the overload above, but to the user passed in rather than to the
     * stored login.
     */
    public StateCertification getGameSdkCertification(Context context, User user) {
        String userInfo = MvUtil.getString(context, "currentlogin", "");

        if (null != user) {
            if (user.getIsverify().equals("0")) {
                //未认证
                return StateCertification.UNCERT;
            } else if (Integer.parseInt(user.getUserage()) < 18) {
                //未成年
                return StateCertification.TEEN;
            }

            return StateCertification.ADULT;
        }
        return StateCertification.UNCERT;
    }


    /**
     * 展示侧边栏
     */
    public void sideShow(final Context context, final Activity activity, final SdkMenuListener menuListener) {

        /*子线程中不允许直接更改UI  所以添加的队列*/
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Registered inside the posted runnable, so the menu listener is set by the time
                // the menu appears.
                Delegate.sdkMenuListener = menuListener;

                // Reuses the stored floating assistant when there is one. Otherwise it builds one
                // whose user and contact clicks open the user center and the contact window, and
                // adds it to the list so later calls show that same instance.
                if (assitantFloatAlerts.size() > 0) {
                    mBaseFloatDailog = assitantFloatAlerts.get(0);
                } else {
                    mBaseFloatDailog = new AssitantFloatAlert(activity);
                    mBaseFloatDailog.setOnSideMenuClickLister(new OnSideMenuClickLister() {
                        @Override
                        public void clickUser() {
                            sdkUserInfoDialog(context);
                        }

                        @Override
                        public void clickContact() {
                            showContact(context, activity);
                        }
                    });

                    assitantFloatAlerts.add(mBaseFloatDailog);
                }

                mBaseFloatDailog.show();
                // Marks the side menu as shown; the constructor starts this flag as false.
                isSideShow = true;
            }
        });
    }


    /**
     * 显示联系客服
     */
    private void showContact(Context context, Activity activity) {
        // Each call replaces contact, so getPostAlert and the upload accessors always refer to the
        // newest contact window.
        contact = new PostAlert(context);
        contact.setActivity(activity);
        contact.setUrl(GameConfig.CONTACT_URL);
        contact.show();
        // The window cannot be dismissed with back or an outside touch. It is made focusable for
        // the input method and pans rather than resizes when the keyboard opens.
        contact.setCancelable(false);
        //允许弹窗获取焦点并弹出输入法
        contact.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //设置弹窗允许上下移动
        contact.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    /**
     * 获取联系客服
     */
    public PostAlert getPostAlert() {

        // Returns the last contact window, or null before showContact has run.
        if (null != contact)
            return contact;
        return null;
    }

    /**
     * 获取文件请求码
     */
    public int getSdkFileCode() {
        // A fixed request code, 10, that the game can compare against in its own activity result
        // handling.
        return 10;
    }

    /**
     * 获取系统上传文件
     */
    public ValueCallback<Uri> getSdkUploadFile() {
        // Like the three methods below, this delegates to the current contact window and needs
        // showContact to have run first.
        return contact.getUploadFile();
    }

    /**
     * 获取系统上传文件组
     */
    public ValueCallback<Uri[]> getSdkUploadFiles() {
        return contact.getUploadFiles();
    }


    /**
     * 设置系统上传文件
     */
    public void setSdkUploadFile(ValueCallback<Uri> uploadFile) {
        contact.setUploadFile(uploadFile);
    }


    /**
     * 设置系统上传文件组
     */
    public void setSdkUploadFiles(ValueCallback<Uri[]> uploadFiles) {
        contact.setUploadFiles(uploadFiles);
    }


    /**
     * 用户中心
     */
    public void sdkUserInfoDialog(Context context) {
        // The stored login is parsed and passed as is, so the user center receives whatever the
        // parse yields when nothing is stored.
        String userInfo = MvUtil.getString(context, "currentlogin", "");
        User user = GsonUtil.getInstance().fromJson(userInfo, User.class);
        new UserInfoAlert(context, user).show();
    }



    public void hideGamePayAlert() {
        // payAlert is assigned only by the sdkGamePayAlert overloads; the dialog opened by
        // sdkGamePay is not stored here.
        payAlert.dismiss();
    }


    @Override
    public void onCreate(Activity context, Bundle savedInstanceState) {

    }

    public void setApplication(Application application) {
    }

    @Override
    public void onStart(Activity context) {

    }

    @Override
    public void onResume(Activity context) {
        // Forwards resume to the TT and KS services only when loadConfig enabled them; onPause
        // does the same for pause.
        if(GameConfig.ISTT) {
            TtService ttService = TtService.getInstance(GameConfig.TTAPPID,GameConfig.TTAPPNAME,GameConfig.TTDEBUG);
            ttService.onPageResume(context);
        }

        if(GameConfig.ISKS){
            KsService ksService = KsService.getInstance(GameConfig.KSAPPID,GameConfig.KSAPPNAME,GameConfig.KSDEBUG);
            ksService.onPageResume(context);
        }
    }

    @Override
    public void onPause(Activity context) {
        if(GameConfig.ISTT) {
            TtService ttService = TtService.getInstance(GameConfig.TTAPPID,GameConfig.TTAPPNAME,GameConfig.TTDEBUG);
            ttService.onPagePause(context);
        }

        if(GameConfig.ISKS){
            KsService ksService = KsService.getInstance(GameConfig.KSAPPID,GameConfig.KSAPPNAME,GameConfig.KSDEBUG);
            ksService.onPagePause(context);
        }
    }

    @Override
    public void onStop(Activity context) {

    }

    @Override
    public void onDestroy(Activity context) {
        // Ends tracking when the host activity is destroyed, but only if tracking was enabled at
        // init.
        if(GameConfig.ISTRACK){
            TrackingService trackingService = TrackingService.getInstance(GameConfig.TRACKAPPKEY,GameConfig.TRACKDEBUG);
            trackingService.exitTrack();
        }

    }

    @Override
    public void onRestart(Activity context) {

    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {

    }

    @Override
    public void onBackPressed(Activity context) {

    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onSaveInstanceState(Activity context, Bundle outState) {

    }


    /**
     * Sends the role name to each service enabled in GameConfig; roleLevelUp below does the same
     * with the level.
     */
    public void createRole(String roleName){
        if(GameConfig.ISTT) {
            TtService ttService = TtService.getInstance(GameConfig.TTAPPID,GameConfig.TTAPPNAME,GameConfig.TTDEBUG);
            ttService.createRoleTt(roleName);
        }
        if(GameConfig.ISKS){
            KsService ksService = KsService.getInstance(GameConfig.KSAPPID,GameConfig.KSAPPNAME,GameConfig.KSDEBUG);
            ksService.createRoleKs(roleName);
        }
    }

    public void roleLevelUp(int level){
        if(GameConfig.ISTT) {
            TtService ttService = TtService.getInstance(GameConfig.TTAPPID,GameConfig.TTAPPNAME,GameConfig.TTDEBUG);
            ttService.gameUpgradeRolett(level);
        }

        if(GameConfig.ISKS){
            KsService ksService = KsService.getInstance(GameConfig.KSAPPID,GameConfig.KSAPPNAME,GameConfig.KSDEBUG);
            ksService.gameUpgradeRoleKs(level);
        }
    }



    /**
     * Returns the context from sdkInit, or null before init.
     */
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onWindowFocusChanged(Activity context, boolean hasFocus) {

    }

    public void dispatchTouchEvent(MotionEvent event) {
        // Touch events are forwarded only while a floating assistant exists; otherwise they are
        // dropped.
        if (null != mBaseFloatDailog)
            mBaseFloatDailog.dispatchTouchEvent(event);
    }

    /**
     * Requests device ids through OAIDHelper and stores the OAID passed to the callback in
     * GameConfig.IMEI.
     */
    public void getIMEI(Context context) {
        OAIDHelper oaidh = new OAIDHelper(new OAIDHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(@NonNull String oaid) {
                    Log.e("OAID", "OAID: " + oaid);
                    GameConfig.IMEI = oaid;
                }
            });
        oaidh.getDeviceIds(context);
    }

    public void shutdownService(Context context) {
        // Uses mContext from sdkInit, not the argument. Every running process of this app whose
        // name ends in one of the three countdown service suffixes is killed by pid.
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> serviceList = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo info : serviceList) {
            // Full process names are the package name plus a suffix; for package "p" one of them
            // is "p:countDownTimeService".
            String countDownTimeLoginService = mContext.getPackageName() + ":countDownTimeLoginService";
            String countDownTimeService = mContext.getPackageName() + ":countDownTimeService";
            String countDownTimeMinorService = mContext.getPackageName() + ":countDownTimeMinorService";
            if (info.processName.equals(countDownTimeLoginService) || info.processName.equals(countDownTimeService) || info.processName.equals(countDownTimeMinorService)) {
                android.os.Process.killProcess(info.pid);
            }
        }
    }

    /**
     * The sub-channel comes from HumeSDK when non-empty, and that value is cached under
     * SUB_CHANNEL_TT. Otherwise the cached value is used, and if that is empty too, the
     * sub_channelid preference is used.
     */
    public void getChannel() {
        String subChannelTt = MvUtil.getString(mContext, "SUB_CHANNEL_TT", "");
            String channel = HumeSDK.getChannel(mContext);
            Log.e("HumeSDK", "channel:" + channel);

            if(!TextUtils.isEmpty(channel) ) {
                GameConfig.SUB_CHANNEL = channel;
                MvUtil.putString(mContext, "SUB_CHANNEL_TT", channel);
            }else if(!TextUtils.isEmpty(subChannelTt)){
                GameConfig.SUB_CHANNEL = subChannelTt;
            }else{
                GameConfig.SUB_CHANNEL = MvUtil.getString(mContext,"sub_channelid");
            }
            // The version is only logged.
            String version = HumeSDK.getVersion();
            //获取主渠道id
            String mainSubChannel = "";
            Log.e("HumeSDK", "SUB_CHANNEL:" + GameConfig.SUB_CHANNEL);
            // ADVID becomes the sub-channel minus its last dash-separated part. "a-b-c" gives
            // "a-b", and a value with no dash, such as "abc", gives "" because the loop never
            // runs.
            String[] contents = GameConfig.SUB_CHANNEL.split("-");
            StringBuilder stringBuilder = new StringBuilder();
            for(int i=0;i<contents.length-1;i++){
                if(i==0){
                    stringBuilder.append(contents[0]);
                }else {
                    stringBuilder.append("-"+contents[i]);
                }
            }
            mainSubChannel = stringBuilder.toString();
            GameConfig.ADVID = mainSubChannel;
            Log.e("HumeSDK", "ADVID:" + GameConfig.ADVID);
            Log.e("HumeSDK", "version:" + version);
    }
}
