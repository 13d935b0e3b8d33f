package gank.com.andriodgamesdk.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.gank.sdkcommunication.MvUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 未成年人计时: started at a minor's login (see ServiceUtil, which clears "shutdownService"
 * first); ticks once a minute until "shutdownService" is set, which ServiceUtil does when an
 * account that is not a minor logs in. Runs in its own process (":countDownTimeMinorService").
 */
public class CountDownTimeMinorService extends CountDownTimeService {

    public static void startCountDown(Context context) {
        start(context, new Intent(context, CountDownTimeMinorService.class));
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // There is no time limit. Only the flag ends the ticking, and the first check comes one
        // minute after start.
        final ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
        service.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Read from preferences on every tick, because the flag is set outside this
                // service's own process.
                if (MvUtil.getBoolean(getApplicationContext(), "shutdownService")) {
                    service.shutdown();
                }
            }
        }, 1, 1, TimeUnit.MINUTES);
    }
}
