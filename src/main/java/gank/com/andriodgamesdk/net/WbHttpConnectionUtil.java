/*
 * Turns a map into a URL-encoded form, posts it with five-second connect and read timeouts, and
 * joins the response lines into one string. The call blocks until it finishes, so it has to run
 * off the main thread. Any exception is printed and swallowed, including the one getInputStream
 * throws for an error status of 400 or above.
 */
package gank.com.andriodgamesdk.net;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking form POST over HttpURLConnection, for the reports WbService sends on its own thread.
 */
public class WbHttpConnectionUtil {

    private static WbHttpConnectionUtil mInstance;

    /**
     * Creates the single shared instance on first use. The method is synchronized so two threads
     * cannot each create one.
     */
    public static synchronized WbHttpConnectionUtil getHttp() {
        if (mInstance == null) {
            mInstance = new WbHttpConnectionUtil();
        }
        return mInstance;
    }

    /**
     * Returns the answer's body, or "" when the call fails.
     */
    public String postRequset(String url, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A '&' goes only between pairs, in the map's iteration order, so {a=1, b=2}
                // becomes "a=1&b=2".
                if (form.length() > 0) {
                    form.append('&');
                }
                // Each key and value is UTF-8 URL-encoded, so "a b" is sent as "a+b". A null value
                // is sent as an empty one, for example "name=".
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line body comes back joined without them.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            connection.disconnect();
            return body.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
