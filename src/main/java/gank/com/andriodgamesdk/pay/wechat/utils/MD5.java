/*
 * Provides one static helper that hashes a string with MD5 and returns 32 hex characters.
 */
package gank.com.andriodgamesdk.pay.wechat.utils;

import java.security.MessageDigest;

public class MD5 {

    /**
     * MD5 of the string's UTF-8 bytes as lower-case hex.
     */
    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned, so -1 prints as "ff" and not as a
                // sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked failures from the algorithm or encoding lookup come back unchecked.
            throw new RuntimeException(e);
        }
    }
}
