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

import com.gank.sdkcommunication.MvUtil;

import gank.com.andriodgamesdk.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 未成年人计时: started at a minor's login (see ServiceUtil, which clears "shutdownService"
 * first); ticks once a minute until "shutdownService" is set, which ServiceUtil does when an
 * account that is not a minor logs in. Runs in its own process (":countDownTimeMinorService").
 */
public class CountDownTimeMinorService extends IntentService {

    private static final String TAG = "CountDownTimeMinorService";

    public CountDownTimeMinorService() {
        super(TAG);
    }

    public static void startCountDown(Context context) {
        Intent intent = new Intent(context, CountDownTimeMinorService.class);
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
        final ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
        service.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (MvUtil.getBoolean(getApplicationContext(), "shutdownService")) {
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
