/*
 * Keeps one lazily made instance whose only job is to shut the whole app down from inside,
 * sweeping the app's other running processes before its own.
 */
package gank.com.andriodgamesdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ActivityUtil {
    private static ActivityUtil mInstance;

    public static synchronized ActivityUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ActivityUtil();
        }
        return mInstance;
    }

    /**
     * Ends the app: every other process of it (the count-down services run in their own), then
     * this one.
     */
    public void killAppProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // The own pid is skipped here so the loop reaches every other process before this one
            // dies.
            if (info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
        // Kills itself last; the exit after it is a backstop in case the kill returns.
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
