/*
 * Singleton wrapper around the TurboAgent reporting library. The first getInstance call copies the
 * app id, app name and debug flag into GameConfig static fields, and later calls return the same
 * instance and ignore their arguments. initKs builds the TurboAgent configuration from those
 * fields. Each remaining method forwards one event, such as activation, registration, payment,
 * order, role creation, level-up or page resume and pause, to TurboAgent.
 */
package gank.com.andriodgamesdk.service;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.gank.sdkcommunication.GameConfig;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

public class KsService {

    private static KsService mInstance;

    public static KsService getInstance(String KAAPPID, String KSAPPNAME, boolean KSDEBUG) {
        // Locking on the class object means concurrent first calls create only one instance, so
        // only the first caller's arguments reach GameConfig.
        synchronized (KsService.class) {
            if (mInstance == null) {
                mInstance = new KsService(KAAPPID, KSAPPNAME, KSDEBUG);
            }
            return mInstance;
        }
    }

    private KsService(String KSAPPID, String KSAPPNAME, boolean KSDEBUG) {
        GameConfig.KSAPPID = KSAPPID;
        GameConfig.KSAPPNAME = KSAPPNAME;
        GameConfig.KSDEBUG = KSDEBUG;
    }

    public void initKs(Context context) {
        // Up to Android P the configuration has no OAID proxy. On newer versions an OAIDProxy is
        // attached that supplies the id.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            TurboAgent.init(TurboConfig.TurboConfigBuilder
                    .create(context)
                    .setAppId(GameConfig.KSAPPID)
                    .setAppName(GameConfig.KSAPPNAME)
                    .setEnableDebug(GameConfig.KSDEBUG)
                    .build());
        } else {
            TurboAgent.init(TurboConfig.TurboConfigBuilder
                    .create(context)
                    .setAppId(GameConfig.KSAPPID)
                    .setAppName(GameConfig.KSAPPNAME)
                    .setEnableDebug(GameConfig.KSDEBUG)
                    .setOAIDProxy(new OAIDProxy() {
                        @Override
                        public String getOAID() {
                            // GameConfig.OAID is read each time getOAID is called, so a value set
                            // after initKs is still returned.
                            return GameConfig.OAID;
                        }
                    })
                    .build());
        }

    }

    public void activeKs() {
        TurboAgent.onAppActive();
    }

    public void regKs() {
        TurboAgent.onRegister();
    }

    public void payKs(String amount) {
        // The amount string is parsed as a double, for example "12.5" becomes 12.5. A non-numeric
        // string throws NumberFormatException, and null throws NullPointerException.
        TurboAgent.onPay(Double.parseDouble(amount));
    }

    public void submitOrderKs(String amount) {
        TurboAgent.onOrderSubmit(Double.parseDouble(amount));
    }

    public void payKsSucess(String amount) {
        TurboAgent.onOrderPayed(Double.parseDouble(amount));
    }

    public void createRoleKs(String name) {
        TurboAgent.onGameCreateRole(name);
    }

    public void gameUpgradeRoleKs(int lv) {
        TurboAgent.onGameUpgradeRole(lv);
    }

    public void onPageResume(Activity activity) {
        TurboAgent.onPageResume(activity);
    }

    public void onPagePause(Activity activity) {
        TurboAgent.onPagePause(activity);
    }
}
