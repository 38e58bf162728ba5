/*
 * Same password-notice flow as the account variant, driven by one button taken from the layout and
 * relabeled. A click checks the network, validates the VPN ID and sends the request, and results
 * arrive through handleSendError. Unlike the account variant, a 204 reply shows success and
 * records the event but stays on this screen.
 */
package dandelion.com.oray.dandelion.ui.fragment.find_password;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;

import io.reactivex.disposables.Disposable;

import app.util.RxUtils;

import app.dialog.DialogHelper;

import app.common2.AnalyticsUtils;
import app.common2.InputValidator;
import app.common2.ApiRequestUtils;

public class VpnFindPasswordUI extends BasePerFragment {

    public EditText vpnIdInput;
    public Disposable requestDisposable;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        vpnIdInput = mView.findViewById(R.id.et_findpwd);
        // The layout's g_button gets the send-notice label and the click handler here, so any text
        // set in the layout is replaced.
        Button commitBtn = mView.findViewById(R.id.g_button);
        commitBtn.setText(R.string.send_notice);
        commitBtn.setOnClickListener(this::onSendClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.disposeAll(requestDisposable);
    }

    public final void sendFindPasswordRequest() {
        // With no network it returns before reading the input, sending nothing.
        if (!isNetworkConnected()) {
            return;
        }
        String vpnId = vpnIdInput.getText().toString();
        if (!InputValidator.isValidVpnId(vpnId)) {
            showToast(R.string.input_vpn_id_error);
            return;
        }

        // Each click replaces requestDisposable, so onDestroy disposes only the latest request.
        requestDisposable = ApiRequestUtils.notifyVpnId(vpnId)
                .compose(RxUtils.observableTransformer())
                .subscribe(VpnFindPasswordUI::onRequestSuccess, this::handleSendError);
    }

    /**
     * Success arrives here as an ApiException with code 204, since the success callback does
     * nothing; e.g. 404008 means the VPN ID does not exist and 429 means too many requests. A
     * throwable that is not an ApiException shows the connect-server error.
     */
    private void handleSendError(Throwable throwable) throws Exception {
        if (throwable instanceof ApiException) {
            int code = ((ApiException) throwable).getCode();
            //成功
            if (code == 204) {
                showToast(R.string.send_success);
                AnalyticsUtils.trackEvent(mActivity, "_findpwd_vpn_id");
            } else if (code == 404008) {//vpn账号不存在
                showToast(R.string.no_vpnid);
            } else if (code == 429) {//请求次数过多
                showToast(R.string.request_too_much);
            } else if (code == 401002) {
                DialogHelper.showAuthExpiredDialog(mActivity);
            } else {
                showToast(R.string.send_fail);
            }
        } else {
            showToast(R.string.connect_server_error);
        }
    }

    public static void onRequestSuccess(String data) throws Exception {
    }

    /**
     * Sends the request before reporting the click to the analytics helper.
     */
    @SensorsDataInstrumented
    private void onSendClick(View v) {
        sendFindPasswordRequest();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean isSetStatusBarColor() {
        return false;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_vpn_find_password;
    }
}
