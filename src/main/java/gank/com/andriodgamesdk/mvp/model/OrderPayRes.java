package gank.com.andriodgamesdk.mvp.model;

/**
 * An order's state: {"statusCode":"1"} paid, "2" no order id given, "3" no such order, "4" failed.
 */
public class OrderPayRes {
    /**
     * Text, so compare with "1", not the number 1.
     */
    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }
}
