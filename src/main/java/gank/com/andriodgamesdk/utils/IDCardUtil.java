package gank.com.andriodgamesdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mainland resident identity card numbers.
 */
public class IDCardUtil {

    /**
     * The weight of position i is 2^(17-i) mod 11. For example, position 0 gets 2^17 mod 11 = 7.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * True for an 18-digit number whose birth date (digits 7-14, yyyyMMdd) is a real day not in
     * the future and whose last character is the ISO 7064 MOD 11-2 check code (X or x for 10),
     * and for an old 15-digit number (all digits) whose digits 7-12 are a real 19yyMMdd date.
     * A birth date that is no calendar day throws ParseException.
     */
    public static boolean IDCardValidate(String id) throws ParseException {
        String birth;
        // 17 digits, then a digit or X/x. String.matches has to match the whole string.
        if (id.matches("\\d{17}[0-9Xx]")) {
            birth = id.substring(6, 14);
        } else if (id.matches("\\d{15}")) {
            // Old 15-digit numbers carry a two-digit year, read as 19yy.
            birth = "19" + id.substring(6, 12);
        } else {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // With lenient parsing off, a date such as 19900230 throws instead of rolling over into
        // March.
        sdf.setLenient(false);
        // The birth date parses to midnight, so a birth date of today still passes.
        if (sdf.parse(birth).after(new Date())) {
            return false;
        }
        // Old numbers have no check character.
        if (id.length() == 15) {
            return true;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder picks the expected character; for example, a remainder of 2 gives 'X'.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}
