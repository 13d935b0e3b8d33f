package gank.com.andriodgamesdk.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.example.oaid.OaidProvider;

/**
 * Asks the phone's identifier provider for the OAID (the advertising id that replaces the IMEI
 * from Android 10 on) and hands the answer to the AppIdsUpdater.
 */
public class OAIDHelper {

    public interface AppIdsUpdater {
        /**
         * Receives whatever string the provider passes to onOaid.
         */
        void OnIdsAvalid(@NonNull String ids);
    }

    private final AppIdsUpdater mAppIdsUpdater;

    public OAIDHelper(AppIdsUpdater appIdsUpdater) {
        mAppIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context context) {
        // The answer comes later through the listener, not as a return value.
        OaidProvider.requestOaid(context, new OaidProvider.Listener() {
            @Override
            public void onOaid(String oaid) {
                mAppIdsUpdater.OnIdsAvalid(oaid);
            }
        });
    }
}
