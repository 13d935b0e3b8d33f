/*
 * Permission outcome: granted, or denied with or without the refused names.
 */
package com.gank.sdkcommunication.listener;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> permissions);

    void onDenied();
}
