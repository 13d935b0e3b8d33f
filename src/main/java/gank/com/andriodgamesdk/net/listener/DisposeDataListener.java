package gank.com.andriodgamesdk.net.listener;

/**
 * Result of an OkHttpManager call, delivered on the main thread.
 */
public interface DisposeDataListener {

    /**
     * The answer's JSONObject, or its data parsed into the handle's class.
     */
    void onSuccess(Object responseObj);

    /**
     * An OkHttpException.
     */
    void onFailure(Object reasonObj);
}
