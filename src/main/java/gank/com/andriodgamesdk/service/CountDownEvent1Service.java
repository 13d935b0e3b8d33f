package gank.com.andriodgamesdk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.gank.sdkcommunication.GameConfig;

/**
 * 登录后计时上报: EVENT1_MINUTES after a login, reports the tracking event "event_1"
 * (TrackingService.loginTrack) when tracking is on. Runs in the game's process, where GameConfig
 * holds the tracking switch and key.
 */
public class CountDownEvent1Service extends CountDownTimeService {

    /**
     * The delay is EVENT1_MINUTES * 60 * 1000 = 300000 ms.
     */
    private static final int EVENT1_MINUTES = 5;

    public static void startCountDown(Context context) {
        start(context, new Intent(context, CountDownEvent1Service.class));
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Posted to the main thread: this worker thread ends as soon as onHandleIntent returns.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Read when the delay ends, not when it is scheduled, so tracking turned off
                // meanwhile drops the report.
                if (GameConfig.ISTRACK) {
                    TrackingService.getInstance(GameConfig.TRACKAPPKEY, GameConfig.TRACKDEBUG).loginTrack();
                }
            }
        }, EVENT1_MINUTES * 60 * 1000L);
    }
}
