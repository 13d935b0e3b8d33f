package gank.com.andriodgamesdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {

    /**
     * Time from start to end, both "yyyy-MM-dd HH:mm:ss", in thousandths of an hour as its caller
     * ServiceUtil reads it (1000 is an hour, times 60 / 1000 gives minutes: 90 minutes gives
     * 1500); 0 when either cannot be parsed.
     */
    public static float hourDiff(String start, String end) {
        // A new format on each call, since SimpleDateFormat must not be shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // For example, 10:00:00 to 11:30:00 is 5,400,000 ms, and 5,400,000 / 3600 = 1500. An
            // end before the start gives a negative value.
            return (sdf.parse(end).getTime() - sdf.parse(start).getTime()) / 3600f;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
