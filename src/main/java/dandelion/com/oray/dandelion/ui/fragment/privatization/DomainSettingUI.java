/*
 * Lets the user set the private server address and checks it before it is stored. initView fills
 * the input with the saved PRIVATIZATION_API value; on confirm, submitServerAddress either clears
 * the saved values for an empty input or normalizes the address, shows a loading dialog and asks
 * the presenter to check it. The callbacks from getContract close that dialog, then save the
 * address and go back when the response status is OK, and otherwise show an invalid address
 * dialog. serverUrl carries the checked address from the submit step to the success callback.
 */
package dandelion.com.oray.dandelion.ui.fragment.privatization;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brivatia.common.utils.LogUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.databinding.FragmentServerSettingBinding;

import app.common.dialog.LoadingDialog;

import app.dialog.DialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import app.common2.JsonUtils;
import app.common2.UiUtils;
import app.common2.InputValidator;

import app.domain.DomainResultCallback;
import app.domain.DomainSettingPresenter;

import app.util.SpUtils;

/**
 * <p>私有化服务器地址设置</p>
 */
public class DomainSettingUI extends BaseUIView<DomainSettingPresenter, DomainResultCallback> {
    public static final String TAG = "DomainSettingUI";
    /**
     * Created at the end of initView; handleCheckResult dismisses it, so initView must run before
     * any check result arrives.
     */
    public LoadingDialog loadingDialog2;
    public FragmentServerSettingBinding binding;
    /**
     * Holds only the most recently shown dialog, which is the one onDestroy can dismiss.
     */
    public DialogBuilder messageDialog;
    /**
     * Normalized address of the pending check; written to storage only when the server answers OK.
     */
    public String serverUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_server_setting;
    }

    @Override
    public void initListener() {
        // Uses binding, so it must run after the bind in initView, which is why initView calls it
        // only after binding.
        binding.header.flBack.setOnClickListener(v -> onBackClick(v));
        binding.gButton.setOnClickListener(v -> onConfirmClick(v));
    }

    @Override
    public void initView(View view) {
        // Binds to the view that is already inflated rather than inflating a new one.
        binding = FragmentServerSettingBinding.bind(mView);
        // The empty default leaves the field blank when no private address was saved.
        String storageApi = SpUtils.getStringWithContext("PRIVATIZATION_API", "", mActivity);
        binding.etServerAddress.setText(storageApi);
        binding.header.tvTitle.setText(R.string.setting);
        binding.gButton.setText(R.string.OK);
        initListener();
        loadingDialog2 = new LoadingDialog(mActivity, getResources().getString(R.string.loading));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving the fragment.
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    @Override
    public void setStatusBar() {
        applyDefaultStyle();
    }

    @Override
    public DomainSettingPresenter createPresenter() {
        return new DomainSettingPresenter();
    }

    @Override
    public DomainResultCallback getContract() {
        return new DomainResultCallback() {

            @Override
            public void onError(Throwable e) {
                // An error closes the loading dialog and shows the invalid address dialog, then
                // logs the message.
                handleCheckResult(true);
                LogUtils.e(TAG + ">>>checkPersonalAPI: " + e.getMessage());
            }

            @Override
            public void onSuccess(String result) {
                // Passing false only closes the loading dialog; the response status decides what
                // follows.
                handleCheckResult(false);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = JsonUtils.getStringOrEmpty(jsonObject, "status");
                    // Only an exact, case-sensitive OK status saves the address; any other value
                    // shows the invalid address dialog.
                    if ("OK".equals(status)) {
                        SpUtils.putStringWithContext("PRIVATIZATION_API", serverUrl, mActivity);
                        navigationBack();
                    } else {
                        // 响应码不是ok就弹出dialog
                        showInvalidAddressDialog();
                    }
                } catch (JSONException e) {
                    // For an unparseable response the loading dialog is already closed, so the
                    // page stays as it is and only a log line is written.
                    LogUtils.e(TAG + ">>>handleCheckPrivatizationApiResult: " + e.getMessage());
                }
            }
        };
    }

    @SensorsDataInstrumented
    private void onBackClick(View click) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(click);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View click) {
        submitServerAddress();
        SensorsDataAutoTrackHelper.trackViewOnClick(click);
    }

    public final void handleCheckResult(boolean isError) {
        // Dismissed on both outcomes; only the error path shows the dialog here, because onSuccess
        // decides on its own.
        loadingDialog2.dismiss();
        if (isError) {
            showInvalidAddressDialog();
        }
    }

    /**
     * 弹出无效地址提示dialog
     */
    public final void showInvalidAddressDialog() {
        // Each call builds a new dialog and replaces the stored reference.
        messageDialog = new DialogBuilder(mActivity, R.layout.dialog_base_positive_msg);
        messageDialog.setTitle(R.string.visit_fail)
                .setMessage(R.string.input_valid_server_address).setPositiveButton(R.string.OK)
                .show();
    }

    /**
     * 保存服务器地址
     */
    public final void submitServerAddress() {
        String serverAddress = InputValidator.getText(binding.etServerAddress);
        // Empty input means dropping the private server: both stored API values are cleared, but
        // only if a private address was saved before, and then the page closes without any check.
        if (TextUtils.isEmpty(serverAddress)) {
            String lastValue = SpUtils.getStringWithContext("PRIVATIZATION_API", "", mActivity);
            if (!TextUtils.isEmpty(lastValue)) {
                SpUtils.putStringWithContext("PRIVATIZATION_API", "", mActivity);
                SpUtils.putStringWithContext("BASE_API", "", mActivity);
            }
            navigationBack();
            return;
        }
        serverUrl = serverAddress;
        if (!serverUrl.contains("http")) {
            serverUrl = "https://" + serverUrl;
        }
        // Shown before the check starts; handleCheckResult closes it when either callback arrives.
        loadingDialog2.show();
        presenter.createCallback().checkDomain(serverUrl);
    }
}
