/* Stand-in for the Alipay SDK: no Alipay is installed here, so every payment answers unpaid
 * (resultStatus 4000) unless a test has set the status Alipay answers with (see README). */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Alipay's status for an order that was not paid. */
    private static final String STATUS_NOT_PAID = "4000";

    /** Status set only by tests; null: payments are not made. */
    private static volatile String testResultStatus = null;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: later payments answer with this resultStatus (9000 paid, 6001 cancelled,
     * 6002 network error, ...). null goes back to answering unpaid.
     */
    public static void setTestResultStatus(String status) {
        testResultStatus = status;
    }

    /**
     * Pays the signed order; blocks like Alipay does and answers in Alipay's form
     * "resultStatus={code};memo={text};result={...}".
     */
    public String pay(String orderInfo, boolean showLoading) {
        String status = testResultStatus;
        if (status == null) {
            return "resultStatus={" + STATUS_NOT_PAID + "};memo={未安装支付宝，订单支付失败};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={}";
    }
}
