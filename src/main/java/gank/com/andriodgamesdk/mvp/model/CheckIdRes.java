package gank.com.andriodgamesdk.mvp.model;

/**
 * The id card check answer: {"code":0} verified, -1 already registered, other codes failed.
 */
public class CheckIdRes {
    private int code;

    public int getCode() {
        // Compare with 0 and -1; every other code counts as failure.
        return code;
    }
}
