package gank.com.andriodgamesdk.utils;

public class StringUtil {

    /**
     * An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isPhone(String phone) {
        // The whole string must match; for example, 13812345678 passes and 12345678901 fails. A
        // null phone throws NullPointerException.
        return phone.matches("1[3-9]\\d{9}");
    }

    /**
     * A user name or password: letters or digits only, at least 6 of them.
     */
    public static boolean isUserPass(String value) {
        // The whole string must match. Underscores, spaces and non-ASCII letters fail.
        return value.matches("[A-Za-z0-9]{6,}");
    }
}
