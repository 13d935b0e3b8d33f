/*
 * Init result callback: success or error, each given a Context.
 */
package com.gank.sdkcommunication.listener;

import android.content.Context;

public interface SdkInitListener {
    void onSucceed(Context context);

    void onError(Context context);
}
