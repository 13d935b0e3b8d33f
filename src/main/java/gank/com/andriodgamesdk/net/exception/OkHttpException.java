package gank.com.andriodgamesdk.net.exception;

/**
 * A failed request as the listeners get it: the server's code and msg, or one of OkHttpManager's
 * own codes for a call that failed on the way.
 */
public class OkHttpException extends Exception {

    private int code;
    private String msg;

    /**
     * code and msg are stored as given, without checks, so msg may be null.
     */
    public OkHttpException(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
