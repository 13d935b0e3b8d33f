// Stand-in for the Reyun Tracking SDK (not served by any registry): records calls only.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Sends nothing: each call only appends its name and arguments to EVENTS, while the real SDK
 * reports them to its tracking service.
 */
public class Tracking {
    /**
     * Every call, as "method[arg, ...]", oldest first.
     */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String method, Object... args) {
        EVENTS.add(method + Arrays.asList(args));
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        record("initWithKeyAndChannelId", appKey, channelId);
    }

    public static void setDebugMode(boolean debug) {
        record("setDebugMode", debug);
    }

    public static void setAppDuration(long duration) {
        record("setAppDuration", duration);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("setRegisterWithAccountID", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("setLoginSuccessBusiness", accountId);
    }

    public static void setEvent(String eventName) {
        record("setEvent", eventName);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        record("setPayment", transactionId, paymentType, currencyType, currencyAmount);
    }

    public static void setOrder(String transactionId, String currencyType, float currencyAmount) {
        record("setOrder", transactionId, currencyType, currencyAmount);
    }

    public static void exitSdk() {
        record("exitSdk");
    }
}
