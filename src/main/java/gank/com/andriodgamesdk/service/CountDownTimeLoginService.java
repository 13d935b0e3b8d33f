package gank.com.andriodgamesdk.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.enumcommon.StateCertification;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 未实名登录计时: started by ServiceUtil at the login of an uncertified account still under its
 * 55 mark; ticks once a minute and stops when the account is certified or LOGIN_MINUTES have
 * passed. Runs in its own process (":countDownTimeLoginService").
 */
public class CountDownTimeLoginService extends CountDownTimeService {

    private static final int LOGIN_MINUTES = 55;
    private int diffMin;

    public static void startCountDown(Context context) {
        start(context, new Intent(context, CountDownTimeLoginService.class));
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Starts at 55. Ticks begin one minute after scheduling and take one each, so the 55th
        // tick reaches 0 and stops the executor.
        diffMin = LOGIN_MINUTES;
        // This thread keeps ticking after onHandleIntent returns. Only shutdown stops it.
        final ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
        service.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                diffMin -= 1;
                // Any state but UNCERT stops the count early, certified or not.
                if (diffMin <= 0 || GankSdk.getInstance().getGameSdkCertification(getApplicationContext()) != StateCertification.UNCERT) {
                    service.shutdown();
                }
            }
        }, 1, 1, TimeUnit.MINUTES);
    }
}
