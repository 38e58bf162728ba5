/*
 * Screen for joining another network by its ID, where the server may ask for further proof before
 * admitting the user. joinNetwork checks connectivity and the ID, then requestJionOtherNetwork
 * sends the ID with a credential chosen by answerType. The result handler reads the response code
 * and may reveal the password or question row and switch answerType, so the next submit sends that
 * credential. Error codes arriving through the exception path each pick a dialog or a toast, and
 * every dialog is created once, reused on later calls and dismissed in onDestroy.
 */
package dandelion.com.oray.dandelion.ui.activity.joinnetwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseView;
import dandelion.com.oray.dandelion.dialog.JoinNetworkDialog;
import dandelion.com.oray.dandelion.ui.activity.MainActivity;
import dandelion.com.oray.dandelion.ui.activity.VpnMainActivity;
import dandelion.com.oray.dandelion.utils.DataUtils;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinNetworkActivity extends BaseView<JoinNetworkPresenter, JoinNetworkContract.View> implements View.OnClickListener {
    private static final String TAG = "JoinNetworkActivity";
    private EditText etNetworkId;
    /**
     * The fail, fail-2, fail-3 and wait dialogs all reuse the success layout, with image, title
     * and message replaced each time they are shown.
     */
    private JoinNetworkDialog mJoinNetworkFailDialog;
    private View llNetworkPwd;
    private EditText etNetworkPwd;
    private View llNetworkQuestion;
    private EditText etNetworkAnswer;
    /**
     * Last question sent by the server; it is kept when a later 200002 response carries no
     * question key.
     */
    private String question;
    private TextView tvQuestion;
    /**
     * 0 sends an empty credential, 1 sends the MD5 of the password field, 2 sends the typed
     * answer; it changes only when handlerResponseCode sees code 200001 or 200002.
     */
    private int answerType = 0;  //验证类型
    /**
     * Success dialog, whose button opens the VPN main screen and closes this one.
     */
    private JoinNetworkDialog mJoinNetworkDialog;
    private JoinNetworkDialog mJoinNetworkFail2Dialog;
    private JoinNetworkDialog mJoinNetworkFail3Dialog;
    private JoinNetworkDialog mJoinNetworkWaitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_network);
        initView();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Colours the status bar with the shared background colour from MainActivity.
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    private void initView() {
        etNetworkId = (EditText) findViewById(R.id.et_network_id);
        findViewById(R.id.fl_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.join_network);
        Button gButton = (Button) findViewById(R.id.g_button);
        gButton.setText(R.string.join_network);
        gButton.setOnClickListener(this);
        //答案
        llNetworkPwd = findViewById(R.id.ll_network_password);
        etNetworkPwd = (EditText) findViewById(R.id.et_network_password);
        //问题回显
        llNetworkQuestion = findViewById(R.id.ll_network_question);
        etNetworkAnswer = (EditText) findViewById(R.id.et_network_answer);
        tvQuestion = (TextView) findViewById(R.id.tv_network_question);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.g_button:
                joinNetwork();
                break;
        }
    }


    private void joinNetwork() {
        // Without a connection the click goes no further here.
        if (!isNetworkConnected())
            return;
        if (DataUtils.isEmpty(etNetworkId)) {
            showToast(R.string.network_empty_error);
            return;
        }
        requestJionOtherNetwork();
        // The analytics event is sent after the request call even when requestJionOtherNetwork
        // returned early because the credential was empty.
        SensorDataAnalytics.sendSensorEvent("\u6211\u7684", "\u52a0\u5165\u7f51\u7edc_\u63d0\u4ea4");
    }

    //加入其他设备网络
    private void requestJionOtherNetwork() {
        String networkId = etNetworkId.getText().toString();
        // Stays empty for answerType 0, so the first attempt carries no credential.
        String answerPassword = "";
        if (answerType == 1) {
            if (DataUtils.isEmpty(etNetworkPwd)) {
                showToast(R.string.input_network_password);
                return;
            }
            // The password is hashed before sending, while the answer in the next branch is sent
            // as typed.
            answerPassword = MD5.getMd5(etNetworkPwd.getText().toString());
        } else if (answerType == 2) {
            answerPassword = etNetworkAnswer.getText().toString();
            if (DataUtils.isEmpty(etNetworkAnswer)) {
                showToast(R.string.input_network_answer);
                return;
            }
        }
        // The presenter only logs a failure to start the request, so no dialog or toast follows in
        // that case.
        p.getContract().requestJoinNetwork(networkId, answerPassword);
    }

    @Override
    public JoinNetworkPresenter getPresenter() {
        return new JoinNetworkPresenter();
    }

    @Override
    public JoinNetworkContract.View getContract() {
        return new JoinNetworkContract.View() {

            @Override
            public void handleJoinNetworkResult(String result) {
                LogUtils.i(TAG, "requestJionOtherNetwork: " + result);
                try {
                    // A body that is not JSON or lacks an integer code ends in the catch below and
                    // is only logged, leaving the screen unchanged.
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    handlerResponseCode(code, jsonObject);
                } catch (JSONException e) {
                    LogUtils.e(TAG, "handleJoinNetworkResult: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void handleJoinNetworkException(ApiException e) {
                // Server codes carried by ApiException; each listed code maps to a fixed dialog or
                // toast, and any other code falls to the generic join failure toast.
                int code = e.getCode();
                switch (code) {
                    // Both codes show the member-full message in the third failure dialog.
                    case 400035:
                    case 400038:
                        showJoinNetWorkFail3Dialog(getString(R.string.network_member_full_error));
                        break;
                    // A 204 arriving through this error path is still handled as a successful
                    // join.
                    case 204://加入网络成功
                        showJoinNetWorkSuccessDialog();
                        break;
                    case 404001: //加入网络不存在
                        showJoinNetWorkFailDialog(getString(R.string.join_network_not_exist_error));
                        break;
                    case 400051://问题回答错误
                        showToast(R.string.question_answer_error);
                        break;
                    case 400052://网络密码错误
                        showToast(R.string.network_password_error);
                        break;
                    case 400033://已经加入该网络
                        showToast(R.string.join_network_alreay);
                        break;
                    case 401002:
                        UIUtils.showRefreshTokenDialog(JoinNetworkActivity.this);
                        break;
                    default:
                        showToast(R.string.join_network_fail);
                        break;
                }
            }
        };
    }


    /**
     * Handles codes from a parsed body; for example code 200001 sets answerType to 1 and shows the
     * password row, so pressing the button again hashes and sends the typed password. getString
     * can throw JSONException, which handleJoinNetworkResult catches.
     */
    private void handlerResponseCode(int code, JSONObject jsonResult) throws JSONException {
        switch (code) {
            case 200001://需要密码验证
                answerType = 1;
                etNetworkId.setBackground(getResources().getDrawable(R.drawable.shape_normal_view_top));
                llNetworkPwd.setVisibility(View.VISIBLE);
                break;

            case 200002://需要问题回显验证
                answerType = 2;
                llNetworkQuestion.setVisibility(View.VISIBLE);

                if (jsonResult.has("question")) question = jsonResult.getString("question");
                // Appends a question mark, so a question "Favourite colour" is shown as "Favourite
                // colour?".
                tvQuestion.setText(String.format("%s?", question));
                break;
            case 200003://需要审核
                showWaitCheckDialog();
                break;
            case 200004:
                showJoinNetWorkFail2Dialog(getString(R.string.join_network_fail_message_2));
                break;
            default://加入网络失败
                showToast(R.string.join_network_fail);
                break;
        }
    }

    /**
     * The dialog is created once and its click listener is reset on every call; the isShowing
     * guard keeps a second result from calling show on an open dialog.
     */
    private void showJoinNetWorkSuccessDialog() {
        if (mJoinNetworkDialog == null)
            mJoinNetworkDialog = new JoinNetworkDialog(context,
                    R.layout.dialog_join_network_success);
        mJoinNetworkDialog.setOnJoinNetworkDialogClickListener(() -> {
            // Starting the VPN screen also finishes this one, so going back does not return here.
            startActivity(new Intent(this, VpnMainActivity.class));
            finish();
        });
        if (!mJoinNetworkDialog.isShowing())
            mJoinNetworkDialog.show();
    }

    private void showJoinNetWorkFailDialog(String message) {
        if (mJoinNetworkFailDialog == null)
            mJoinNetworkFailDialog = new JoinNetworkDialog(context, R.layout.dialog_join_network_success);
        // Content is set on every call because the same layout serves both success and failure.
        mJoinNetworkFailDialog.setJoinNetworkImage(R.drawable.failure);
        mJoinNetworkFailDialog.setJoinNetworkTitle(R.string.join_network_fail);
        mJoinNetworkFailDialog.setJoinNetworkMessage(message);
        // The button handler is empty, so pressing it runs no extra action from this screen.
        mJoinNetworkFailDialog.setOnJoinNetworkDialogClickListener(() -> {

        });
        if (!mJoinNetworkFailDialog.isShowing()) {
            mJoinNetworkFailDialog.show();
        }
    }

    /**
     * Same steps as showJoinNetWorkFailDialog on its own instance, used for code 200004 from a
     * parsed body.
     */
    private void showJoinNetWorkFail2Dialog(String message) {
        if (mJoinNetworkFail2Dialog == null)
            mJoinNetworkFail2Dialog = new JoinNetworkDialog(context, R.layout.dialog_join_network_success);
        mJoinNetworkFail2Dialog.setJoinNetworkImage(R.drawable.failure);
        mJoinNetworkFail2Dialog.setJoinNetworkTitle(R.string.join_network_fail);
        mJoinNetworkFail2Dialog.setJoinNetworkMessage(message);
        mJoinNetworkFail2Dialog.setOnJoinNetworkDialogClickListener(() -> {

        });
        if (!mJoinNetworkFail2Dialog.isShowing()) {
            mJoinNetworkFail2Dialog.show();
        }
    }

    /**
     * Same steps again on a third instance, used for error codes 400035 and 400038.
     */
    private void showJoinNetWorkFail3Dialog(String message) {
        if (mJoinNetworkFail3Dialog == null)
            mJoinNetworkFail3Dialog = new JoinNetworkDialog(context, R.layout.dialog_join_network_success);
        mJoinNetworkFail3Dialog.setJoinNetworkImage(R.drawable.failure);
        mJoinNetworkFail3Dialog.setJoinNetworkTitle(R.string.join_network_fail);
        mJoinNetworkFail3Dialog.setJoinNetworkMessage(message);
        mJoinNetworkFail3Dialog.setOnJoinNetworkDialogClickListener(() -> {

        });
        if (!mJoinNetworkFail3Dialog.isShowing()) {
            mJoinNetworkFail3Dialog.show();
        }
    }


    /**
     * Used for code 200003; unlike the failure dialogs, its message comes from a fixed resource
     * rather than a passed string.
     */
    private void showWaitCheckDialog() {
        if (mJoinNetworkWaitDialog == null)
            mJoinNetworkWaitDialog = new JoinNetworkDialog(context, R.layout.dialog_join_network_success);
        mJoinNetworkWaitDialog.setJoinNetworkImage(R.drawable.wait);
        mJoinNetworkWaitDialog.setJoinNetworkTitle(R.string.wait_check);
        mJoinNetworkWaitDialog.setJoinNetworkMessage(R.string.wait_check_message);
        mJoinNetworkWaitDialog.setOnJoinNetworkDialogClickListener(() -> {

        });
        if (!mJoinNetworkWaitDialog.isShowing()) {
            mJoinNetworkWaitDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired: resumed here and paused in onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses all five dialogs; any that were never shown are still null when passed here.
        UIUtils.dismissDialog(mJoinNetworkDialog, mJoinNetworkFailDialog, mJoinNetworkFail2Dialog, mJoinNetworkFail3Dialog,
                mJoinNetworkWaitDialog);
    }

}
