package gank.com.andriodgamesdk.utils;

public class DialogUtil {
    private static DialogUtil mInstance;

    /**
     * One instance per process, created on first use.
     */
    public static synchronized DialogUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DialogUtil();
        }
        return mInstance;
    }

    /**
     * Called by GankSdk.sdkDestory to let go of the dialogs kept here; it keeps none.
     */
    public void exit() {
    }
}
