/*
 * Exit decision: confirmed, with a Context, or cancelled without arguments.
 */
package com.gank.sdkcommunication.listener;

import android.content.Context;

public interface SdkExitListener {
    void onExit(Context context);

    void cancelExit();
}
