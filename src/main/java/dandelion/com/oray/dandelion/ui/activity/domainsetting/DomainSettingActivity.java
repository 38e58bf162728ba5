/*
 * Screen where the user enters a private server address, which is checked against the server
 * before it is stored under the PRIVATIZATION_API preference. On confirm, checkPersonalAPI either
 * clears the stored address when the field is empty, or normalises the address, shows a loading
 * dialog and hands the address to the presenter. The view contract then dismisses the loading
 * dialog and either saves the address and closes the screen, or shows an error dialog. The address
 * being checked is held in privateAPI between the request and its result.
 */
package dandelion.com.oray.dandelion.ui.activity.domainsetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseView;
import dandelion.com.oray.dandelion.dialog.BaseDialog;
import app.common.dialog.LoadingDialog;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.JsonUtils;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.widget.EditTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainSettingActivity extends BaseView<DomainPresenter, DomainContract.View> implements View.OnClickListener {
    private static final String TAG = "DomainSettingActivity";
    private EditTextView mEtServer;
    private LoadingDialog mLoadingDialog;
    /**
     * Normalised address of the pending check; the result handler saves this field, not anything
     * from the response, so it must be set before the request starts.
     */
    private String privateAPI;
    private BaseDialog mServerErrorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_setting);
        initView();
    }

    private void initView() {
        // Prefills the field with the saved address, or leaves it empty when none is stored.
        String privativationAPI = SpUtils.getString("PRIVATIZATION_API", "", getApplication());
        mEtServer = (EditTextView) findViewById(R.id.et_server_address);
        mEtServer.setText(privativationAPI);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.set);
        ((Button) findViewById(R.id.g_button)).setText(R.string.OK);
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.g_button).setOnClickListener(this);
        //loading dialog
        mLoadingDialog = new LoadingDialog(this, getResources().getString(R.string.loading));
    }

    @Override
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.g_button:
                checkPersonalAPI();
                break;
        }
    }

    @Override
    public DomainPresenter getPresenter() {
        return new DomainPresenter();
    }

    @Override
    public DomainContract.View getContract() {
        return new DomainContract.View() {

            @Override
            public void handleCheckPrivatizationApiResult(String result) {
                // Dismisses the loading dialog without the error dialog, because the status in the
                // body decides what follows.
                handleConnectException(false);
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String status = JsonUtils.parseJsonString(jsonObj, "status");
                    // Only a status of exactly "OK" stores the address and closes the screen; any
                    // other status value shows the address error dialog.
                    if ("OK".equals(status)) {
                        //save private API
                        SpUtils.putString("PRIVATIZATION_API", privateAPI, getApplication());
                        finish();
                    } else {
                        showServerAddressErrorDialog();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only logged; the loading dialog is already gone
                    // and the screen stays open.
                    LogUtils.e(TAG + ">>>handleCheckPrivatizationApiResult: " + e.getMessage());
                }
            }

            @Override
            public void handleCheckPrivatizationApiException(Throwable e) {
                // Request failures dismiss the loading dialog and also show the error dialog.
                handleConnectException(true);
                LogUtils.e(TAG + ">>>checkPersonalAPI: " + e.getMessage());
            }
        };
    }

    private void checkPersonalAPI() {
        String privativationAPI = DataUtils.getEditText(mEtServer);
        // An empty field means reverting to the default: the stored address is cleared only when
        // one exists, and the screen closes without sending any request.
        if (TextUtils.isEmpty(privativationAPI)) { //恢复默认
            if (!TextUtils.isEmpty(SpUtils.getString("PRIVATIZATION_API", "", getApplication()))) {
                SpUtils.putString("PRIVATIZATION_API", "", getApplication());
            }
            finish();
            return;
        }

        if (!privativationAPI.contains("http")) {
            privativationAPI = "https://" + privativationAPI;
        }
        privateAPI = privativationAPI;
        // The loading dialog stays up until one of the view callbacks calls
        // handleConnectException.
        mLoadingDialog.show();
        p.getContract().requestCheckPrivatizationApi(privateAPI);
    }

    private void handleConnectException(boolean isShowErrorDialog) {
        mLoadingDialog.dismiss();
        if (isShowErrorDialog)
            showServerAddressErrorDialog();
    }

    private void showServerAddressErrorDialog() {
        // A new dialog is built on each call and the field points at the latest one, which is the
        // one onDestroy dismisses.
        mServerErrorDialog = new BaseDialog(this, R.layout.dialog_base_positive_msg);
        mServerErrorDialog.setCommonTitle(R.string.visit_fail).setCommonMessage(R.string.input_valid_server_address)
                .setPositiveBtnText(R.string.OK).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        UIUtils.dismissDialog(mServerErrorDialog);
    }
}
