// Stand-in for the ByteDance AppLog SDK's game events (not served by any registry): records calls in AppLog.EVENTS.
package com.bytedance.applog;

/**
 * Sends nothing: each call only appends its name and arguments to AppLog.EVENTS, where the real
 * helper reports the event through AppLog.
 */
public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("onEventRegister", method, isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.record("onEventLogin", method, isSuccess);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.record("onEventCreateGameRole", roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("onEventUpdateLevel", level);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.record("onEventPurchase", contentType, contentName, contentId, contentNumber,
                paymentChannel, currency, isSuccess, currencyAmount);
    }

    public static void onEventCheckOut(String contentType, String contentName, String contentId, int contentNumber,
                                       boolean isVirtualCurrency, String virtualCurrency, String currency,
                                       boolean isSuccess, int currencyAmount) {
        AppLog.record("onEventCheckOut", contentType, contentName, contentId, contentNumber,
                isVirtualCurrency, virtualCurrency, currency, isSuccess, currencyAmount);
    }

    public static void onEventAccessPaymentChannel(String paymentChannel, boolean isSuccess) {
        AppLog.record("onEventAccessPaymentChannel", paymentChannel, isSuccess);
    }
}
