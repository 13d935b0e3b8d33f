package gank.com.andriodgamesdk.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.gank.sdkcommunication.GameConfig;

import gank.com.andriodgamesdk.R;

/**
 * 登录后计时上报: EVENT1_MINUTES after a login, reports the tracking event "event_1"
 * (TrackingService.loginTrack) when tracking is on. Runs in the game's process, where GameConfig
 * holds the tracking switch and key.
 */
public class CountDownEvent1Service extends IntentService {

    private static final String TAG = "CountDownEvent1Service";
    private static final int EVENT1_MINUTES = 5;

    public CountDownEvent1Service() {
        super(TAG);
    }

    public static void startCountDown(Context context) {
        Intent intent = new Intent(context, CountDownEvent1Service.class);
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
        // Posted to the main thread: this worker thread ends as soon as onHandleIntent returns.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GameConfig.ISTRACK) {
                    TrackingService.getInstance(GameConfig.TRACKAPPKEY, GameConfig.TRACKDEBUG).loginTrack();
                }
            }
        }, EVENT1_MINUTES * 60 * 1000L);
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
