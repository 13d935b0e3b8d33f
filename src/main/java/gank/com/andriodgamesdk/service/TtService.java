/*
 * Reports game lifecycle events to the ByteDance AppLog SDK. getInstance stores the app id, app
 * name and debug flag in static GameConfig fields, and initTt reads them back to build the
 * InitConfig, so getInstance must run before initTt. After init, the login, register, role, level
 * and purchase methods forward to GameReportHelper. activeTt and regTt first bind the player's
 * openid through AppLog.setUserUniqueID, and logout clears it. Page resume and pause calls reach
 * AppLog only while ttInit is set.
 */
package gank.com.andriodgamesdk.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.gank.sdkcommunication.GameConfig;

import gank.com.andriodgamesdk.pay.NativePay;

/**
 * 头条上报类
 */

public class TtService {
    /**
     * The single shared instance, created under the class lock in getInstance.
     */
    private static TtService mInstance;
    private String ttAppid;
    private String ttAppName;
    private boolean ttInit = true;
    private boolean debug;
    /**
     * Only the first call's arguments take effect; later calls return the existing instance and
     * ignore the ids and debug flag they pass.
     */
    public static TtService getInstance(String ttAppid, String ttAppName, boolean debug) {
        synchronized (TtService.class) {
            if (mInstance == null) {
                mInstance = new TtService( ttAppid,  ttAppName,  debug);
            }

            return mInstance;
        }
    }
    /**
     * Writes into global GameConfig rather than this object, so initTt and any other reader of
     * GameConfig see these values.
     */
    private TtService(String ttAppid, String ttAppName, boolean debug) {
        GameConfig.TTAPPID = ttAppid;
        GameConfig.TTAPPNAME = ttAppName;
        GameConfig.TTDEBUG = debug;
    }

    public void initTt(Context context){
        // TextUtils.isEmpty treats both null and "" as missing, so a missing app id skips
        // AppLog.init entirely.
        if(TextUtils.isEmpty(GameConfig.TTAPPID)){
            Log.i("gank","initTt return");
            return;
        }
        final InitConfig config = new InitConfig(GameConfig.TTAPPID, GameConfig.TTAPPNAME);
        //设置后台上传打点策略
        config.setUriConfig(0);
        //设置在控制台试玩
        config.setEnablePlay(true);

        // Every SDK log message is echoed to logcat at error level. The exact text "Inited End" is
        // taken as the end of init, and at that point the device id is read and logged.
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable throwable) {
                Log.e("toutiao",msg);
                if(msg.equals("Inited End")){
                    AppLog.getSsid();
                    final String did = AppLog.getDid();
                    AppLog.getIid();
                    Log.e("toutiao","initTt did:"+did);
                    Log.e("toutiao","initTt end");
                }
            }
        });
        config.setAbEnable(true);
        config.setAutoStart(true);
        // AppLog receives the config here, so every setter above has to run before this call.
        AppLog.init(context,config);
        Log.i("gank","initTt finish");
    }


    public void activeTt(Activity activity,String openid){
        // The resume, pause, resume sequence reports a page session to AppLog and leaves the
        // activity resumed before the login is sent.
        onPageResume(activity);
        onPagePause(activity);
        onPageResume(activity);
        // The openid is set before the event so the login is attributed to this user; regTt keeps
        // the same order for registration.
        AppLog.setUserUniqueID(openid);
        GameReportHelper.onEventLogin("login",true);
        Log.i("gank","initTt activeTt");
    }



    public void regTt(Activity activity, String openid){

        onPageResume(activity);
        onPagePause(activity);
        onPageResume(activity);
        AppLog.setUserUniqueID(openid);
        GameReportHelper.onEventRegister("register",true);
        Log.i("gank","initTt register");
    }

    public void createRoleTt(String role){
        GameReportHelper.onEventCreateGameRole(role);
    }

    public void gameUpgradeRolett(int level){
        GameReportHelper.onEventUpdateLevel(level);
    }

    public void onPageResume(Activity activity){
        // ttInit starts as true and no method here resets it, so the call is forwarded whenever
        // this runs.
        if(ttInit){
            com.bytedance.applog.AppLog.onResume(activity);
        }

    }
    public void onPagePause(Activity activity){
        if(ttInit){
            com.bytedance.applog.AppLog.onPause(activity);
        }
    }

    public void regTtFail(){
        GameReportHelper.onEventRegister("register",false);
    }

    public void loginTtFail(){
        GameReportHelper.onEventLogin("login",false);
    }

    public void payTt(NativePay nativePay, String orderid, boolean isSucess){

        // The amount must be a whole-number string: "6" gives 6, while "6.00" or null makes
        // Integer.parseInt throw before anything is reported.
        int amount = Integer.parseInt(nativePay.getAmount());
        // Reported with quantity 1 and currency RMB; both the order id from nativePay and the
        // separate orderid argument are passed.
        GameReportHelper.onEventPurchase("pay", nativePay.getPayname(), nativePay.getOrderid(), 1, orderid,"RMB",isSucess,amount);
        Log.i("gank","payTt");
    }


    public void logout(){
        // Setting the id to null stops later events from being tied to the logged-out player until
        // activeTt or regTt sets a new one.
        AppLog.setUserUniqueID(null);
    }


    public void submitOrderTt(NativePay nativePay, String orderid){
        int amount = Integer.parseInt(nativePay.getAmount());
        // The amount follows the same parse rule as payTt, and both boolean flags of the checkout
        // are always sent as true.
        GameReportHelper.onEventCheckOut("orderpay", nativePay.getPayname(), nativePay.getOrderid(), 1, true, "RMB",orderid,true, amount);
    }

    public void addPayChannel(String channel,boolean isOpen){
        GameReportHelper.onEventAccessPaymentChannel(channel,isOpen);
    }
}
