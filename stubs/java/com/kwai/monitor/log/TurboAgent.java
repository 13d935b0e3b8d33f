// Stand-in for the Kuaishou TurboAgent SDK (not served by any registry): records calls only.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reports nothing: each call only appends its name and arguments to EVENTS, whereas the real agent
 * sends them to its service.
 */
public class TurboAgent {
    /**
     * Every call, as "method[arg, ...]", oldest first.
     */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String method, Object... args) {
        EVENTS.add(method + Arrays.asList(args));
    }

    public static void init(TurboConfig turboConfig) {
        record("init", turboConfig.appId, turboConfig.appName, turboConfig.enableDebug);
    }

    public static void onAppActive() {
        record("onAppActive");
    }

    public static void onRegister() {
        record("onRegister");
    }

    public static void onPay(double amount) {
        record("onPay", amount);
    }

    public static void onOrderSubmit(double amount) {
        record("onOrderSubmit", amount);
    }

    public static void onOrderPayed(double amount) {
        record("onOrderPayed", amount);
    }

    public static void onGameCreateRole(String roleName) {
        record("onGameCreateRole", roleName);
    }

    public static void onGameUpgradeRole(int level) {
        record("onGameUpgradeRole", level);
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume", activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause", activity.getClass().getName());
    }
}
