/*
 * Receives WeChat payment results. The launching intent, and any intent delivered later through
 * onNewIntent, is passed to the shared WeChatApi, which calls onResp. onResp forwards the raw
 * errCode to the statically registered PayResultListener and finishes the activity, so the
 * listener must be set before payment starts.
 */
package dandelion.com.oray.dandelion.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.common.WeChatApi;

/**
 * Description:微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    public static PayResultListener payResultListener;
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WeChatApi.getInstance().getApi();
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        PushAutoTrackHelper.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the new intent rather
        // than the launching one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests are ignored and, unlike responses, do not finish the activity.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (payResultListener != null) {
            // Only errCode is forwarded; the error text and response type are not passed on.
            payResultListener.onPayResult(baseResp.errCode);
        }
        finish();
    }

    /**
     * 设置支付结果监听
     *
     * @param payResultListener 回调
     */
    public static void setOnPayResultListener(PayResultListener payResultListener) {
        WXPayEntryActivity.payResultListener = payResultListener;
    }

    /**
     * 支付结果回调
     */
    public interface PayResultListener {
        void onPayResult(int errCode);
    }
}
