/*
 * A singleton wrapper over the Tracking reporting library, with one login report sent through
 * AppLog and GameReportHelper. The first getInstance call stores the app key and debug flag in
 * GameConfig, and later calls return the same instance and ignore their arguments. initTrack sets
 * up Tracking with that key and the sub-channel, and skips setup when the key is empty. Each other
 * method forwards one event: activation, duration, registration, login, role creation, payment,
 * order or exit.
 */
package gank.com.andriodgamesdk.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.reyun.tracking.sdk.Tracking;

import gank.com.andriodgamesdk.pay.NativePay;

public class TrackingService {
    private static TrackingService mInstance;
    private boolean trackInit = true;

    public static TrackingService getInstance(String TRACKAPPKEY, boolean TRACKDEBUG) {
        // The class lock means concurrent first calls create only one instance, so only the first
        // caller's key and flag are stored.
        synchronized (TrackingService.class) {
            if (mInstance == null) {
                mInstance = new TrackingService(TRACKAPPKEY, TRACKDEBUG);
            }
            return mInstance;
        }
    }

    private TrackingService(String TRACKAPPKEY, boolean TRACKDEBUG) {
        GameConfig.TRACKAPPKEY = TRACKAPPKEY;
        GameConfig.TRACKDEBUG = TRACKDEBUG;
    }

    public void initTrack(Activity activity) {
        // A null or empty key ends initTrack without initializing Tracking.
        if (TextUtils.isEmpty(GameConfig.TRACKAPPKEY)) {
            Log.i("gank", "initTt return");
            return;
        }
            Tracking.initWithKeyAndChannelId(activity.getApplication(), GameConfig.TRACKAPPKEY, GameConfig.SUB_CHANNEL);//第三个参数是渠道ID
            Tracking.setDebugMode(GameConfig.TRACKDEBUG);

    }

    public void activeTrack(String uniUid) {
        // This path goes through AppLog rather than Tracking. The unique user id is set before the
        // login event is reported.
        AppLog.setUserUniqueID(uniUid);

        GameReportHelper.onEventLogin("login", true);
        Log.i("gank", "initTt activeTt");
    }

    public void appDurationTrack(long duration) {
        Tracking.setAppDuration(duration); //app使用结束时的统计
    }


    public void regTrack(String userID) {
        Tracking.setRegisterWithAccountID(userID);
        Log.i("gank", "initTt register");
    }

    public void loginTrack() {
        Tracking.setEvent("event_1");
        Log.i("loginTrack", "event_1");

    }

    public void createRoleTrack(Context context, String uid) {
        // 游戏触发创建角色事件时调用
        Tracking.setEvent("event_2");


        // The stored flag is per user because the uid is appended to the key, for example uid "42"
        // gives "CREATEROLETRACK42".
        MvUtil.putBoolean(context, "CREATEROLETRACK" + uid, true);
        Log.i("createRoleTrack", "event_2");
    }

    public void loginTrack(String userID) {

        Tracking.setLoginSuccessBusiness(userID);
        // 登录事件，需要在游戏触发登录时调用
        Log.i("gank", "initTt register");
    }


    public void payTrack(NativePay payBean, String currencyType) {
        // The amount must be an integer string: "6" gives 6, while "6.00" or null throws
        // NumberFormatException.
        int toltalFee = Integer.parseInt(payBean.getAmount());
        Tracking.setPayment(payBean.getOrderid(), currencyType, "CNY", toltalFee); //参数1：订单ID；参数2：支付类型；参数3：货币类型；参数4：支付金额
        Log.i("gank", "paytrack");
    }

    public void orderTrack(String outTradeNo, float toltalFee) {

        // The fee is passed through as a float, and the currency is fixed to CNY, as in payTrack.
        Tracking.setOrder(outTradeNo, "CNY", toltalFee); //设置订单
        Log.i("gank", "initTt register");
    }

    public void exitTrack() {
        Tracking.exitSdk();
    }
}
