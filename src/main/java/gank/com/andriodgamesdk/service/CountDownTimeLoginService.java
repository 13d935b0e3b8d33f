package gank.com.andriodgamesdk.service;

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

import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.enumcommon.StateCertification;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 未实名登录计时: started by ServiceUtil at the login of an uncertified account still under its
 * 55 mark; ticks once a minute and stops when the account is certified or LOGIN_MINUTES have
 * passed. Runs in its own process (":countDownTimeLoginService").
 */
public class CountDownTimeLoginService extends IntentService {

    private static final String TAG = "CountDownTimeLoginService";
    private static final int LOGIN_MINUTES = 55;
    private int diffMin;

    public CountDownTimeLoginService() {
        super(TAG);
    }

    public static void startCountDown(Context context) {
        Intent intent = new Intent(context, CountDownTimeLoginService.class);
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
            String CHANNEL_ONE_ID = "gank.com.andriodgamesdk.service";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    TAG, NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle("计时")
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE);
            startForeground(1, builder.build());
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        diffMin = LOGIN_MINUTES;
        final ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
        service.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                diffMin -= 1;
                if (diffMin <= 0 || GankSdk.getInstance().getGameSdkCertification(getApplicationContext()) != StateCertification.UNCERT) {
                    service.shutdown();
                }
            }
        }, 1, 1, TimeUnit.MINUTES);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        } else {
            stopSelf();
        }
    }
}
