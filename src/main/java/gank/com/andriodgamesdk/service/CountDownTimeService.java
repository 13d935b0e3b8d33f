/*
 * Runs a per-minute countdown on its own executor thread while the SDK reports the user as
 * uncertified. startCountDown puts the minutes value into an Intent and starts the service, in the
 * foreground on Android O and later, where onCreate posts the notification such a start requires.
 * onHandleIntent reads the value and countDownServer turns it into remaining minutes, stored in
 * diffMin. A scheduled task then decrements diffMin once a minute and shuts its executor down when
 * the certification state is no longer UNCERT or when diffMin reaches zero.
 */
package gank.com.andriodgamesdk.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.enumcommon.StateCertification;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 防止未成年人未防沉迷上线服务
 */
public class CountDownTimeService extends IntentService {

    /**
     * Remaining minutes. countDownServer sets it, and the scheduled task's thread decrements it.
     */
    private int diffMin;
    private CountDownTimer countDownTimer;
    private static final String TAG = "CountDownTimeService";

    public CountDownTimeService() {
        super(TAG);
    }

    public static void startCountDown(Context context, int countDownTime) {
        Intent intent = new Intent(context, CountDownTimeService.class);
        // The key must match the one onHandleIntent reads.
        intent.putExtra("countdowntime", countDownTime);
        start(context, intent);
    }

    /**
     * Starts a count-down service: as a foreground service on O and later.
     */
    static void start(Context context, Intent intent) {
        // A service started with startForegroundService must call startForeground soon after,
        // which onCreate does on the same API levels.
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
            String CHANNEL_ONE_NAME = "CountDownTimeService";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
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
            Notification notification = builder.build();

            // CountDownTimeService and RecordPointService both post their foreground notification
            // with id 1.
            startForeground(1, notification);
        }
    }
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if(intent !=null){
            // A missing extra yields 0, which gives the full 60 minutes.
            int countdowntime = intent.getIntExtra("countdowntime", 0);
            // onHandleIntent returns as soon as the task is scheduled, so the countdown keeps
            // running on the executor thread after this handler finishes.
            countDownServer(countdowntime);
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    private void countDownServer(int countDownTime) {
        // Example: a start value of 45 gives diffMin 15, so the fifteenth tick, about 15 minutes
        // later, brings it to 0 and stops the timer.
        diffMin = 60 - countDownTime;
        final ScheduledExecutorService service = Executors.newScheduledThreadPool(10);
        // The first run comes after a one-minute delay and then repeats every minute until
        // shutdown is called from inside the task.
        service.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                diffMin -= 1;
                // The state is checked on every tick, so certifying mid-countdown stops the timer
                // at the next minute.
                if (GankSdk.getInstance().getGameSdkCertification(getApplicationContext()) == StateCertification.UNCERT) {
                    // A start value above 59 makes diffMin zero or negative at the first tick,
                    // which stops the timer too.
                    if (diffMin <= 0) {
                        service.shutdown();

                    }

                } else {
                    service.shutdown();
                }
            }

        }, 1, 1, TimeUnit.MINUTES);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later this removes the foreground notification that onCreate posted.
            stopForeground(true);
        } else {
            stopSelf();
        }
    }
}
