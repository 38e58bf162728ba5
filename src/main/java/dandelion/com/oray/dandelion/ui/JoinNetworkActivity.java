/*
 * Lets the user request to join another network by its ID, then handles the extra steps the server
 * asks for. initData reads this device's vpnid from the router map and the stored VPN password.
 * The join button checks the ID field and sends a signed GET request built in
 * requestJionOtherNetwork. The XML reply is parsed into joinOtherNetworkInfo, and
 * handlerResponseCode routes its code to a toast, a result dialog, or a change of answerType.
 * After such a change, the next press of the same button sends either a network password or a
 * question answer. Result dialogs are built on first use and reused.
 */
package dandelion.com.oray.dandelion.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.dialog.JoinNetworkDialog;
import dandelion.com.oray.dandelion.helper.StringRequestHelper;
import dandelion.com.oray.dandelion.utils.DataUtils;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.Xml2Map;

import java.util.HashMap;

/**
 * 加入网络
 */
public class JoinNetworkActivity extends BaseActivity implements View.OnClickListener{

    /*================= 界面实例 ==============*/
    private EditText etNetworkId;               /*网络ID*/
    private EditText etNetworkPwd;              /*网络密码*/
    private EditText etNetworkAnswer;           /*问题的答案*/
    private TextView tvQuestion;                /*网络申请问题*/
    private View llNetworkPwd;                  /*网络密码区域*/
    private View llNetworkQuestion;             /*网络申请问题区域*/
    /*================= 数据 ==============*/
    /**
     * 以答案形式提交;
     * 0：没有答案
     * 1：以密码的形式提交
     * 2：以答案的形式提交
     * */
    private int answerType = 0;
    private String vpnId;                       /*vpnId*/
    private String password;                    /*密码*/
    /**
     * Replaced by each parsed reply; the 6017 branch reads the question text from it.
     */
    private HashMap<String, String> joinOtherNetworkInfo = new HashMap<>();   /*加入他人网络的返回数据*/
    private JoinNetworkDialog mJoinNetworkDialog;                        /*加入他人网络成功的对话框*/
    private JoinNetworkDialog mJoinNetworkFailDialog;                    /*加入他人网络失败的对话框*/
    /**
     * Each failure code has its own dialog instance, so each keeps its own message; all of them,
     * like the success dialog, use the same layout.
     */
    private JoinNetworkDialog mJoinNetworkFail2Dialog;                    /*加入他人网络失败的对话框*/
    private JoinNetworkDialog mJoinNetworkFail3Dialog;                    /*加入他人网络失败的对话框*/
    private JoinNetworkDialog mJoinNetworkWaitDialog;                    /*等待审核的对话框*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_join_network);
        initView();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        etNetworkId = findViewById(R.id.et_network_id);

        findViewById(R.id.fl_back).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.join_network);
        Button btnJoinNetwork = findViewById(R.id.g_button);
        btnJoinNetwork.setText(R.string.join_network);
        btnJoinNetwork.setOnClickListener(this);

        llNetworkPwd = findViewById(R.id.ll_network_password);
        etNetworkPwd = findViewById(R.id.et_network_password);

        llNetworkQuestion = findViewById(R.id.ll_network_question);
        etNetworkAnswer = findViewById(R.id.et_network_answer);
        tvQuestion = findViewById(R.id.tv_network_question);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        HashMap<String, String> routerMap = Xml2Map.getRouterMap();
        if (routerMap != null) {
            // vpnId stays null when no router map is available.
            vpnId = routerMap.get("vpnid");
        }
        // The stored VPN password, or an empty string when none is saved; it is sent with every
        // join request.
        password = SpUtils.getString("sp_vpn_password", "", getApplicationContext());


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

    /**
     * 加入网络
     */
    private void joinNetwork() {

        // No request is built when no connection is reported.
        if (!isNetworkConnected()) {
            return;
        }

        // Only the network ID is checked here; the password or answer field is checked later in
        // requestJionOtherNetwork, depending on answerType.
        if (DataUtils.isEmpty(etNetworkId)) {
            showToast(R.string.network_empty_error);
        } else {
            /*请求加入其他网络*/
            requestJionOtherNetwork();
        }

    }

    /**
     * 请求加入其他网络
     */
    private void requestJionOtherNetwork() {

        String networkId = etNetworkId.getText().toString();
        String password = this.password;
        // A fresh random string for each request. The key is the MD5 of vpnId, networkId, a fixed
        // constant and this random string, joined in that order. Both r and key travel in the
        // query, while the answer is not part of the key.
        String randomKey = DataUtils.createRandomString();
        String key = MD5.getMd5(vpnId + networkId + "YOUR_JOIN_NETWORK_SALT" + randomKey);
        // Used as is while answerType is 0, so the first attempt carries no answer parameter.
        String url = "https://api.example/vpnid/apply" + "?vpnid=" + Uri.encode(vpnId) + "&password=" + Uri.encode(password) +
              "&networkid=" + Uri.encode(networkId) + "&r=" + Uri.encode(randomKey) + "&key=" + Uri.encode(key);

        // answerType becomes 1 only after a 6018 reply and 2 only after a 6017 reply, so a first
        // press always takes neither branch.
        if (answerType == 1) {
            // 以密码的形式提交
            if (DataUtils.isEmpty(etNetworkPwd)) {
                showToast(R.string.input_network_password);
                return;
            } else {

                // In password mode the typed network password is sent as its MD5 digest, not as
                // plain text.
                String answer = MD5.getMd5(etNetworkPwd.getText().toString()) ;
                // 以密码的形式提交
                url = "https://api.example/vpnid/apply" + "?vpnid=" + Uri.encode(vpnId) + "&password=" + Uri.encode(password) +
                        "&networkid=" + Uri.encode(networkId)  + "&answer="+ Uri.encode(answer) +"&r=" + Uri.encode(randomKey) + "&key=" + Uri.encode(key);
            }
        } else if (answerType == 2) {
            // 以答案的形式提交
            if (DataUtils.isEmpty(etNetworkAnswer)) {
                showToast(R.string.input_network_answer);
                return;
            } else {
                // In answer mode the typed answer is sent as entered, only URL-encoded.
                String answer = etNetworkAnswer.getText().toString();
                // 以答案的形式提交
                url = "https://api.example/vpnid/apply" + "?vpnid=" + Uri.encode(vpnId) + "&password=" + Uri.encode(password) +
                        "&networkid=" + Uri.encode(networkId)  + "&answer="+ Uri.encode(answer) +"&r=" + Uri.encode(randomKey) + "&key=" + Uri.encode(key);
            }
        }

        // 只记录不含参数的地址，避免密码写入日志
        LogUtils.i("url = " + url.substring(0, url.indexOf('?')));

        // Added to the shared request queue; the listener runs when the reply arrives, and any
        // transport error only shows a connection toast.
        StringRequestHelper stringRequestHelper = new StringRequestHelper(
                Request.Method.GET,
                url,
                (Response.Listener<String>) response -> {
                    LogUtils.i(response);
                    joinOtherNetworkInfo = Xml2Map.parseXml2Map(response, "JOIN_OTHER_NETWORK_XML");
                    // The numeric result comes from the code entry of the parsed XML map and
                    // selects the branch in handlerResponseCode.
                    int code = StringUtil.toInteger(joinOtherNetworkInfo.get("code"));
                    handlerResponseCode(code);
                },
                error -> showToast(R.string.connect_server_error),
                context);

        requestQueue.add(stringRequestHelper);

    }

    /**
     * 检测加入他人网络请求返回的代码
     * @param code response code
     */
    private void handlerResponseCode(int code) {

        // Code 0 is success; 6017 and 6018 do not end the flow but reveal an extra input and
        // change answerType; other known codes show a toast or a failure dialog.
        switch (code) {

            case 0:
                showJoinNetWorkSuccessDialog();
                break;

            case 5:
                // 请求参数错误
                showToast(R.string.request_params_error);
                break;

            case 403:
                // 加入网络失败
                showJoinNetWorkFailDialog(getString(R.string.join_network_fail_message_1));
                break;

            case 6008:
                // vpnid不存在
                showToast(R.string.no_vpnid);
                break;

            case 6014:
                // vpnid或密码错误
                showToast(R.string.vpnid_pwd_error);
                break;

            // The server wants a question answered. answerType 2 makes the next press send the
            // answer field, and the question from the reply is shown with a question mark added,
            // so a question text of "Your name" is shown as "Your name?".
            case 6017:
                // 以答案形式提交
                answerType = 2;
                llNetworkQuestion.setVisibility(View.VISIBLE);
                String question = joinOtherNetworkInfo.get("question");
                tvQuestion.setText(String.format("%s?", question));
                break;

            case 6018:
                // 以密码加入，重新设置网络ID输入框的背景
                answerType = 1;
                etNetworkId.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_normal_view_top));
                llNetworkPwd.setVisibility(View.VISIBLE);
                break;
            case 6019:
                // 问题答案错误
                showToast(R.string.question_answer_error);
                break;

            case 6020:
                // 网络密码错误
                showToast(R.string.network_password_error);
                break;

            case 6021:
                // 组网成员达到上限
                showJoinNetWorkFail3Dialog(getString(R.string.network_member_full_error));
                break;

            case 6022:
                // 等待审核
                showWaitCheckDialog();
                break;

            case 6024:
                // 加入网络失败
                showJoinNetWorkFail2Dialog(getString(R.string.join_network_fail_message_2));
                break;

            // Any code not listed above, including one that fails to parse into a listed value.
            default:
                // 未知错误
                showToast(R.string.unknwon_code);
                break;
        }

    }

    /**
     * 等待审核的对话框
     */
    private void showWaitCheckDialog() {
        // Built on first use and reused for later replies; the isShowing check below keeps a
        // repeated reply from showing it twice.
        if (mJoinNetworkWaitDialog == null) {
            mJoinNetworkWaitDialog = new JoinNetworkDialog(context, R.layout.dialog_join_network_success);
        }

        mJoinNetworkWaitDialog.setJoinNetworkImage(R.drawable.wait);
        mJoinNetworkWaitDialog.setJoinNetworkTitle(R.string.wait_check);
        mJoinNetworkWaitDialog.setJoinNetworkMessage(R.string.wait_check_message);
        mJoinNetworkWaitDialog.setOnJoinNetworkDialogClickListener(() -> {

        });

        if (!mJoinNetworkWaitDialog.isShowing()) {
            mJoinNetworkWaitDialog.show();
        }
    }

    /**
     * 加入他人网络失败的对话框
     */
    private void showJoinNetWorkFailDialog(String message) {
        // Same build-once and reuse pattern as the wait dialog, but the message is reset on every
        // call, so the text passed in always wins.
        if (mJoinNetworkFailDialog == null) {
            mJoinNetworkFailDialog = new JoinNetworkDialog(context, R.layout.dialog_join_network_success);
        }

        mJoinNetworkFailDialog.setJoinNetworkImage(R.drawable.failure);
        mJoinNetworkFailDialog.setJoinNetworkTitle(R.string.join_network_fail);
        mJoinNetworkFailDialog.setJoinNetworkMessage(message);
        mJoinNetworkFailDialog.setOnJoinNetworkDialogClickListener(() -> {

        });

        if (!mJoinNetworkFailDialog.isShowing()) {
            mJoinNetworkFailDialog.show();
        }

    }

    /**
     * 加入他人网络失败的对话框
     */
    private void showJoinNetWorkFail2Dialog(String message) {

        if (mJoinNetworkFail2Dialog == null) {
            mJoinNetworkFail2Dialog = new JoinNetworkDialog(context, R.layout.dialog_join_network_success);
        }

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
     * 加入他人网络失败的对话框
     */
    private void showJoinNetWorkFail3Dialog(String message) {

        if (mJoinNetworkFail3Dialog == null) {
            mJoinNetworkFail3Dialog = new JoinNetworkDialog(context, R.layout.dialog_join_network_success);
        }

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
     * 加入他人网络成功的对话框
     */
    private void showJoinNetWorkSuccessDialog() {

        if (mJoinNetworkDialog == null) {
            mJoinNetworkDialog = new JoinNetworkDialog(context, R.layout.dialog_join_network_success);
        }

        // Confirming success opens VpnMainActivity and finishes this screen so Back does not
        // return to the join form.
        mJoinNetworkDialog.setOnJoinNetworkDialogClickListener(() -> {
            startActivity(new Intent(JoinNetworkActivity.this, VpnMainActivity.class));
            finish();
        });

        if (!mJoinNetworkDialog.isShowing()) {
            mJoinNetworkDialog.show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; onPause makes the matching call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
