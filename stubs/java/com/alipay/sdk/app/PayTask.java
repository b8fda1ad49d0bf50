// Stand-in for the Alipay SDK (com.alipay.sdk.app), not served here: a billing service, so no payment is made and
// every answer is "not paid" (resultStatus 6001); only a test, through setTestResultStatus, can choose another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** Test hook only: the resultStatus the next payV2 calls answer; null goes back to "not paid". */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /**
     * Ignores both arguments and answers at once; the real payV2 opens the payment flow and blocks
     * until it ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = testResultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status != null ? status : "6001");
        result.put("memo", status != null ? "test result" : "not paid: stand-in");
        result.put("result", "");
        return result;
    }
}
