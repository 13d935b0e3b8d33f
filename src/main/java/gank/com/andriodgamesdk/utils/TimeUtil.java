/*
 * Reads foreground usage time from the system UsageStatsManager. getUsageStatsList queries records
 * from a fixed early calendar date up to now, and getUseDurationWithL sums the foreground
 * milliseconds of one package in such a list. getConditionUsageStatsList does the query and the
 * sum in one step over a range the caller gives, using daily buckets, and returns seconds.
 * getSecondTimestampTwo converts a Date to whole epoch seconds.
 */
package gank.com.andriodgamesdk.utils;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeUtil {


    private static String Tag="TimeUtil";
    //得到用户此包名对应的总的使用时间
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static long getUseDurationWithL(List<UsageStats> usageStats, String packageName) {
        long total = 0L;
        // Several records can carry the same package name, since each one covers its own interval.
        // Every matching record is added, and the total stays in milliseconds.
        for (UsageStats u : usageStats) {
            if (u.getPackageName().equals(packageName)) {
                total += u.getTotalTimeInForeground();
            }
        }
        return total;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static List<UsageStats> getUsageStatsList(Context context) {
        if (context == null) {
            return null;
        }
        UsageStatsManager usm = getUsageStatsManager(context);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        calendar.set(Calendar.MONTH, 12);
        calendar.set(Calendar.YEAR, 1970);

        // INTERVAL_BEST lets the system pick the bucket size that fits the queried span.
        List<UsageStats> usageStatsList = usm.queryUsageStats(
                UsageStatsManager.INTERVAL_BEST,
                calendar.getTimeInMillis(),
                System.currentTimeMillis());


        if (!usageStatsList.isEmpty()) {
            Log.d(Tag, "usage stats list size = " + usageStatsList.size());
        } else {
            Log.d(Tag, "usage stats list is null");
        }
        return usageStatsList;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)

    public static float getConditionUsageStatsList(Context context, long begin, long end, String packageName) {
        // A null context yields 0 seconds without querying the service.
        if (context == null) {
            return 0;
        }
        UsageStatsManager usm = getUsageStatsManager(context);

        List<UsageStats> usageStatsList = usm.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY,
                begin,
                end);
        // The seconds in the foreground, summed over every day in the range.
        float seconds = 0;
        for (UsageStats u : usageStatsList) {
            if (u.getPackageName().equals(packageName)) {
                long milliseconds = u.getTotalTimeInForeground();
                // Dividing by 1000f keeps the fraction, so 1500 ms adds 1.5 rather than 1.
                seconds += milliseconds / 1000f;
            }
        }

        return seconds;
    }


    private static UsageStatsManager getUsageStatsManager(Context context) {
        return (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }


    public static int getSecondTimestampTwo(Date date) {
        if (null == date) {
            return 0;
        }
        // Integer division drops partial seconds, so 1500 ms becomes 1. A null date yields 0.
        String timestamp = String.valueOf(date.getTime() / 1000);
        return Integer.valueOf(timestamp);
    }


}
