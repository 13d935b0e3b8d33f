/*
 * Tests of how the game is left. After login, both the back key and the exit button open a fresh
 * GameExitAlert, with the game's texts and with the floating menu hidden. Cancelling brings the
 * menu back, and the exit button hands the activity to the listener's onExit. Before login, the
 * back key leaves the login dialog alone. sdkGameExit starts SdkExitActivity and starts
 * TimeUploadPointService with a TimeUpLoad holding the uid, the end time and the foreground time
 * summed from daily usage stats. A TimeUploadService whose task is removed before any login still
 * broadcasts an end report. The shared listener records every context its onExit receives into
 * exits.
 */
package gank.com.andriodgamesdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import com.gank.sdkcommunication.GameConfig;
import com.gank.sdkcommunication.MvUtil;
import com.gank.sdkcommunication.listener.SdkExitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cc.solrelor.star.gank.GameRun;
import cc.solrelor.star.gank.MainActivityGank;
import gank.com.andriodgamesdk.GankSdk;
import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.mvp.model.TimeUpLoad;
import gank.com.andriodgamesdk.service.TimeUploadPointService;
import gank.com.andriodgamesdk.service.TimeUploadService;
import gank.com.andriodgamesdk.ui.SdkExitActivity;
import gank.com.andriodgamesdk.utils.TimeUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameExitAlertTest {

    /**
     * Every Context passed to onExit, in call order. The tests compare it with a one-element list.
     */
    private final List<Context> exits = new ArrayList<>();
    private final SdkExitListener listener = new SdkExitListener() {
        @Override
        public void onExit(Context context) {
            exits.add(context);
        }

        @Override
        public void cancelExit() {
        }
    };

    @Test
    public void backKeyAndExitButtonOpenTheExitDialogWhoseCancelBringsTheMenuBackAndExitCallsTheGame() throws Exception {
        MainActivityGank activity = GameRun.certifiedGuest(GameRun.ADULT);
        // Once logged in, the back key opens the exit dialog after the main looper idles.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog exit = GameRun.dialog();
        assertTrue(exit instanceof GameExitAlert);
        // the game's texts, handed to the SDK in its SdkConfig
        assertEquals("退出游戏么", GameRun.text(exit, R.id.tv_exit_title));
        assertEquals("确定", GameRun.text(exit, R.id.tv_exit_exit));
        assertEquals("取消", GameRun.text(exit, R.id.tv_exit_no));
        // The floating menu is gone while the exit dialog shows, and cancelling brings it back.
        assertNull(GameRun.floatMenu());
        GameRun.click(exit, R.id.tv_exit_no);
        assertFalse(exit.isShowing());
        assertNotNull(GameRun.floatMenu());

        assertTrue(activity.findViewById(R.id.btn_exit).performClick());
        ShadowLooper.idleMainLooper();
        assertTrue(GameRun.dialog() instanceof GameExitAlert);
        // Each request builds a new GameExitAlert rather than reusing the one cancelled above.
        assertNotSame(exit, GameRun.dialog());
        GameRun.dialog().dismiss();

        GankSdk.getInstance().sdkGameExitDialog(activity, listener, activity);
        GameRun.click(GameRun.dialog(), R.id.tv_exit_exit);
        // The exit button calls onExit exactly once, with the activity given as the context.
        assertEquals(Collections.singletonList(activity), exits);
    }

    @Test
    public void backKeyBeforeLoginDoesNothingAndSdkGameExitHandsThePlayTimeToTheTimeService() throws Exception {
        MainActivityGank activity = GameRun.launch();
        Dialog login = GameRun.dialog();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Before login, the back key leaves the login dialog as the newest one.
        assertEquals(login, GameRun.dialog());
        GameRun.runStartedServices();

        // sdkGameExit reads the uid from this saved preference into the report.
        MvUtil.putString(activity, "uid", "100042");
        // a minute in the foreground on each of two days
        String pkg = "gank.com.gank.com.andriodgamesdk";
        // One day in milliseconds: 24 × 60 × 60 × 1000.
        long day = 86400000L;
        long now = System.currentTimeMillis();
        List<UsageStats> days = new ArrayList<>();
        for (long start : new long[]{now - 2 * day, now - day}) {
            UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                    .setFirstTimeStamp(start).setLastTimeStamp(start + day - 1).setTotalTimeInForeground(60000).build();
            shadowOf(activity.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
            days.add(stats);
        }
        // TimeUtil sums the two days to 120 000 ms, which the report below carries as 120.
        assertEquals(120000L, TimeUtil.getUseDurationWithL(days, pkg));
        GankSdk.getInstance().sdkGameExit(activity, listener);
        // The exit goes through an activity rather than a dialog, so the test builds that activity
        // from the started intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkExitActivity.class.getName(), started.getComponent().getClassName());
        Activity exitScreen = Robolectric.buildActivity(SdkExitActivity.class, started).setup().get();
        assertTrue(exitScreen.findViewById(R.id.tv_exit_exit).performClick());
        // This time onExit receives the exit activity itself, not the game.
        assertEquals(Collections.singletonList(exitScreen), exits);

        // Peeking leaves the service intent queued, so runStartedServices can still start it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(TimeUploadPointService.class.getName(), service.getComponent().getClassName());
        TimeUpLoad playTime = (TimeUpLoad) service.getSerializableExtra("timeUpLoad");
        assertEquals("100042", playTime.getUid());
        assertEquals(GameConfig.GAME_ENDTIME, playTime.getEnd());
        // The end time is in seconds, and it must be within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - playTime.getEnd()) < 60);
        assertEquals(120f, playTime.getOnline(), 0f);
        GameRun.runStartedServices();
    }

    @Test
    public void removingTheTaskBeforeAnyLoginStillReportsTheSessionEnd() throws Exception {
        // The service is created without any login, and onTaskRemoved gets a null intent.
        Robolectric.buildService(TimeUploadService.class).create().get().onTaskRemoved(null);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast is the end report, with action "taskremove".
        Intent end = sent.get(sent.size() - 1);
        assertEquals("taskremove", end.getAction());
        TimeUpLoad session = (TimeUpLoad) end.getSerializableExtra("timeUpLoad");
        // With no session started, start is 0, while end is the current time in seconds.
        assertEquals(0, session.getStart());
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - session.getEnd()) < 60);
    }
}
