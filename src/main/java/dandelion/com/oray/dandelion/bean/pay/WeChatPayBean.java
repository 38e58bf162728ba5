/*
 * Pays through WeChat. After checking the installed app's API level, preparePay fetches an order
 * from the server, builds a PayReq from it and sends it to WeChat, then waits for
 * WXPayEntryActivity to report a result code through a listener. Every failure before the request
 * is sent reports error 2. An unsupported WeChat shows a toast instead and never calls the
 * callback.
 */
package dandelion.com.oray.dandelion.bean.pay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.wxapi.WXPayEntryActivity;

import io.reactivex.disposables.Disposable;

import app.common.WeChatApi;

import org.json.JSONException;
import org.json.JSONObject;

import pay.PayCallback;

import app.common2.ApiRequestUtils;
import app.util.RxUtils;

public class WeChatPayBean extends BasePayBean {

    // Minimum WeChat API level that supports payment
    public boolean isSupportWeiXinPay() {
        return WeChatApi.getInstance().getApi().getWXAppSupportAPI() >= 570425345;
    }

    @Override
    public void preparePay(String id, Activity activity, PayCallback callBack) {
        if (isSupportWeiXinPay()) {
            Disposable weChatPayDisposable = ApiRequestUtils.payWeixinOrder(id).compose(RxUtils.observableTransformer()).subscribe(response -> {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject wxOrder = jsonObject.getJSONObject("datas");
                    // get throws JSONException when return_code is absent, so a missing field
                    // lands in the catch and still reports error 2.
                    if (wxOrder != null && wxOrder.get("return_code") != null && wxOrder.get("return_code").equals("SUCCESS")) {
                        PayReq request = new PayReq();
                        request.appId = wxOrder.getString("appid");
                        request.partnerId = wxOrder.getString("mch_id");
                        request.prepayId = wxOrder.getString("prepay_id");
                        request.nonceStr = wxOrder.getString("nonce_str");
                        request.timeStamp = wxOrder.getString("timestamp");
                        // The package value is a fixed string, while every other field is copied
                        // verbatim from datas.
                        request.packageValue = "Sign=WXPay";
                        request.sign = wxOrder.getString("paysign");
                        WeChatApi.getInstance().getApi().sendReq(request);
                        if (callBack != null) {
                            callBack.onStart();
                        }
                        // Registered after sendReq and onStart. Result 0 gives onSuccess, -2 gives
                        // error 3, and any other code gives error 5.
                        WXPayEntryActivity.setOnPayResultListener(resultCode -> {
                            if (callBack != null) {
                                if (resultCode == 0) {
                                    callBack.onSuccess();
                                } else if (resultCode == -2) {
                                    callBack.onError(3);
                                } else {
                                    callBack.onError(5);
                                }
                            }
                        });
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
                // Unlike the Alipay path, a failed request reports error 2 here, not 1.
                if (callBack != null) {
                    callBack.onError(2);
                }
            });
            // Only a MainPerActivity is handed the subscription; from any other activity nothing
            // holds it.
            if (activity instanceof MainPerActivity) {
                ((MainPerActivity) activity).addDisposable(weChatPayDisposable);
            }
        } else {
            Toast.makeText(activity, R.string.current_version_no_support_wechat_pay, Toast.LENGTH_LONG).show();
        }
    }
}
