/*
 * Hosts a web game inside an X5 WebView and connects it to the GankSdk account, payment and
 * anti-addiction flows. onCreate sets up the window, reads settings through ProperLoad, loads or
 * creates a per-install UUID and fills an SdkConfig. It then either requests runtime permissions
 * or calls gameApiInit straight away; both paths reach SDK init, whose success opens the login
 * dialog. A login success loads the returned game URL and shows the side menu. The page then calls
 * back through the "andriod" JavaScript bridge for payment, role reports, external links and
 * logout. Lifecycle, touch and result callbacks are also forwarded to the GankSdk singleton.
 */
package cc.solrelor.star.gank;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.solrelor.star.gank.entity.RoleParam;

import com.bytedance.hume.readapk.HumeSDK;
import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.SpUtil;
import com.gank.sdkcommunication.ToastUtil;
import com.gank.sdkcommunication.UuidUtil;
import com.gank.sdkcommunication.entity.ExitTitle;
import com.gank.sdkcommunication.entity.PayParam;
import com.gank.sdkcommunication.entity.SdkConfig;
import com.gank.sdkcommunication.entity.User;
import com.gank.sdkcommunication.listener.PermissionListener;
import com.gank.sdkcommunication.listener.SdkCertificationListener;
import com.gank.sdkcommunication.listener.SdkErrorListener;
import com.gank.sdkcommunication.listener.SdkExitListener;
import com.gank.sdkcommunication.listener.SdkInitListener;
import com.gank.sdkcommunication.listener.SdkLoginListener;
import com.gank.sdkcommunication.listener.SdkMenuListener;
import com.gank.sdkcommunication.listener.SdkPayListener;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.entity.RoleEntity;
import gank.com.andriodgamesdk.pay.NativePay;
import gank.com.andriodgamesdk.utils.OAIDHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivityGank extends Activity implements View.OnClickListener, SdkMenuListener, SdkErrorListener, SdkLoginListener
        , SdkPayListener, SdkCertificationListener, PermissionListener {


    String mToutiaoname;


    private X5WebView mGame;
    private LinearLayout llRoot;
    private ImageView ivMainBg;
    /**
     * Visible height seen at the last layout check. It starts at 0, so the first layout pass
     * always counts as a change.
     */
    private int usableHeightPrevious;
    private FrameLayout clGameParent;
    private View mChildOfContent;
    private boolean menuLogout = false;
    /**
     * Set in onCreate; true on API 23 and above, where runtime permission requests exist.
     */
    private boolean isAbouve23;

    /**
     * Asks OAIDHelper for device ids. The result arrives later through the callback, which logs
     * the OAID and passes it to MvUtil.putString.
     */
    private void getIMEI() {
        OAIDHelper helper = new OAIDHelper(new OAIDHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(@NonNull String oaid) {
                Log.e("OAID", "OAID: " + oaid);
                MvUtil.putString(MainActivityGank.this, oaid, "");
            }
        });
        helper.getDeviceIds(this);
    }

    @Override
    public void onClick(View view) {

        // Only the exit button is handled. The SDK exit dialog either ends the app's processes or,
        // on cancel, shows the side menu again.
        switch (view.getId()) {
            case R.id.btn_exit:
                GankSdk.getInstance().sdkGameExitDialog(mContext, new SdkExitListener() {
                    @Override
                    public void onExit(Context context) {
                        killAppProcess();
                    }

                    @Override
                    public void cancelExit() {
                        GankSdk.getInstance().sideShow(MainActivityGank.this, MainActivityGank.this, MainActivityGank.this);
                    }
                }, this);
                break;

            default:
                break;

        }
    }


    /*  手机外部存储权限申请  */
    String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE
            , Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE};



    /**
     * Ties onRequestPermissionsResult to the request made in requestNeedPermisssion; results with
     * any other code skip the init call there.
     */
    private final int PERMISSION_REQUESTCODE = 100;
    private Context mContext = null;
    /**
     * Created in onCreate and used for the delayed shutdown in onErrorSystem; onDestroy clears its
     * queue.
     */
    private Handler mHandler;

    public final int FLAG_NOTCH_SUPPORT = 65536;
    /**
     * 有圆角屏风
     */
    public static final int ROUNDED_IN_SCREEN_VOIO_MARK = 0x00000008;
    /**
     * 刘海屏
     */
    public static final int NOTCH_IN_SCREEN_VOIO_MARK = 0x00000020;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Build.VERSION.SDK is the API level as a string. A parse failure is swallowed, so setup
        // continues without the hardware acceleration flag.
        try {
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow()
                        .setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        try {
            // Keeps the names at the root of the APK assets; on IOException files stays null.
            files= getResources().getAssets().list("");
        } catch (IOException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_main_gank);

        // The content frame holds the inflated layout, so its child at index 0 is the root of
        // activity_main_gank. This lookup must come after setContentView.
        clGameParent = findViewById(android.R.id.content);

        mGame = (X5WebView) findViewById(R.id.gameweb);
        llRoot = findViewById(R.id.ll_root);
        ivMainBg = findViewById(R.id.gamemain_bg);


        mChildOfContent = clGameParent.getChildAt(0);


        // Each layout pass re-checks the visible height, so the content shrinks while the soft
        // keyboard is open and grows back when it closes.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        // This is the same LayoutParams object the child holds, so changing its height and calling
        // requestLayout resizes the view.
        constantLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mGame.setWebViewClient(new GameClient());

        mHandler = new Handler();
        getChannel();
        getIMEI();
        // JavaScript must be enabled for the bridge to work. The page reaches GameInterface under
        // the name "andriod".
        mGame.getSettings().setJavaScriptEnabled(true);
        mGame.addJavascriptInterface(new GameInterface(), "andriod");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            InjectUtil.closeAndroidPDialog();
        }

        mToutiaoname  = ProperLoad.loadProperties(mContext).getProperty("toutiaoname");

        // An empty stored UUID marks a first install. In that case a new id is generated and
        // saved, and the flag reaches the SDK through setFristInstall; otherwise the saved id is
        // reused.
        soleid = SpUtil.getUuid(this);
        if (!TextUtils.isEmpty(soleid)) {
            fristInstall = false;
            soleid = SpUtil.getUuid(this);
        } else {
            fristInstall = true;
            soleid = UuidUtil.generate_UUID();
            SpUtil.putUuid(this, soleid);
        }

        GankSdk.getInstance().onCreate(this, savedInstanceState);
        // Each getProperty call loads the properties again through ProperLoad.
        String appid = ProperLoad.loadProperties(mContext).getProperty("gameid");
        String channelid = ProperLoad.loadProperties(mContext).getProperty("main_channel_id");
        String sub_channelid = ProperLoad.loadProperties(mContext).getProperty("sub_channel_id");
        String advId = ProperLoad.loadProperties(mContext).getProperty("advId");
        ExitTitle exitTitle = new ExitTitle();
        exitTitle.setTitle("退出游戏么");
        exitTitle.setExit("确定");
        exitTitle.setCancel("取消");

        // sdkConfig must be complete before gameApiInit reads it, which may happen later from a
        // permission result.
        sdkConfig = new SdkConfig();
        sdkConfig.setAppid(appid);
        sdkConfig.setChannelid(channelid);
        sdkConfig.setSub_channelid(sub_channelid);
        //////////以下选填////////////////
        sdkConfig.setGift_url("http://sdk.game-portal.example/game/gift.php?appid=" + appid);
        sdkConfig.setPost_url("http://sdk.game-portal.example/game/newList.php?appid=" + appid);
        sdkConfig.setContact_url("https://helpdesk.example/im_client/?web_plugin_id=YOUR_WEB_PLUGIN_ID");
        sdkConfig.setAdvId(advId);
        sdkConfig.setExitTitle(exitTitle);
        sdkConfig.setSole(soleid);

        // 隐藏tor，可以在登录成功后调用hideTor()或showTor()方法
        sdkConfig.setHidetor(false);
        sdkConfig.setHideui(false);
        sdkConfig.setScreenOrentation(GameConfig.SCRREN_LANDSCAPE);
        sdkConfig.setIsanti(true);
        sdkConfig.setAutoHide(true);
        sdkConfig.setFristInstall(fristInstall);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isAbouve23 = false;
        } else {
            isAbouve23 = true;
        }


        // With permissions missing on API 23 and above, init waits for the permission result;
        // otherwise it runs now. Below 23, PremisstionUtil never reports a missing permission.
        if (PremisstionUtil.hasNeedPremissonNotGrant(mContext) && isAbouve23) {
            requestNeedPermisssion();
        } else {
            gameApiInit();
        }

    }

    public void getChannel() {
        String strChannel = HumeSDK.getChannel(this);// 获取渠道号，将自动读取保存在APK中的渠道信息
        Log.e("HumeSDK", "channel:" + strChannel);

        String version = HumeSDK.getVersion();// sdk版本号
        Log.e("HumeSDK", "version:" + version);
    }

    /**
     * Returns one manifest meta-data entry of this package as a string. An empty string is
     * returned when the package lookup throws NameNotFoundException.
     */
    public String getMetaData(Activity context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get(key);
            return value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    public void requestNeedPermisssion() {
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion >= Build.VERSION_CODES.M) {
            requestPermissions(perms, PERMISSION_REQUESTCODE);
        }
    }

    /**
     * The login dialog opens only after init succeeds. This path passes 0 as the last argument,
     * while the logout paths pass 4.
     */
    private void gameApiInit() {
        GankSdk.getInstance().sdkInit(mContext, new SdkInitListener() {
            @Override
            public void onSucceed(Context context) {
                GankSdk.getInstance().sdkGameLoginDialog(mContext, MainActivityGank.this, MainActivityGank.this, 0);
            }

            @Override
            public void onError(Context context) {

            }
        }, 0L, sdkConfig);
    }


    /**
     * Rebuilt on each permission result with the permissions the user refused.
     */
    List<String> denyPermissions = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GankSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        denyPermissions.clear();
        if (requestCode == PERMISSION_REQUESTCODE && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                String permission = permissions[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    denyPermissions.add(permission);
                }
            }
            gameApiInit();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private FrameLayout.LayoutParams constantLayoutParams;
    private int heightNorth;
    /**
     * 收缩屏幕临界点对比
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        int heightChange = usableHeightNow - usableHeightPrevious;
        if (heightChange != 0) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = (usableHeightSansKeyboard - usableHeightNow);
            // A loss of more than a quarter of the root height is treated as an open keyboard.
            // Example: with root 1080 and visible 600, the difference is 480, which exceeds 270,
            // so the height becomes 600. With visible 1000, the difference is 80, so the height
            // goes back to 1080.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                constantLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                //处理键盘缩回后重新布局
                constantLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 计算mChildOfContent可见高度
     * @return
     */
    private int computeUsableHeight() {
        // The visible display frame excludes the area covered by the soft keyboard, so its height
        // drops while the keyboard is open.
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    PayParam payEventParam;
    String mParam;

    /**
     * Keeps the raw JSON and the parsed PayParam in fields, then passes the raw string to the SDK
     * pay alert. The outcome arrives in paySucess, payError or payCancel.
     */
    private void gamePay(String param) {

        mParam = param;
        payEventParam = parsePayObj(mParam);
        NativePay pay = new NativePay();

        GankSdk.getInstance().sdkGamePayAlert(this, param, this);
    }

    User user;

    /**
     * Returns null when Gson throws, after logging the message.
     */
    private PayParam parsePayObj(String jsonObject) {
        PayParam payParam = null;
        try {
            Gson gson = new Gson();
            payParam = gson.fromJson(jsonObject, PayParam.class);
            Log.i("res", jsonObject);
        } catch (Exception e) {
            Log.i("res", e.getMessage());
        }
        return payParam;
    }

    private boolean isLogin = false;

    @Override
    public void onLoginSuccess(User user) {
        this.user = user;
        // Escaped slashes in the login URL are turned back into plain slashes before loading.
        final String url = user.getLoginurl().replace("\\/", "/");
        // The WebView and SDK calls go through runOnUiThread, so this callback works from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mGame.getVisibility() == View.GONE) {
                    mGame.setVisibility(View.VISIBLE);
                }
                // Once isLogin is set, the back button opens the exit dialog.
                isLogin = true;
                mGame.loadUrl(url);
                GankSdk.getInstance().sideShow(mContext, MainActivityGank.this, MainActivityGank.this);
            }
        });
    }

    private class GameClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in the same view. Returning true keeps navigation inside the
            // game WebView.
            view.loadUrl(url);

            Log.i("res", "fins");
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GankSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GankSdk.getInstance().onPause(this);
    }


    @Override
    public void logout() {
        Log.i("sdk", "logout");
        GankSdk.getInstance().sdkGameLoginDialog(mContext, MainActivityGank.this, MainActivityGank.this, 4);
    }

    private class GameInterface {
        @JavascriptInterface

        public void requestGamePay(String data) {
            gamePay(data);
            Log.i("resPAY", data);
        }

        @JavascriptInterface
        public void setGameLoad(String data) {

            // Copies the parsed role into a RoleEntity with VIP fixed at "0". An event named
            // createRole is reported as type 2 and any other event as type 0, always with amount
            // 0.
            RoleParam roleParam = parseRoleObj(data);
            RoleEntity role = new RoleEntity();
            role.setServerid(roleParam.getServerid());
            role.setServername(roleParam.getServername());
            role.setRoleid(roleParam.getRoleid());
            role.setRolename(roleParam.getRolename());
            role.setLevel(roleParam.getRolelevel());
            role.setVip("0");

            if (roleParam.getEventName().equals("createRole")) {
                GankSdk.getInstance().sdkReport(
                        MainActivityGank.this,      //上下文环境
                        role,                       //角色信息
                        2,                         //上报类型 0-默认,1-登录,2-注册角色,3-升级,4-充钱
                        0                          //充值金额(单位：分)
                );
            } else {
                GankSdk.getInstance().sdkReport(
                        MainActivityGank.this,      //上下文环境
                        role,                       //角色信息
                        0,                         //上报类型 0-默认,1-登录,2-注册角色,3-升级,4-充钱
                        0                          //充值金额(单位：分)
                );
            }

        }

        @JavascriptInterface
        public void navigateURL(String data) {
            // Opens the address in whichever external app handles it. If no app matches, the link
            // is only logged.
            Uri uri = Uri.parse(data);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("res", "no app opens " + data);
            }
        }

        @JavascriptInterface
        public void logout() {
            // Reopens the login dialog in the same mode as the SDK logout callback.
            GankSdk.getInstance().sdkGameLoginDialog(mContext, MainActivityGank.this, MainActivityGank.this, 4);
        }
    }


    @Override
    public void onError(String error) {
        // SDK errors are shown as a long toast through showMessage.
        showMessage(error);
    }

    /**
     * 支付成功回调
     *
     * @param code   结果码
     * @param object 支付参数
     */
    @Override
    public void paySucess(int code, PayParam object) {

        showMessage("支付成功");
    }

    /**
     * 支付失败回调
     *
     * @param code   错误码
     * @param object 错误信息
     */
    @Override
    public void payError(int code, String object) {

        showMessage(object);

    }

    /**
     * 支付取消回调
     *
     * @param code 结果码
     */
    @Override
    public void payCancel(int code) {
        Log.i("sdk", "payCancel");
        showMessage("取消支付");
    }

    /**
     * 防沉迷认证通过回调
     *
     * @param code
     * @param object
     */
    @Override
    public void certificationSucess(int code, String object) {

        // The side menu is shown on the UI thread after the anti-addiction check passes or is
        // deferred.
        Log.i("age", "" + code);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GankSdk.getInstance().sideShow(mContext, MainActivityGank.this, MainActivityGank.this);

            }
        });
    }

    /**
     * 防沉迷认证失败回调
     *
     * @param object
     */
    @Override
    public void certificationFail(String object) {

    }

    @Override
    public void certificationLate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GankSdk.getInstance().sideShow(mContext, MainActivityGank.this, MainActivityGank.this);
            }
        });
    }

    @Override
    public void regSuccess(User object) {

    }

    @Override
    public void onGranted() {
        // Permission grant starts SDK init; the list form of onDenied closes the activity instead.
        gameApiInit();
    }

    @Override
    public void onDenied(List<String> permissions) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back never closes the activity by itself. After login it opens
        // the exit dialog; before login only the SDK sees the press.
        GankSdk.getInstance().onBackPressed(this);
        if (isLogin) {
            GankSdk.getInstance().sdkGameExitDialog(mContext, new SdkExitListener() {
                @Override
                public void onExit(Context context) {
                    killAppProcess();
                }

                @Override
                public void cancelExit() {
                    GankSdk.getInstance().sideShow(MainActivityGank.this, MainActivityGank.this, MainActivityGank.this);
                }
            }, this);
        }
    }

    @Override
    public void onDenied() {

    }

    @Override
    protected void onDestroy() {
        // Clearing mHandler drops a pending delayed shutdown posted by onErrorSystem.
        GankSdk.getInstance().onDestroy(this);
        if (mGame != null) {
            mGame.removeAllViews();
            mGame.destroy();
            mGame = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    String files[];

    @Override
    public void onErrorSystem() {
        // Shows a toast, then ends the app after 2000 ms: through killAppProcess above API 7,
        // otherwise through restartPackage.
        Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (currentapiVersion > 7) {
                    killAppProcess();
                } else // APILEVEL8以下
                {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    am.restartPackage(getPackageName());
                }
            }
        }, 2000);
    }

    /**
     * 结束程序代码
     */
    public void killAppProcess() {
        // Kills every other listed process of the app first, because no code runs after the
        // current pid is killed. It then kills its own process and calls System.exit.
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcessList) {
            int pid = appProcess.pid;
            if (pid != Process.myPid()) {
                Process.killProcess(pid);
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Returns null when Gson throws; callers then receive no role.
     */
    private RoleParam parseRoleObj(String jsonObject) {
        RoleParam roleParam = null;
        try {
            Gson gson = new Gson();
            roleParam = gson.fromJson(jsonObject, RoleParam.class);
        } catch (Exception e) {
            Log.e("res", e.getMessage());
        }
        return roleParam;
    }

    private boolean fristInstall = true;

    private String soleid;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System bars are reapplied through InjectUtil on each focus change before the SDK is
        // notified.
        InjectUtil.NavigationBarStatusBar(this, hasFocus);
        GankSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The SDK sees every touch before normal dispatch; its return value is not used.
        GankSdk.getInstance().dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GankSdk.getInstance().onSaveInstanceState(this, outState);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GankSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GankSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GankSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
        // The file the contact page asked for goes back to the page's upload callback.
        if (requestCode == GankSdk.getInstance().getSdkFileCode() && GankSdk.getInstance().getPostAlert() != null) {
            // uri is null when the chooser was cancelled or returned no data.
            Uri uri = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array callback takes precedence; the single-Uri callback is used only when no
            // array callback is set.
            if (GankSdk.getInstance().getSdkUploadFiles() != null) {
                GankSdk.getInstance().getSdkUploadFiles().onReceiveValue(uri == null ? null : new Uri[]{uri});
            } else if (GankSdk.getInstance().getSdkUploadFile() != null) {
                GankSdk.getInstance().getSdkUploadFile().onReceiveValue(uri);
            }
            // Both callbacks are cleared so a later chooser result does not answer a request that
            // has already been handled.
            GankSdk.getInstance().setSdkUploadFiles(null);
            GankSdk.getInstance().setSdkUploadFile(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GankSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GankSdk.getInstance().onStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GankSdk.getInstance().onStart(this);
    }


    /**
     * Safe to call from any thread; the toast appears on the thread that owns handler, which is
     * the one that created the activity.
     */
    public void showMessage(String msg) {
        Message message = new Message();
        message.what = 4;
        message.obj = msg;
        handler.sendMessage(message);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Message code 4 is the only kind handled; any other code is ignored.
            if (msg.what == 4) {
                ToastUtil.showToastLong(MainActivityGank.this, msg.obj.toString());
            }
        }
    };

    private SdkConfig sdkConfig;
}
