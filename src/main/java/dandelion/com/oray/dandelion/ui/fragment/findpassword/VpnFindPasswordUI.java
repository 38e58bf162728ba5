/*
 * Sends a password-reset notice for a VPN ID the user types. The button checks the ID format
 * locally, then makes one request whose outcome is read entirely in the error callback: an
 * ApiException code picks the message, with 204 treated as success, and any other error reports
 * that the server could not be reached. The single subscription is disposed in onDestroy.
 */
package dandelion.com.oray.dandelion.ui.fragment.findpassword;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.fragmentMvp.FragmentUI;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

import io.reactivex.disposables.Disposable;

public class VpnFindPasswordUI extends FragmentUI {

    private EditText etFindPwd;
    private Disposable findPwdDisposable;
    private View mView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view keeps the typed ID and initView runs
        // only once.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_vpn_find_password, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        etFindPwd = (EditText) mView.findViewById(R.id.et_findpwd);
        Button btnSend = (Button) mView.findViewById(R.id.g_button);
        btnSend.setText(R.string.send_notice);
        // Each tap starts a new request and overwrites findPwdDisposable.
        btnSend.setOnClickListener(v -> requestFindPwdByVpnId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(findPwdDisposable);
    }

    /**
     * 根据VPNID找回密码
     */
    private void requestFindPwdByVpnId() {
        if (!isNetworkConnected()) {
            return;
        }
        String vpnId = etFindPwd.getText().toString();
        // A malformed ID is rejected here, before any network traffic.
        if (!DataUtils.isVpnID(vpnId)) {
            showToast(R.string.input_vpn_id_error);
            return;
        }
        // The success callback is empty; every outcome this code reports, including success, is
        // handled below from the ApiException code.
        findPwdDisposable = ApiRequestUtils.requestFindPwdByVpnId(vpnId)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {

                }, e -> {
                    if (e instanceof ApiException) {
                        switch (((ApiException) e).getCode()) {
                            // Code 204 counts as a sent notice and also logs an analytics event.
                            case 204:
                                showToast(R.string.send_success);
                                DandelionApplication.onEvent(context, "_findpwd_vpn_id");
                                break;
                            // Code 401002 opens the token refresh dialog instead of showing a
                            // toast.
                            case 401002:
                                UIUtils.showRefreshTokenDialog(context);
                                break;
                            case 404008://无效的VPNID
                                showToast(R.string.no_vpnid);
                                break;
                            case 429:
                                showToast(R.string.request_too_much);
                                break;
                            default:
                                showToast(R.string.send_fail);
                                break;
                        }
                    } else {
                        // Any error that is not an ApiException is shown as a failure to reach the
                        // server.
                        showToast(R.string.connect_server_error);
                    }
                });
    }
}
