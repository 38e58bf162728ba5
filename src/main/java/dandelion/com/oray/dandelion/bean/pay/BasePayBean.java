/*
 * Single abstract entry point that each payment type implements to start paying for an id.
 */
package dandelion.com.oray.dandelion.bean.pay;

import android.app.Activity;

import pay.PayCallback;

public abstract class BasePayBean {

    public abstract void preparePay(String id, Activity activity, PayCallback callBack);

}
