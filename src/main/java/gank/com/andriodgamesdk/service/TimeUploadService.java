/*
 * A long-lived started Service that relays time reports and reports the session when the app's
 * task is removed. startTimeUp starts it, in the foreground on O and later, where onCreate posts
 * the required notification. onStartCommand forwards any TimeUpLoad extra to
 * TimeUploadPointService and asks the system to restart the service if it is killed. onTaskRemoved
 * rebuilds a TimeUpLoad from values stored through MvUtil, using the current time as the end, and
 * sends it as an explicit broadcast to a named receiver component.
 */
package gank.com.andriodgamesdk.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.gank.sdkcommunication.MvUtil;

import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.mvp.model.TimeUpLoad;
import gank.com.andriodgamesdk.utils.LogUtil;
import gank.com.andriodgamesdk.utils.TimeUtil;

import java.util.Date;

public class TimeUploadService extends Service {
    private static final String TAG = "TimeUploadService";

    public static void startTimeUp(Context context, TimeUpLoad bean) {
        LogUtil.e("TimeUploadPointService", "TimeUploadPointService");
        Intent intent = new Intent(context, TimeUploadService.class);
        intent.putExtra("timeUpLoad", bean);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startTimeUp(Context context) {
        LogUtil.e("TimeUploadPointService", "TimeUploadPointService");
        Intent intent = new Intent(context, TimeUploadService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }


    public TimeUploadService() {
    }

    @Override
    public void onCreate() {

        LogUtil.e(TAG, "onCreate");
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "gank.com.gank.com.andriodgamesdk.service";
            String CHANNEL_ONE_NAME = "TimeUploadService";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle("启动计时上报")
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE);

            Notification notification = builder.build();

            // This id, 3, differs from the ids used by the other services in this package.
            startForeground(3, notification);
        }


    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a START_STICKY restart the system can redeliver a null intent, so the null check
        // is needed before reading the extra.
        if (intent != null) {
            TimeUpLoad bean = (TimeUpLoad) intent.getSerializableExtra("timeUpLoad");
            if (bean != null) {
                TimeUploadPointService.startTimeUp(this, bean);
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the last intent.
        return START_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtil.e(TAG, "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
        TimeUpLoad bean = new TimeUpLoad();
        // An unset uid is sent as an empty string.
        bean.setUid(MvUtil.getString(this, "uid", ""));
        bean.setPackagename("gank.com.gank.com.andriodgamesdk");
        // "loginpoint" holds the login time in seconds; before any login is stored the start is 0.
        int startTime = Integer.parseInt(MvUtil.getString(this, "loginpoint", "0"));
        // The stored login point must be a decimal string that fits an int. Anything else throws
        // NumberFormatException here, before the broadcast is sent.
        bean.setStart(startTime);
        bean.setEnd(TimeUtil.getSecondTimestampTwo(new Date()));
        // The online value is fixed at 1 for every report made from this path.
        bean.setOnline(1f);
        Intent intent = new Intent("taskremove");
        // The explicit component lets the broadcast reach that manifest receiver even on Android 8
        // and later, where implicit broadcasts to such receivers are not delivered.
        intent.setComponent(new ComponentName("gank.com.gank.com.andriodgamesdk",
                "gank.com.gank.com.andriodgamesdk.reciever.TimeRecievier"));
        intent.putExtra("timeUpLoad", bean);
        sendBroadcast(intent);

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


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service can only be started.
        return null;
    }

}
