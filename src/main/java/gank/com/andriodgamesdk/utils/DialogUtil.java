package gank.com.andriodgamesdk.utils;

public class DialogUtil {
    private static DialogUtil mInstance;

    public static synchronized DialogUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DialogUtil();
        }
        return mInstance;
    }

    /**
     * Called by GankSdk.sdkDestory to let go of the dialogs kept here. Nothing in the SDK hands
     * DialogUtil a dialog, so there is nothing to close.
     */
    public void exit() {
    }
}
