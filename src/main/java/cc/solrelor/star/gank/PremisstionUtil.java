/*
 * Reports whether any of four runtime permissions is still not granted: storage write, phone
 * state, network state and Wi-Fi state. Below API 23 no check runs and the list stays empty, so
 * the result is false.
 */
package cc.solrelor.star.gank;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PremisstionUtil {

    public static boolean hasNeedPremissonNotGrant(Context context) {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
        };
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : permissions) {
            // checkSelfPermission exists only from API 23, hence the guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissonList.add(perm);
                }
            }
        }
        return needRequestPermissonList.size() > 0;
    }

}
