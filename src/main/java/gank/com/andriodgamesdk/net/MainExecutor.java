/*
 * Executor that runs each submitted Runnable on the Android main thread by posting it to a Handler
 * bound to the main Looper. The single instance is created lazily through a holder class.
 */
package gank.com.andriodgamesdk.net;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

public class MainExecutor implements Executor {
    private Handler mHandler;

    private MainExecutor() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    private static class Holder {
        private static final MainExecutor mainExecutor = new MainExecutor();
    }

    public static MainExecutor getInstance() {
        return Holder.mainExecutor;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        // Posting returns at once; the command runs later, when the main loop reaches it.
        mHandler.post(command);
    }

}
