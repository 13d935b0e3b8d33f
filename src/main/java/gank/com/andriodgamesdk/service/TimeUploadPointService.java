/*
 * Handles time-report intents on an IntentService worker thread. Both startTimeUp overloads start
 * the service in the foreground on O and later, and onCreate posts the notification such a start
 * requires. onHandleIntent reads an optional TimeUpLoad extra. When the extra is present,
 * upLoadPointServer builds request params from GameConfig, the bean and the device IP, then hands
 * them to uploadHttp, which only writes a log line. getProcessName and isProcessExit are
 * standalone helpers: one reads a stored process id's name from /proc, the other checks the app's
 * task list.
 */
package gank.com.andriodgamesdk.service;

import android.app.ActivityManager;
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

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;

import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.mvp.model.TimeUpLoad;
import gank.com.andriodgamesdk.net.request.RequestParams;
import gank.com.andriodgamesdk.utils.IpUtil;
import gank.com.andriodgamesdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

/**
 * 时间打点提交时间信息
 */
public class TimeUploadPointService extends IntentService {
    private static final String TAG = "TimeUploadPointService";
    private String ipAddress;

    private ActivityManager mActivityManager;
    private String mPackName;
    private String upuid;

    public TimeUploadPointService() {
        super(TAG);
    }

    public static void startTimeUp(Context context, TimeUpLoad bean) {
        LogUtil.e(TAG, "TimeUploadPointService");
        Intent intent = new Intent(context, TimeUploadPointService.class);
        // TimeUploadService forwards its own extra to this method under the same "timeUpLoad" key,
        // which onHandleIntent reads.
        intent.putExtra("timeUpLoad", bean);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Starting without a bean leaves the extra absent, so onHandleIntent finds null and sends
     * nothing.
     */
    public static void startTimeUp(Context context) {
        LogUtil.e(TAG, "TimeUploadPointService");
        Intent intent = new Intent(context, TimeUploadPointService.class);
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
            String CHANNEL_ONE_NAME = "TimeUploadPointService";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.icon)
                    .setContentTitle("计时上报")
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE);
            Notification notification = builder.build();

            // This id, 4, differs from the ids 1 and 3 that the other services in this package use
            // for their foreground notifications.
            startForeground(4, notification);
        }
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline for the pid stored under "apppid" through
     * MvUtil. trim also strips the NUL bytes that separate cmdline entries. Any exception, such as
     * a missing file for a process that has ended, yields null.
     */
    public String getProcessName() {
        BufferedReader reader = null;
        try {
            // 读取保存的应用进程号对应的进程名
            File file = new File("/proc/" + MvUtil.getInt(TimeUploadPointService.this, "apppid") + "/" + "cmdline");
            reader = new BufferedReader(new FileReader(file));
            String processName = reader.readLine();
            if (processName != null) {
                processName = processName.trim();
            }
            reader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true as soon as one of this app's tasks reports id -1, which marks a task that is
     * not currently running. It returns false when none does or when no ActivityManager is
     * available.
     */
    public boolean isProcessExit(Context context, int pid) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            for (ActivityManager.AppTask appTask : appTasks) {
                if (appTask.getTaskInfo().id == -1) {
                    LogUtil.e(TAG, "333333");
                    return true;
                }
            }
        }
        return false;

    }

    private void upLoadPointServer(TimeUpLoad bean) {
        // The IP is fetched fresh on every report and also kept in the ipAddress field.
        ipAddress = IpUtil.getIP(this);
        RequestParams params = new RequestParams();
        params.put("appId", GameConfig.APPID);
        params.put("channelId", GameConfig.CHANNEL_ID);
        params.put("userId", bean.getUid());
        params.put("ip", ipAddress);
        // The start, end and online values are turned into strings with String.valueOf, and each
        // is sent under the key shown.
        params.put("startTime", String.valueOf(bean.getStart()));
        params.put("endTime", String.valueOf(bean.getEnd()));
        params.put("olineTime", String.valueOf(bean.getOnline()));
        uploadHttp(params);


    }

    private void uploadHttp(RequestParams params) {

        LogUtil.e(TAG, "uploadHttp");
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
    protected void onHandleIntent(@Nullable Intent intent) {
        LogUtil.e(TAG, "onHandleIntent");
        // Both starters pass a non-null intent. Only the overload that takes a bean supplies the
        // extra.
        TimeUpLoad bean = (TimeUpLoad) intent.getSerializableExtra("timeUpLoad");

        if (bean != null) {
            upLoadPointServer(bean);
        }

    }
}
