package com.gank.sdkcommunication.listener;

/**
 * Held by Delegate while the play-time services run.
 */
public interface SdkSerivceListener {
}
