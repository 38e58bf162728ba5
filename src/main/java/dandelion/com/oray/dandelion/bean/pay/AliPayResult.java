/*
 * Carries the status string and the caller's callback from AliPayTask's background step to
 * onPostExecute, which needs both to report the outcome.
 */
package dandelion.com.oray.dandelion.bean.pay;

import pay.PayCallback;

public class AliPayResult {

    private PayCallback callBack;

    private String result;

    public PayCallback getCallBack() {
        return callBack;
    }

    public String getResult() {
        return result;
    }

    public void setCallBack(PayCallback callBack) {
        this.callBack = callBack;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
