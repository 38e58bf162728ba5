/*
 * Pays through Alipay in two stages. preparePay asks the server for order info, then aliPay hands
 * it to an AliPayTask, which runs the blocking SDK call off the main thread and turns its status
 * string into a PayCallback call. The callback may be null, and each use checks for it.
 */
package dandelion.com.oray.dandelion.bean.pay;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import org.json.JSONException;
import org.json.JSONObject;

import pay.PayCallback;

import app.common2.ApiRequestUtils;
import app.util.RxUtils;

public class AliPayBean extends BasePayBean {

    @Override
    public void preparePay(String id, Activity activity, PayCallback callBack) {
        ApiRequestUtils.payAlipayOrder(id).compose(RxUtils.observableTransformer()).subscribe(response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only code 100 counts as a usable order. Any other code, like a parse failure,
                // reports error 2, while a failed request reports error 1.
                if (jsonObject.getInt("code") == 100) {
                    aliPay(jsonObject.getJSONObject("datas").getString("info"), activity, callBack);
                    // onStart runs right after the task is queued, not after payment completes.
                    if (callBack != null) {
                        callBack.onStart();
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callBack != null) {
                    callBack.onError(2);
                }
            }
        }, throwable -> {
            if (callBack != null) {
                callBack.onError(1);
            }
        });
    }

    private static void aliPay(String info, Activity activity, final PayCallback callBack) {
        AliPayParams params = new AliPayParams();
        params.setActivity(activity);
        params.setParameter(info);
        params.setCallBack(callBack);
        // The params travel through execute because doInBackground receives only its varargs, and
        // only the first element is read.
        new AliPayTask().execute(params);
    }

    public static class AliPayTask extends AsyncTask<AliPayParams, Void, AliPayResult> {

        public AliPayTask() {
        }

        @Override
        public AliPayResult doInBackground(AliPayParams... args) {
            // PayTask.pay blocks until the user finishes, which is why it runs in doInBackground.
            PayTask alipay = new PayTask(args[0].getActivity());
            String result = alipay.pay(args[0].getParameter(), true);
            String resultStatus = new PayResult(result).getResultStatus();
            AliPayResult aliPayResult = new AliPayResult();
            aliPayResult.setCallBack(args[0].getCallBack());
            aliPayResult.setResult(resultStatus);
            return aliPayResult;
        }

        // Maps Alipay result status codes to callback results
        @Override
        public void onPostExecute(AliPayResult aliPayResult) {
            // The status maps as follows: "9000" calls onSuccess, "8000" gives error 4, and "6001"
            // gives error 3. Any other status, including null (which TextUtils.equals accepts),
            // gives error 5.
            if (TextUtils.equals("9000", aliPayResult.getResult())) {
                if (aliPayResult.getCallBack() != null) {
                    aliPayResult.getCallBack().onSuccess();
                }
            } else {
                if (TextUtils.equals("8000", aliPayResult.getResult())) {
                    if (aliPayResult.getCallBack() != null) {
                        aliPayResult.getCallBack().onError(4);
                    }
                } else if (TextUtils.equals("6001", aliPayResult.getResult())) {
                    if (aliPayResult.getCallBack() != null) {
                        aliPayResult.getCallBack().onError(3);
                    }
                } else {
                    if (aliPayResult.getCallBack() != null) {
                        aliPayResult.getCallBack().onError(5);
                    }
                }
            }
        }
    }
}
