package gank.com.andriodgamesdk.net.request;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The parameters of a request: the query of a GET, the form of a POST.
 */
public class RequestParams {

    /**
     * ConcurrentHashMap keeps no order, so fields and query parameters may go out in any order.
     */
    public ConcurrentHashMap<String, String> urlParams = new ConcurrentHashMap<String, String>();

    public void put(String key, String value) {
        // The map holds no nulls, so a missing value is left out of the request.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }
}
