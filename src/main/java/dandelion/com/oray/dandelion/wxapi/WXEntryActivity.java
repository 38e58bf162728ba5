/*
 * Receives WeChat SDK callbacks delivered to this activity. onCreate hands the launching intent to
 * the shared WeChatApi instance, which then calls onReq or onResp. A successful SendAuth response
 * passes its auth code to the LoginPageView stored statically through setAuthListener, so that
 * listener must be set before the WeChat login starts. Every response branch and onReq finish the
 * activity.
 */
package dandelion.com.oray.dandelion.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import dandelion.com.oray.dandelion.R;

import app.common.WeChatApi;

import login.LoginPageView;

/**
 * description ： 微信绑定回调
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String TAG = "WXEntryActivity";
    public static LoginPageView authListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Exceptions thrown by the SDK while dispatching the intent are caught and only
            // printed.
            if (getIntent() != null) {
                // 在界面里面处理第三方关联操作。
                WeChatApi.getInstance().getApi().handleIntent(getIntent(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.i(TAG, "errMsg: " + baseResp.errStr
                + " errCode: " + baseResp.errCode);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            // Denied and cancelled responses share one branch and never reach the listener. The
            // toast is shown only when the response type equals 2.
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                if (2 == baseResp.getType()) {
                    ToastUtils.showToastMessage(getBaseContext(), R.string.share_fail);
                }
                finish();
                break;
            }
            case BaseResp.ErrCode.ERR_OK:
                // The type check guards the cast, because only a SendAuth response carries a code.
                // Other successful types just finish.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String authCode = resp.code;
                    // With no listener registered, the auth code is dropped.
                    if (authListener != null) {
                        authListener.onAuthCode(authCode);
                    }
                }
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * The listener is kept in a static field, so it outlives any single activity instance until it
     * is replaced.
     */
    public static void setAuthListener(LoginPageView authListener) {
        WXEntryActivity.authListener = authListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent goes only to the Sensors Data push tracker and is not handed to the
        // WeChat API here, unlike in the pay activity.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
