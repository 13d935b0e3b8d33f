package gank.com.andriodgamesdk.callback;

import android.app.Activity;

/**
 * Results of an SDK action; onExit may be overridden, and does nothing more by default.
 */
public abstract class GanksdkCallbackListener {
    /**
     * object's type depends on the action; cast only to what that action returns.
     */
    public abstract void onSucceed(Activity activity, Object object);

    public abstract void onError(Activity activity, int code, String errMsg);

    public void onExit(Activity activity) {
    }
}
