package gank.com.andriodgamesdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {

    /**
     * Hours from start to end, both "yyyy-MM-dd HH:mm:ss", with the fraction (90 minutes gives
     * 1.5); 0 when either cannot be parsed.
     */
    public static float hourDiff(String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return (sdf.parse(end).getTime() - sdf.parse(start).getTime()) / 3600000f;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
