/*
 * Posts every toast to a Handler on the main looper, so worker threads may call in. The toast
 * appears later on the main thread, after the call has already returned.
 */
package com.gank.sdkcommunication;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast on the main thread, whichever thread calls.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToastShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String msg, final int duration) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The context is held until this runs, then makeText uses it on the main thread.
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
