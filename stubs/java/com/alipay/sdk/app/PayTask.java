/*
 * Billing stand-in for the Alipay client (com.alipay.sdk.app.PayTask), which no registry serves.
 * It reaches no wallet: every payment answers unpaid, resultStatus "6001" (cancelled by the user).
 * Only a test's own call may set another answer, e.g. PayTask.resultStatus = "9000" (paid) or
 * "4000" (failed), with memo.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static volatile String resultStatus = "6001";
    public static volatile String memo = "用户中途取消";

    public PayTask(Activity activity) {
    }

    /**
     * Answers as the client does: resultStatus, result, memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Ignores orderInfo; the real client opens Alipay's payment screen.
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", memo);
        return result;
    }
}
