/*
 * Bundles the activity, the order info string and the callback, so that aliPay can pass all three
 * to AliPayTask as a single execute argument.
 */
package dandelion.com.oray.dandelion.bean.pay;

import android.app.Activity;

import pay.PayCallback;

public class AliPayParams {

    private Activity activity;

    /**
     * Holds the string the server returned under datas.info, passed unchanged to PayTask.pay.
     */
    private String parameter;

    private PayCallback callBack;

    public Activity getActivity() {
        return activity;
    }

    public PayCallback getCallBack() {
        return callBack;
    }

    public String getParameter() {
        return parameter;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCallBack(PayCallback callBack) {
        this.callBack = callBack;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }
}
