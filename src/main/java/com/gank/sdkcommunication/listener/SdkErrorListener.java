/*
 * A single argument-free callback that reports a system error to the game.
 */
package com.gank.sdkcommunication.listener;

public interface SdkErrorListener {
    void onErrorSystem();
}
