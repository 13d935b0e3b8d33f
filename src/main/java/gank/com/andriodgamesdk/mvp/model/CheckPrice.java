package gank.com.andriodgamesdk.mvp.model;

/**
 * The month's recharge total: {"code":0,"money":"30"}, money whole yuan as text.
 */
public class CheckPrice {
    private int code;
    /**
     * Whole yuan as text, e.g. "30"; parse to a number before adding a new charge.
     */
    private String money;

    public int getCode() {
        return code;
    }

    public String getMoney() {
        return money;
    }
}
