/*
 * Screen that asks the server to send a password notice for a VPN ID the user types in, with a
 * second button that opens a web page for the other recovery route. A click validates the ID,
 * sends the request and keeps its subscription for disposal in onDestroy. Results come back
 * through handleSendError: the success callback does nothing, and a 204 code delivered as an
 * ApiException counts as success.
 */
package dandelion.com.oray.dandelion.ui.fragment.find_password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;

import io.reactivex.disposables.Disposable;

import app.util.RxUtils;

import app.dialog.DialogHelper;

import app.common2.AnalyticsUtils;
import app.common2.InputValidator;
import app.common2.ApiRequestUtils;
import app.common2.WebViewUtils;

public class AccountFindPasswordUI extends BasePerFragment {

    public EditText uidInput;
    public TextView sendUidButton;
    public TextView findPasswordButton;
    public Disposable requestDisposable;


    /**
     * Stores the given value under the action key of the arguments, though nothing in this class
     * reads it.
     */
    public static AccountFindPasswordUI newInstance(String from) {
        AccountFindPasswordUI fragment = new AccountFindPasswordUI();
        Bundle bundle = new Bundle();
        bundle.putString("action", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Maps the ApiException code to a toast; e.g. 429 shows the too-many-requests text and 401002
     * opens the auth-expired dialog. Only 204 records the analytics event and leaves the screen.
     * Any other throwable shows the connect-server error.
     */
    private void handleSendError(Throwable throwable) throws Exception {
        if (throwable instanceof ApiException) {
            int code = ((ApiException) throwable).getCode();
            //成功
            if (code == 204) {
                showToast(R.string.send_success);
                AnalyticsUtils.trackEvent(mActivity, "_findpwd_vpn_id");
                navigationBack();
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


    @Override
    public boolean isSetStatusBarColor() {
        return false;
    }


    @Override
    public int onBindLayout() {
        return R.layout.fragment_account_find_password;
    }

    /**
     * If the base class hands back a view still attached to an old parent, it is detached first,
     * since Android refuses to add a view that already has a parent.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void initView(View view) {
        // Uses mView rather than the view argument, and calls initListener here because the
        // buttons must be found before listeners can be set.
        uidInput = mView.findViewById(R.id.et_uid_account);
        sendUidButton = mView.findViewById(R.id.tv_send_uid);
        findPasswordButton = mView.findViewById(R.id.tv_find_oray_pwd);
        initListener();
    }

    @Override
    public void initListener() {
        sendUidButton.setOnClickListener(v -> {
            sendUidRequest();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findPasswordButton.setOnClickListener(v -> {
            // Passes a key, not a URL, to WebViewUtils along with the fragment's view.
            WebViewUtils.redirectUrlInside("WEBVIEW_FORGET_URL_KEY", mView);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes only the last request, because each click replaces requestDisposable.
        RxUtils.disposeAll(requestDisposable);
    }

    public final void sendUidRequest() {
        String uidAccount = uidInput.getText().toString();
        // An invalid ID stops here with a toast, and no request is sent.
        if (!InputValidator.isValidVpnId(uidAccount)) {
            showToast(R.string.mine_module_input_vpn_id_error);
            return;
        }

        requestDisposable = ApiRequestUtils.notifyVpnId(uidAccount)
                .compose(RxUtils.observableTransformer())
                .subscribe(AccountFindPasswordUI::onRequestSuccess, this::handleSendError);
    }

    /**
     * Left empty, because both success and failure codes are handled in handleSendError.
     */
    public static void onRequestSuccess(String data) throws Exception {
    }
}
