/*
 * Collects a feedback text and an optional contact string and submits them to the server. The back
 * control closes the screen. The submit button runs requestCommit, which checks the network and a
 * minimum length, then sends the request on the schedulers supplied by SubscribeUtils. The success
 * callback is empty, so every outcome is handled in the error callback: code 204 closes the screen
 * as a success, 401002 opens the token-refresh dialog, other API codes show a retry dialog, and
 * non-API errors show a connection toast. The request's Disposable is kept in a field so onDestroy
 * can dispose it.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.getui.gs.sdk.GsManager;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.dialog.CommonDialog;
import dandelion.com.oray.dandelion.utils.ApiRequestUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.SubscribeUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;

import io.reactivex.disposables.Disposable;

/**
 * <p>功能描述: 我要反馈/我要吐槽</p>
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText edit_feedback;
    private EditText edit_connect_way;
    private Button btn_feedback;

    /**
     * Holds the latest submit request; each submit overwrites it, and onDestroy disposes whatever
     * it holds at that point.
     */
    private Disposable feedBackDisposable;
    /**
     * Created on the first failed submit and reused for later failures.
     */
    private CommonDialog feedbackDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Colours the status bar with the shared MainActivity.bgColor at alpha 0 after the base
        // setup.
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    private void initView() {
        findViewById(R.id.fl_back).setOnClickListener(this);

        edit_feedback = (EditText) findViewById(R.id.edit_feedback);
        edit_connect_way = (EditText) findViewById(R.id.edit_connect_way);
        // The submit button uses the generic g_button id, so onClick must match on R.id.g_button
        // rather than a feedback-specific id.
        btn_feedback = (Button) findViewById(R.id.g_button);
        btn_feedback.setText(R.string.submit);
        btn_feedback.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.want_feedback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                // finish() only schedules the close, so the analytics event still runs after it.
                SensorDataAnalytics.sendSensorEvent("我的", "我要吐槽_返回");
                break;
            case R.id.g_button:
                requestCommit();
                SensorDataAnalytics.sendSensorEvent("我的", "我要吐槽_确定");
                break;
        }
    }

    private void requestCommit() {
        // Returns without sending when isNetworkConnected reports no connection.
        if (!isNetworkConnected()) {
            return;
        }
        final String feedback = edit_feedback.getText().toString();
        // The raw text is not trimmed, so spaces count toward the limit: 14 characters shows the
        // suggestion toast, and 15 characters is sent.
        if (feedback.length() < 15) {
            showToast(R.string.feedback_suggest);
            return;
        }
        // The contact may be empty; it is sent exactly as typed.
        String contact = edit_connect_way.getText().toString();
        // 提交成功时服务端以错误码 204 返回
        feedBackDisposable = ApiRequestUtils.requestFeedBack(feedback, contact)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(emptyBean -> {
                }, throwable -> {
                    if (throwable instanceof ApiException) {
                        int errorCode = ((ApiException) throwable).getCode();
                        // Only this branch counts as success: it shows a toast, records the
                        // _feedback event with both analytics SDKs and closes the screen.
                        if (errorCode == 204) {
                            showToast(R.string.feedback_ok);
                            MobclickAgent.onEvent(FeedbackActivity.this,"_feedback");
                            GsManager.getInstance().onEvent("_feedback");
                            FeedbackActivity.this.finish();
                        } else if (errorCode == 401002) {
                            // An expired login shows the token-refresh dialog; the feedback is not
                            // resent automatically.
                            UIUtils.showRefreshTokenDialog(FeedbackActivity.this);
                        } else {
                            showFeedbackErrorDialog();
                        }
                    } else {
                        // Failures that are not ApiException, such as network-layer errors, only
                        // show a toast and keep the typed text.
                        showToast(R.string.connect_server_error);
                    }
                });
    }

    /**
     * Every call resets the dialog's texts and listener. The dialog is shown only if it is not
     * already visible, so repeated failures do not stack dialogs.
     */
    private void showFeedbackErrorDialog() {
        if (feedbackDialog == null) {
            feedbackDialog = new CommonDialog(this, R.layout.dialog_logout);
        }
        feedbackDialog.setCommonTitleText(R.string.cosy_tip);
        feedbackDialog.setCommonMessageText(R.string.feedback_retry);
        feedbackDialog.setCommonOkText(R.string.resent);
        feedbackDialog.setOnCommonDialogClickListener(new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {
                if (feedbackDialog.isShowing()) {
                    feedbackDialog.dismiss();
                }
            }

            @Override
            public void onOkClick() {
                if (feedbackDialog.isShowing()) {
                    feedbackDialog.dismiss();
                }
                // Re-clicking the submit button goes back through onClick, so a retry repeats the
                // length check, starts a new request and sends another analytics event.
                btn_feedback.performClick();
            }
        });
        if (!feedbackDialog.isShowing()) {
            feedbackDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause calls paired per activity.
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
        // Disposing stops a pending request from calling showToast or finish on a destroyed
        // activity; the field is passed as is, even if no submit happened.
        SubscribeUtils.disposable(feedBackDisposable);
    }

}
