/*
 * Sends one activation, login or registration report per start. startUpLoad puts a serialized
 * PointUpLoad into the Intent and starts the service, in the foreground on O and later, where
 * onCreate posts the required notification. onHandleIntent unpacks the method, uid and sole id on
 * the IntentService worker thread. upLoadPointServer maps the method to a report type, chooses the
 * user id and gathers channel and device fields from GameConfig and helper classes. It also picks
 * an imei value by API level and passes everything to uploadHttp, which posts the request through
 * OkHttpManager and only logs the outcome. The mMEHTHOD field carries the current method name into
 * the response callbacks.
 */
package gank.com.andriodgamesdk.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.gank.sdkcommunication.DeviceIdUtil;
import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.SpUtil;
import com.gank.sdkcommunication.UuidUtil;
import com.gank.sdkcommunication.entity.PointUpLoad;

import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.net.OkHttpManager;
import gank.com.andriodgamesdk.net.listener.DisposeDataHandle;
import gank.com.andriodgamesdk.net.listener.DisposeDataListener;
import gank.com.andriodgamesdk.net.request.CommonRequest;
import gank.com.andriodgamesdk.net.request.RequestParams;
import gank.com.andriodgamesdk.utils.IpUtil;
import gank.com.andriodgamesdk.utils.LogUtil;
import gank.com.andriodgamesdk.utils.RomUtil;

import org.json.JSONObject;

/**
 * 提交打点信息服务
 */
public class RecordPointService extends IntentService {
    private static final String TAG = "RecordPointService";
    private String ipAddress;

    private String unicoid;
    /**
     * This is the method name of the most recent report. uploadHttp's callbacks read it for their
     * log lines.
     */
    private String mMEHTHOD;
    private String uploadUrl;
    /**
     * This is the user id sent with the most recent report: the uid, or the sole id when the uid
     * is empty.
     */
    private String upuid;

    public RecordPointService() {
        super(TAG);
    }

    public static void startUpLoad(Context context, PointUpLoad bean) {
        LogUtil.e("upLoadPointServer", "upLoadPointServerStart");
        Intent intent = new Intent(context, RecordPointService.class);
        // PointUpLoad goes through the Intent as a Serializable extra, and onHandleIntent reads it
        // back under the same key.
        intent.putExtra("upload", bean);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "gank.com.gank.com.andriodgamesdk.service";
            String CHANNEL_ONE_NAME = "RecordPointService";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle("打点上报")
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE);
            Notification notification = builder.build();

            startForeground(1, notification);
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            // The "upload" extra must be present and its method must be non-null. Otherwise the
            // getMethod call here or the equals calls in upLoadPointServer throw.
            PointUpLoad bean = (PointUpLoad) intent.getSerializableExtra("upload");
            upLoadPointServer(bean.getMethod(), bean.getUid(), bean.getSole());
        }
    }

    private void upLoadPointServer(String method, String uid, String soleId) {
        TextUtils.isEmpty(uid);
        String type = "";
        mMEHTHOD = method;
        // The method values "active", "login" and "register" map to their report types. Any other
        // value leaves type empty, and the report is still sent.
        if (mMEHTHOD.equals("active")) {
            type = "androidactivate";
        } else if (mMEHTHOD.equals("login")) {
            type = "androidlogin";
        } else if (mMEHTHOD.equals("register")) {
            type = "androidregister";
        }

        // A null or empty uid falls back to soleId, in which case the userid and soleid parameters
        // carry the same value.
        if(!TextUtils.isEmpty(uid)){
            upuid = uid;
        }else {
            upuid = soleId;
        }

        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("appid", GameConfig.APPID);
        params.put("channelid", GameConfig.CHANNEL_ID);
        params.put("userid",upuid);
        params.put("ip", IpUtil.getIP(this));
        params.put("soleid", soleId);
        params.put("subchid", GameConfig.SUB_CHANNEL);
        params.put("phoneType", RomUtil.getPhoneType());
        params.put("system", RomUtil.getSystemVersion());
        params.put("advId", GameConfig.ADVID);
        // The device id is preferred. When it comes back empty, the Android id is sent under the
        // same androidid key.
        if (!TextUtils.isEmpty(DeviceIdUtil.getDeviceId(this))) {
            params.put("androidid", DeviceIdUtil.getDeviceId(this));

        } else {
            params.put("androidid", DeviceIdUtil.getAndroidId(this));
        }
        String uuid = SpUtil.getUuid(this);
        // From Android 10 (Q) the hardware IMEI is not readable by ordinary apps. In that case an
        // IMEI already held in GameConfig is sent, or else a random UUID that is generated once
        // and persisted through SpUtil, so later reports reuse the same value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (TextUtils.isEmpty(GameConfig.IMEI)) {
                //先从SharedPreference中取，有则直接put，没有则通过UuidUtil生成随机唯一串
                if (TextUtils.isEmpty(uuid)) {
                    uuid = UuidUtil.generate_UUID();
                    SpUtil.putUuid(this, uuid);
                } else {
                    uuid = SpUtil.getUuid(this);
                }
                params.put("imei", uuid);
                LogUtil.e("upLoadPointServer", "IMEI" + uuid);
            } else {
                params.put("imei", GameConfig.IMEI);
                LogUtil.e("upLoadPointServer", "IMEI" + GameConfig.IMEI);
            }
        } else {
            // Below Q the id comes from TelephonyManager through getIMEI.
            String imei = getIMEI(this);
            params.put("imei", imei);
            LogUtil.e("upLoadPointServer", "IMEI" + imei);
        }
        LogUtil.e("upLoadPointServer", mMEHTHOD + "...." + upuid + "..." + soleId);


        uploadHttp(params);
    }

    private void uploadHttp(RequestParams params) {
        OkHttpManager.getInstance().postup(CommonRequest.createPostRequest("https://sdk.example/androidSdk/report/androidReport.php", params), new
                DisposeDataHandle(new DisposeDataListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        // The response object is cast to JSONObject. A code of 0 is logged as
                        // success and any other code is logged with the server's msg. Neither
                        // outcome retries the request.
                        final JSONObject json = (JSONObject) responseObj;
                        String resultMsg = json.optString("msg");
                        // optInt returns 0 when "code" is absent, so a response without that field
                        // is logged as a success.
                        int code = json.optInt("code");
                        if (code == 0) {
                            LogUtil.e(TAG, "onSuccess: "+mMEHTHOD);
                        } else {
                            LogUtil.e(TAG, "onError: " + resultMsg+mMEHTHOD);
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        LogUtil.e(TAG, "onError: " + mMEHTHOD);
                    }
                }));
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        String imei = "";
        TelephonyManager telephonyManager;
        try {
            telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later this removes the notification posted in onCreate.
            stopForeground(true);
        } else {
            stopSelf();
        }
    }
}
