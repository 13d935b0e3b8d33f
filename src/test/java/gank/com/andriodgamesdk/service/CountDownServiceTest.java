/*
 * Robolectric tests of the SDK's count-down services. They check which timer services
 * ServiceUtil.startLoginService starts for a player's verification state, age and time since
 * sign-up, and the "shutdownService" flag it stores. They also check that CountDownEvent1Service
 * sends event_1 to Tracking only after five minutes, and that GankSdk.shutdownService kills just
 * the three count-down processes. startFor writes the player to "currentlogin" before starting the
 * timers. started() runs the queued service starts and checks that each service went to the
 * foreground.
 */
package gank.com.andriodgamesdk.service;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.entity.User;
import com.gank.sdkcommunication.listener.SdkSerivceListener;
import com.google.gson.Gson;
import com.reyun.tracking.sdk.Tracking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cc.solrelor.star.gank.GameRun;
import cc.solrelor.star.gank.MainActivityGank;
import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.ui.widget.CertificationAlert;
import gank.com.andriodgamesdk.utils.ServiceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CountDownServiceTest {

    /**
     * Set by the tests that launch, and read by startFor as the Context for storage and service
     * starts.
     */
    private MainActivityGank activity;

    /**
     * Uncertified players get the login and play-time timers until an hour after sign-up, then the certification; minors the minor timer.
     */
    @Test
    public void startLoginServiceStartsTheTimersThePlayerNeeds() throws Exception {
        activity = GameRun.launch();
        // The services the launch itself queued are drained here, so each later list holds only
        // what startFor started.
        started();
        // An unverified player created 20 minutes ago gets the login timer and the play timer,
        // whose countdowntime extra is 20, and the flag becomes true.
        assertEquals(Arrays.asList("CountDownTimeLoginService", "CountDownTimeService:20"), startFor("0", "0", 20));
        assertTrue(MvUtil.getBoolean(activity, "shutdownService"));
        assertEquals(Arrays.asList("CountDownTimeService:58"), startFor("0", "0", 58));
        // Two hours after sign-up no timer starts, and the certification dialog is shown instead.
        assertEquals(new ArrayList<String>(), startFor("0", "0", 120));
        assertTrue(GameRun.dialog() instanceof CertificationAlert && GameRun.dialog().isShowing());
        // A verified 15-year-old gets only the minor timer and the flag false. A verified
        // 30-year-old gets no timer and the flag true.
        assertEquals(Arrays.asList("CountDownTimeMinorService"), startFor("1", "15", 20));
        assertFalse(MvUtil.getBoolean(activity, "shutdownService"));
        assertEquals(new ArrayList<String>(), startFor("1", "30", 20));
        assertTrue(MvUtil.getBoolean(activity, "shutdownService"));
    }

    /**
     * Stores the player as the current login, starts the timers and runs the services started (each goes to the foreground).
     */
    private List<String> startFor(String isverify, String age, int minutesAgo) throws Exception {
        // createtime is written in local time, minutesAgo before now. For example, 20 gives a time
        // 1,200,000 ms earlier, and the L suffix keeps the product a long.
        String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        String json = "{\"uid\":\"7001\",\"usertype\":\"1\",\"isverify\":\"" + isverify + "\",\"userage\":\"" + age
                + "\",\"createtime\":\"" + created + "\"}";
        MvUtil.putString(activity, "currentlogin", json);
        // The empty anonymous listener ignores every callback.
        ServiceUtil.startLoginService(activity, new Gson().fromJson(json, User.class), new SdkSerivceListener() {
        });
        return started();
    }

    /**
     * Runs the services started (each must go to the foreground on create): their names, with the count-down minutes given.
     */
    private List<String> started() throws Exception {
        List<String> names = new ArrayList<>();
        for (Intent intent : GameRun.runStartedServices(service -> assertNotNull(shadowOf(service).getLastForegroundNotification()))) {
            // The short class name is cut to its last segment, so ".service.CountDownTimeService"
            // becomes "CountDownTimeService". The -1 default is never used, since hasExtra is
            // checked first.
            String name = intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
            names.add(intent.hasExtra("countdowntime") ? name + ":" + intent.getIntExtra("countdowntime", -1) : name);
        }
        return names;
    }

    @Test
    public void event1IsReportedFiveMinutesAfterTheStart() throws Exception {
        GameConfig.ISTRACK = true;
        Tracking.EVENTS.clear();
        try {
            // due is taken before the service starts, so a task scheduled five minutes after the
            // start falls at or after it.
            final long due = SystemClock.uptimeMillis() + 5 * 60000L;
            Robolectric.buildService(CountDownEvent1Service.class).create().startCommand(0, 1);
            // The wait ends once the main looper holds a task at least five minutes ahead, so the
            // idle steps below count from that scheduled report.
            GameRun.waitFor(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= due);
            // Four minutes leave the report unsent. The fifth minute reaches the scheduled time.
            ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
            assertFalse(Tracking.EVENTS.contains("setEvent[event_1]"));
            ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
            assertTrue(Tracking.EVENTS.contains("setEvent[event_1]"));
        } finally {
            GameConfig.ISTRACK = false;
        }
    }

    @Test
    public void shutdownServiceKillsTheThreeCountDownProcesses() throws Exception {
        activity = GameRun.launch();
        String pkg = activity.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // The five processes get pids 9000 to 9004: the main process, the three count-down
        // processes and one other.
        String[] names = {pkg, pkg + ":countDownTimeService", pkg + ":countDownTimeLoginService", pkg + ":countDownTimeMinorService", pkg + ":other"};
        for (int i = 0; i < names.length; i++) {
            processes.add(new ActivityManager.RunningAppProcessInfo(names[i], 9000 + i, null));
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        // Kills recorded by earlier tests are cleared, so wasKilled reflects only this call.
        ShadowProcess.clearKilledProcesses();
        GankSdk.getInstance().shutdownService(activity);
        // The main process (9000) and the other process (9004) must survive. Only 9001 to 9003 are
        // killed.
        assertFalse(ShadowProcess.wasKilled(9000));
        assertTrue(ShadowProcess.wasKilled(9001) && ShadowProcess.wasKilled(9002) && ShadowProcess.wasKilled(9003));
        assertFalse(ShadowProcess.wasKilled(9004));
    }
}
