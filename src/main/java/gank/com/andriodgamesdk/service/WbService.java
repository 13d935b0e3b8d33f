/*
 * Sends Weibo conversion reports. Each reporting method puts the device IP, OS version, OAID and
 * MD5 hashes of the IMEI and Android ID into a form map, tags it with a type code and posts it to
 * GameApi.WEIBO_REPORT through WbHttpConnectionUtil. The reply is parsed as JSON and only logged,
 * with code "0" as success, so no method returns the outcome. Callers reach these methods through
 * the lazily created singleton from getInstance.
 */
package gank.com.andriodgamesdk.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.gank.sdkcommunication.GameConfig;

import gank.com.andriodgamesdk.config.GameApi;
import gank.com.andriodgamesdk.log.WeiboLogUtil;
import gank.com.andriodgamesdk.net.WbHttpConnectionUtil;
import gank.com.andriodgamesdk.pay.wechat.utils.MD5;
import gank.com.andriodgamesdk.utils.CommuecateUtil;
import gank.com.andriodgamesdk.utils.ImeiUtil;
import gank.com.andriodgamesdk.utils.IpUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WbService {
    private static WbService mInstance;
    private static String[] platforms = new String[]{
            "http://ip.chinaz.com/getip.aspx",
            "http://pv.sohu.com/cityjson?ie=utf-8",
    };
    /**
     * Creates the instance on the first call under a class lock; every later call returns that
     * same object.
     */
    public static WbService getInstance() {
        synchronized (KsService.class) {
            if (mInstance == null) {
                mInstance = new WbService();
            }
            return mInstance;
        }
    }
    @SuppressLint("MissingPermission")
    private String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return tm.getImei();
        } else {
            return tm.getDeviceId();
        }
    }

    private WbService(){

    }
    /**
     * Activation report, type "1"; each call posts again, so calling it twice sends two reports.
     */
    public void activeWb(Context context){

        Map<String,String> param = new HashMap<>();
        // The IP comes from IpUtil on this device, not from an outside lookup.
        String ip = IpUtil.getStringIPAdress(context);
        param.put("ip",ip);
        param.put("devicetype","andriod");
        // GameConfig.OAID is put as-is, and HashMap accepts null, so an unset OAID reaches
        // postRequset as a null value.
        param.put("oaid",GameConfig.OAID);
        param.put("osversion","andriod"+Build.VERSION.RELEASE);
        // ImeiUtil.getIMEI1 must return non-null because toLowerCase is called on it directly. The
        // IMEI is lowercased before hashing and the hex digest is uppercased, so the server always
        // gets one letter case.
        param.put("imei_md5",MD5.getMD5String(ImeiUtil.getIMEI1(context).toLowerCase()).toUpperCase());
        // The Android ID is hashed without lowercasing first; only the digest is uppercased.
        param.put("androidid_md5",MD5.getMD5String(CommuecateUtil.getAndroidID(context)).toUpperCase());
        param.put("type","1");

        // The response is handled within this same call, so the caller waits until postRequset
        // returns.
        String response = WbHttpConnectionUtil.getHttp().postRequset(GameApi.WEIBO_REPORT,param);
        try {
            // A body that isn't valid JSON throws JSONException, which is caught below and only
            // printed.
            JSONObject jsonObject = new JSONObject(response);
            // optString returns "" for a missing key, so a reply without code is logged as an
            // error, and one without msg logs an empty message.
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            // optString turns a numeric 0 into "0", so both {"code":0} and {"code":"0"} count as
            // success.
            if(code.equals("0")){
                WeiboLogUtil.d("active weibo sucesss");
            }else {
                WeiboLogUtil.d("active weibo erorr"+msg);
            }

        } catch (JSONException e) {
            // Parse failures end here: the method returns normally and the caller cannot tell
            // whether the report was accepted.
            e.printStackTrace();
        }


    }

    /**
     * Registration report, type "3", built from the same device fields as activeWb.
     */
    public void regWb(Context context){

        Map<String,String> param = new HashMap<>();
        String ip = IpUtil.getStringIPAdress(context);
        param.put("ip",ip);
        param.put("devicetype","andriod");
        // Unlike the other reports, a null or empty OAID is replaced with "", so this request
        // never carries a null oaid.
        if(TextUtils.isEmpty(GameConfig.OAID)){
            param.put("oaid","");
        }else {
            param.put("oaid",GameConfig.OAID);
        }
        param.put("osversion","andriod"+Build.VERSION.RELEASE);
        param.put("imei_md5",MD5.getMD5String(ImeiUtil.getIMEI1(context).toLowerCase()).toUpperCase());
        param.put("androidid_md5",MD5.getMD5String(CommuecateUtil.getAndroidID(context)).toUpperCase());
        param.put("type","3");

        String response = WbHttpConnectionUtil.getHttp().postRequset(GameApi.WEIBO_REPORT,param);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            if(code.equals("0")){
                WeiboLogUtil.d("reg weibo sucesss");
            }else {
                WeiboLogUtil.d("reg weibo erorr"+msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }




    }

    private String getOutNetIP(final Context context, final int finalIndex) {
        if (finalIndex < platforms.length) {
            FutureTask<String> futureTask = new FutureTask<String>(new Callable<String>() {

                @Override
                public String call() throws Exception {
                    try {
                        URL url = new URL(platforms[finalIndex]);
                        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setReadTimeout(5000);
                        urlConnection.setConnectTimeout(5000);
                        urlConnection.setDoInput(true);
                        urlConnection.setUseCaches(false);
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            InputStream inputStream = urlConnection.getInputStream();
                            BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(inputStream, "UTF-8"));
                            String line = null;
                            StringBuilder sb = new StringBuilder();
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }
                            reader.close();
                            urlConnection.disconnect();
                            Log.i("xiaoman", sb.toString());

                            //接口访问正常
                            if (finalIndex == 0 || finalIndex == 1) {
                                String substring = sb.substring(sb.indexOf("{"), sb.indexOf("}") + 1);
                                JSONObject object = new JSONObject(substring);
                                return object.getString("cip");
                            } else if (finalIndex == 2) {
                                JSONObject object = new JSONObject(sb.toString());
                                return object.getString("ip");
                            }
                            return null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            });
            new Thread(futureTask).start();
            return getOutNetIP(context, finalIndex + 1);
        } else {
            return IpUtil.getStringIPAdress(context);
        }
    }

    /**
     * Order report, type "2", the first of two reports that add a price field.
     */
    public void payWb(Context context,String fee){

        Map<String,String> param = new HashMap<>();
        String ip = IpUtil.getStringIPAdress(context);
        param.put("ip",ip);
        param.put("devicetype","andriod");
        param.put("oaid",GameConfig.OAID);
        param.put("osversion","andriod"+Build.VERSION.RELEASE);
        param.put("imei_md5",MD5.getMD5String(ImeiUtil.getIMEI1(context).toLowerCase()).toUpperCase());
        param.put("androidid_md5",MD5.getMD5String(CommuecateUtil.getAndroidID(context)).toUpperCase());
        param.put("type","2");
        // The fee is sent exactly as given, with no parsing or checking, so the caller decides its
        // format.
        param.put("price",fee);
        String response = WbHttpConnectionUtil.getHttp().postRequset(GameApi.WEIBO_REPORT,param);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            if(code.equals("0")){
                WeiboLogUtil.d("order weibo sucesss");
            }else {
                WeiboLogUtil.d("order weibo erorr"+msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void initWb(Context context){

    }
    public void createRoleWb(String role){

    }

    public void gameUpgradeRoleKs(int level){

    }

    public void onPageResume(Activity activity){

    }
    public void onPagePause(Activity activity){

    }


    public void submitOrderKs(String orderId){

    }

    /**
     * Payment-success report, type "4". It sends the same fields as payWb, including price, and
     * differs only in the code and the log text.
     */
    public void payWbSucess(Context context,String fee){

        Map<String,String> param = new HashMap<>();
        String ip = IpUtil.getStringIPAdress(context);
        param.put("ip",ip);
        param.put("devicetype","andriod");
        param.put("oaid",GameConfig.OAID);
        param.put("osversion","andriod"+Build.VERSION.RELEASE);
        param.put("imei_md5",MD5.getMD5String(ImeiUtil.getIMEI1(context).toLowerCase()).toUpperCase());
        param.put("androidid_md5",MD5.getMD5String(CommuecateUtil.getAndroidID(context)).toUpperCase());
        param.put("type","4");
        param.put("price",fee);
        String response = WbHttpConnectionUtil.getHttp().postRequset(GameApi.WEIBO_REPORT,param);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            if(code.equals("0")){
                WeiboLogUtil.d("pay weibo sucesss");
            }else {
                WeiboLogUtil.d("pay weibo erorr"+msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Next-day retention report, type "7", with no price field.
     */
    public void nextDayStay(Context context){

        Map<String,String> param = new HashMap<>();
        String ip = IpUtil.getStringIPAdress(context);
        param.put("ip",ip);
        param.put("devicetype","andriod");
        param.put("oaid",GameConfig.OAID);
        param.put("osversion","andriod"+Build.VERSION.RELEASE);
        param.put("imei_md5",MD5.getMD5String(ImeiUtil.getIMEI1(context).toLowerCase()).toUpperCase());
        param.put("androidid_md5",MD5.getMD5String(CommuecateUtil.getAndroidID(context)).toUpperCase());
        param.put("type","7");
        // Nothing here records that this report was already sent, so each call posts a new report.
        String response = WbHttpConnectionUtil.getHttp().postRequset(GameApi.WEIBO_REPORT,param);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            String msg = jsonObject.optString("msg");
            if(code.equals("0")){
                WeiboLogUtil.d("next day stay weibo sucesss");
            }else {
                WeiboLogUtil.d("next day stay weibo erorr"+msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
