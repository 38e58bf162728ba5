// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no payment service is reached here, so
// every payment answers unpaid (resultStatus 6001, cancelled), unless a test has set the next
// status itself with setNextResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "6001";
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the status the next pay call answers (then it answers unpaid again). */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /**
     * Returns at once with no payment screen and no check of the calling thread, while the Alipay
     * SDK blocks until the user has paid or cancelled and so is called off the main thread.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus != null ? nextResultStatus : UNPAID;
            nextResultStatus = null;
        }
        return "resultStatus={" + status + "};result={};memo={}";
    }
}
