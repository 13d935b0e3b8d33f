package gank.com.andriodgamesdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtil {

    /**
     * The login sign: lower-case hex MD5 of the UTF-8 bytes of id + appid + channel + time, joined
     * in that order with no separator (a null value joins as "null"). The back end checks it the
     * same way.
     */
    public static String md5Sdk(String id, String appid, String channel, String time) {
        try {
            // For example, ids "1", "2", "3", "4" hash the text "1234".
            byte[] digest = MessageDigest.getInstance("MD5").digest((id + appid + channel + time).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps each byte in 0-255, so it prints as exactly two digits; for
                // example, -1 prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
