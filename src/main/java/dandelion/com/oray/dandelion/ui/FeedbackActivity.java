/*
 * Collects feedback text and optional contact details and sends them in one signed GET request.
 * The submit button runs requestCommit, which checks the network and a minimum length. It then
 * builds the query with a random string r and a key made from r, and adds the request to the
 * shared requestQueue. The XML reply is parsed into resultInfo. Code 0 shows a success toast, logs
 * analytics events and closes the screen; any other code opens a dialog whose OK button submits
 * again by clicking the submit button.
 */
package dandelion.com.oray.dandelion.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.getui.gs.sdk.GsManager;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.dialog.CommonDialog;
import dandelion.com.oray.dandelion.helper.StringRequestHelper;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.utils.Xml2Map;

import java.util.HashMap;

/**
 * 功能：反馈界面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_feedback, edit_connect_way;
    private Button btn_feedback; // 提交按钮
    /**
     * Replaced on every response; only its code entry is read here.
     */
    private HashMap<String, String> resultInfo; // 分析返回结果的集合
    private CommonDialog feedbackDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_feedback);
        initView();
        setListener();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        FrameLayout fl_back = (FrameLayout) findViewById(R.id.fl_back);
        fl_back.setOnClickListener(this);

        edit_feedback = (EditText) findViewById(R.id.edit_feedback);
        edit_connect_way = (EditText) findViewById(R.id.edit_connect_way);
        btn_feedback = (Button) findViewById(R.id.g_button);
        btn_feedback.setText(R.string.submit);
        btn_feedback.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.want_feedback);
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        edit_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.g_button:
                requestCommit();
                break;
            default:
                break;
        }
    }

    /**
     * 构建网络请求，提交反馈意见
     */
    private void requestCommit() {
        // Without a network connection nothing is sent, and this method shows no message of its
        // own.
        if (isNetworkConnected()) {
            String content = edit_feedback.getText().toString();
            // The raw text length counts every character, spaces included; for example 14
            // characters shows the suggestion toast and sends nothing.
            if (content.length() < 15) {
                showToast(R.string.feedback_suggest);
            } else {
                // 获取VpnID
                String vpnid = SpUtils.getString("sp_vpn_id", "", getApplicationContext());
                // 获取联系方式
                String contact = edit_connect_way.getText().toString();
                // 获取随机数
                String r = UIUtils.getRandomString();
                // MD5加密
                String key = MD5.getMd5(r + "<FEEDBACK_SALT>");
                // key is the MD5 of the random r with a fixed suffix added, so each request
                // carries a new r and key pair. Content and contact are free text and go through
                // Uri.encode; vpnid, r, key and the OS version are added as they are, and vpnid is
                // empty if none is stored.
                String url = "https://api.service.example/client/feedback?content=" + Uri.encode(content) + "&contact=" + Uri.encode(contact) + "&vpnid=" + vpnid
                        + "&r=" + r + "&key=" + key + "&osversion=" + UIUtils.getSystemVersion();
                StringRequestHelper stringRequest = new StringRequestHelper(
                        Request.Method.GET,
                        url,
                        response -> {
                            LogUtils.i(response);
                            resultInfo = Xml2Map.parseXml2Map(response, "REGISTINFO_XML");
                            int statusCode = StringUtil.toInteger(resultInfo.get("code"));// 获取服务器返回的状态码并转成int型
                            // code是指响应情况，0=成功，其他为失败
                            if (statusCode == 0) {
                                showToast(R.string.feedback_ok);
                                // 统计反馈事件
                                MobclickAgent.onEvent(this, "_feedback");
                                GsManager.getInstance().onEvent("_feedback");
                                finish();
                            } else {
                                showFeedbackErrorDialog();
                            }
                        },
                        error -> showToast(R.string.connect_server_error),
                        FeedbackActivity.this
                );
                // 50000 ms timeout, 0 retries and a backoff multiplier of 1.0: the request is sent
                // once, and with no reply in 50 seconds the error callback shows the connection
                // toast.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
                requestQueue.add(stringRequest);
            }
        }
    }

    /**
     * 显示反馈错误的弹窗
     */
    private void showFeedbackErrorDialog() {
        if (feedbackDialog == null) {
            // Built on the first failure and reused; its texts and listener are set again on each
            // failure.
            feedbackDialog = new CommonDialog(this, R.layout.dialog_logout);
        }
        feedbackDialog.setCommonTitleText(R.string.cosy_tip);
        feedbackDialog.setCommonMessageText(R.string.feedback_retry);
        feedbackDialog.setCommonOkText(R.string.resent);
        feedbackDialog.setOnCommonDialogClickListener(new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {
                if (feedbackDialog.isShowing()) feedbackDialog.dismiss();
            }

            @Override
            public void onOkClick() {
                if (feedbackDialog.isShowing()) feedbackDialog.dismiss();
                // Retrying goes through the submit button, so the network and length checks run
                // again on the unchanged text.
                btn_feedback.performClick();
            }
        });
        if (!feedbackDialog.isShowing()) feedbackDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
