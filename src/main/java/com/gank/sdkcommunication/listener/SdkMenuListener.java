/*
 * Single-method callback that tells the game a logout was requested.
 */
package com.gank.sdkcommunication.listener;

public interface SdkMenuListener {
    void logout();
}
