/*
 * Drives a screen where the user enters a network ID and asks to join that network, possibly after
 * a follow-up password or question answer. A confirm tap runs submitJoin, which checks
 * connectivity and the ID. Then requestJoinNetwork sends the ID and an extra value, chosen by the
 * shared state field, to the presenter. The reply returns through the contract. A parsed success
 * body goes to handleJoinResult, which may lock the ID field and reveal the password or question
 * row for the next submit. An ApiException is mapped by its code to a toast or to one of the
 * reusable dialogs, which onDestroy dismisses.
 */
package dandelion.com.oray.dandelion.ui.fragment.join_network;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;

import app.common2.EventTracker;
import app.common2.InputValidator;
import app.common2.UiUtils;

import mvp.JoinNetworkViewContract;
import mvp.PreferenceStore;

import app.dialog.DialogHelper;
import app.dialog.JoinNetworkDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view pairs with a PreferenceStore presenter from createPresenter and exposes a
 * JoinNetworkViewContract so the presenter can report results back.
 */
public class JoinNetworkUI extends BaseUIView<PreferenceStore, JoinNetworkViewContract> {
    public static final String TAG = "JoinNetworkUI";

    // 0: no extra input, 1: password required, 2: question answer required
    public int state = 0;
    /**
     * Holds the question text from the server for state 2. It keeps its last value if a later
     * reply omits the field.
     */
    public String question;

    public EditText networkIdEdit;
    public View passwordLayout;
    public EditText passwordEdit;

    public View questionLayout;
    public EditText answerEdit;
    public TextView questionText;

    /**
     * Each dialog is created on first use and then reused, so repeated results don't stack new
     * windows; onDestroy dismisses all five together.
     */
    public JoinNetworkDialog successDialog;
    public JoinNetworkDialog notExistDialog;
    public JoinNetworkDialog joinFailDialog;
    public JoinNetworkDialog memberFullDialog;
    public JoinNetworkDialog waitDialog;

    @Override
    public JoinNetworkViewContract getContract() {
        // Builds a new contract object on each call. Its callbacks close over this view and work
        // on its fields and dialogs.
        return new JoinNetworkViewContract() {
            @Override
            public void onJoinNetworkResult(String jsonString) {
                LogUtils.i(TAG, "requestJionOtherNetwork: " + jsonString);
                try {
                    // Only "code" is required here. If it is missing or the string is not JSON,
                    // the exception is logged, the screen stays unchanged and no toast is shown.
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int code = jsonObject.getInt("code");
                    handleJoinResult(code, jsonObject);
                } catch (JSONException e) {
                    LogUtils.e(TAG, "handleJoinNetworkResult: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onJoinNetworkError(ApiException e) {
                // Matches error codes exactly, and any code not listed falls to the generic
                // failure toast. Code 204 arrives here but is treated as a successful join, and
                // codes 400035 and 400038 share the member-full dialog.
                switch (e.getCode()) {
                    case 400033:
                        showToast(R.string.join_network_alreay);
                        break;
                    case 400051:
                        showToast(R.string.question_answer_error);
                        break;
                    case 400052:
                        showToast(R.string.network_password_error);
                        break;
                    case 400035:
                    case 400038:
                        showMemberFullDialog(getString(R.string.network_member_full_error));
                        break;
                    case 204:
                        showJoinSuccessDialog();
                        break;
                    case 404001:
                        showNotExistDialog(getString(R.string.join_network_not_exist_error));
                        break;
                    case 401002:
                        DialogHelper.showAuthExpiredDialog(activity);
                        break;
                    default:
                        showToast(R.string.join_network_fail);
                        break;
                }
            }
        };
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_join_network;
    }

    @Override
    public PreferenceStore createPresenter() {
        return new PreferenceStore();
    }

    @Override
    public void initView(View view) {
        // Reads every widget from mView rather than the view parameter, so the base class must
        // already have set mView before this runs.
        networkIdEdit = mView.findViewById(R.id.et_network_id);

        TextView titleText = mView.findViewById(R.id.tv_title);
        titleText.setText(R.string.join_network);

        Button confirmButton = mView.findViewById(R.id.g_button);
        confirmButton.setText(R.string.join_network);

        passwordLayout = mView.findViewById(R.id.ll_network_password);
        passwordEdit = mView.findViewById(R.id.et_network_password);

        questionLayout = mView.findViewById(R.id.ll_network_question);
        answerEdit = mView.findViewById(R.id.et_network_answer);


        questionText = mView.findViewById(R.id.tv_network_question);

        confirmButton.setOnClickListener(this::onConfirmClick);
        mView.findViewById(R.id.fl_back).setOnClickListener(this::onBackClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any of these fields may still be null if that dialog was never shown; the shared helper
        // receives them all in one call regardless.
        UiUtils.dismissDialogs(successDialog, notExistDialog, joinFailDialog, memberFullDialog, waitDialog);
    }

    /**
     * Each click handler does its own work first and then reports the click to the analytics
     * helper.
     */
    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        submitJoin();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * 处理加入异地网络返回的结果
     */
    public final void handleJoinResult(int code, JSONObject jsonObject)
            throws JSONException {
        // Codes 200001 and 200002 don't finish the join. They switch state so the next submit
        // sends a password or an answer, and they disable the ID field so the follow-up goes with
        // the same ID. Example: a first submit in state 0 returns 200001, which sets state 1 and
        // shows the password row; the second submit then hashes the password and sends it with the
        // ID.
        switch (code) {
            case 200001:
                networkIdEdit.setEnabled(false);
                state = 1;
                networkIdEdit.setBackground(UiUtils.getDrawableCompat(activity,
                        R.drawable.shape_normal_view_top));
                passwordLayout.setVisibility(View.VISIBLE);
                break;
            case 200002:
                networkIdEdit.setEnabled(false);
                state = 2;
                questionLayout.setVisibility(View.VISIBLE);
                if (jsonObject.has("question"))
                    question = jsonObject.getString("question");
                // The question mark is appended here, so the server text is shown with one "?"
                // added.
                questionText.setText(String.format("%s?", question));
                break;
            case 200003:
                showWaitCheckDialog();
                break;
            case 200004:
                showJoinFailDialog(getString(R.string.join_network_fail_message_2));
                break;
            default:
                showToast(R.string.join_network_fail);
                break;
        }
    }

    public final void submitJoin() {
        // When offline this returns without a toast of its own.
        if (!isNetworkConnected()) return;
        if (InputValidator.isEmpty(networkIdEdit)) {
            showToast(R.string.network_empty_error);
            return;
        }

        requestJoinNetwork();
        // The event is recorded once the ID check passes, even if requestJoinNetwork then stops
        // for a missing password or answer.
        EventTracker.trackEvent("我的","加入网络_提交");
    }

    /**
     * 加入异地网络操作
     */
    public final void requestJoinNetwork() {
        // The ID is sent exactly as typed, with no trimming.
        String networkId = networkIdEdit.getText().toString();
        String extra = "";
        // State picks the extra value: the MD5 hash of the password in state 1, or the plain
        // answer text in state 2. In state 0 neither input is read.
        if (state == 1) {
            if (InputValidator.isEmpty(passwordEdit)) {
                showToast(R.string.input_network_password);
                return;
            }
            String password = passwordEdit.getText().toString();
            extra = MD5.getMd5(password);
        } else if (state == 2) {
            extra = answerEdit.getText().toString();
            if (InputValidator.isEmpty(answerEdit)) {
                showToast(R.string.input_network_answer);
                return;
            }
        }
        // Reached only when the required password or answer is present; the outcome comes back
        // later through the contract callbacks.
        presenter.getPresenterContract().joinNetwork(networkId, extra);
    }

    /**
     * The fail, member-full and not-exist dialogs share one layout and the failure image, and
     * differ only in message and click handler. Content is set again on every call so a reused
     * dialog shows the latest message, and show is skipped if the dialog is already visible.
     */
    public final void showJoinFailDialog(String message) {
        if (joinFailDialog == null) {
            joinFailDialog = new JoinNetworkDialog(activity, R.layout.dialog_join_network_success);
        }
        joinFailDialog.setImage(R.drawable.failure);
        joinFailDialog.setTitleText(R.string.join_network_fail);
        joinFailDialog.setMessage(message);
        joinFailDialog.setOnJoinNetworkDialogClickListener(this::onJoinFailClick);
        if (!joinFailDialog.isShowing()) {
            joinFailDialog.show();
        }
    }

    public final void showMemberFullDialog(String message) {
        if (memberFullDialog == null) {
            memberFullDialog = new JoinNetworkDialog(activity, R.layout.dialog_join_network_success);
        }
        memberFullDialog.setImage(R.drawable.failure);
        memberFullDialog.setTitleText(R.string.join_network_fail);
        memberFullDialog.setMessage(message);
        memberFullDialog.setOnJoinNetworkDialogClickListener(this::onMemberFullClick);
        if (!memberFullDialog.isShowing()) {
            memberFullDialog.show();
        }
    }

    public final void showNotExistDialog(String message) {
        if (notExistDialog == null) {
            notExistDialog = new JoinNetworkDialog(activity, R.layout.dialog_join_network_success);
        }
        notExistDialog.setImage(R.drawable.failure);
        notExistDialog.setTitleText(R.string.join_network_fail);
        notExistDialog.setMessage(message);
        notExistDialog.setOnJoinNetworkDialogClickListener(this::onNotExistClick);
        if (!notExistDialog.isShowing()) {
            notExistDialog.show();
        }
    }

    /**
     * 加入成功弹出框
     */
    public final void showJoinSuccessDialog() {
        // Unlike the other dialogs, this one keeps the layout's own image and texts and only sets
        // its listener, which leaves the screen through navigationBack.
        if (successDialog == null) {
            successDialog = new JoinNetworkDialog(activity, R.layout.dialog_join_network_success);
        }
        successDialog.setOnJoinNetworkDialogClickListener(this::navigationBack);
        if (!successDialog.isShowing()) {
            successDialog.show();
        }
    }

    /**
     * Called for reply code 200003. It uses the wait image, title and message in place of the
     * failure ones.
     */
    public final void showWaitCheckDialog() {
        if (waitDialog == null) {
            waitDialog = new JoinNetworkDialog(activity, R.layout.dialog_join_network_success);
        }
        waitDialog.setImage(R.drawable.wait);
        waitDialog.setTitleText(R.string.wait_check);
        waitDialog.setMessage(R.string.wait_check_message);
        waitDialog.setOnJoinNetworkDialogClickListener(this::onWaitCheckClick);
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    private void onJoinFailClick() {
    }

    private void onNotExistClick() {
    }

    private void onMemberFullClick() {
    }

    private void onWaitCheckClick() {
    }


}
