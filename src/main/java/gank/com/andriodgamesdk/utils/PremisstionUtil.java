/*
 * Reports whether the app still lacks at least one of four permissions: writing external storage,
 * phone state, network state and Wi-Fi state.
 */
package gank.com.andriodgamesdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PremisstionUtil {
    /**
     * Returns true when any of the four permissions is not granted, so true means a request is
     * still needed. The collected list is used only to test whether it is empty.
     */
    public static boolean checkSelfPermission(Context context) {
        String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE

        };
        List<String> permissionList = new ArrayList<>();
        for (String PERMISSION : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                //记录未授权的权限
                permissionList.add(PERMISSION);

            }
        }
        if (!permissionList.isEmpty()) {//列表非空，表示有权限未授予
            return true;
        }
        return false;
    }
}
