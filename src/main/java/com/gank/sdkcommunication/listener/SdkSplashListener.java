/*
 * Single callback telling the game the splash sequence has ended.
 */
package com.gank.sdkcommunication.listener;

public interface SdkSplashListener {
    void splashEnd();
}
