/*
 * Mirrors the Activity lifecycle and result callbacks one for one, each taking the Activity first,
 * so a host activity can forward each of its own callbacks to an implementation. Nothing enforces
 * the forwarding. An implementation sees only the events the host passes on, in the order the host
 * calls them.
 */
package com.gank.sdkcommunication.listener;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The host activity's lifecycle, handed on to the SDK.
 */
public interface SdkControllorListener {
    void onCreate(Activity context, Bundle savedInstanceState);

    void onStart(Activity context);

    void onResume(Activity context);

    void onPause(Activity context);

    void onStop(Activity context);

    void onDestroy(Activity context);

    void onRestart(Activity context);

    void onNewIntent(Activity context, Intent intent);

    void onBackPressed(Activity context);

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity context, Configuration newConfig);

    /**
     * permissions and grantResults are parallel arrays, as in Activity.onRequestPermissionsResult.
     */
    void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Activity context, Bundle outState);

    void onWindowFocusChanged(Activity context, boolean hasFocus);
}
