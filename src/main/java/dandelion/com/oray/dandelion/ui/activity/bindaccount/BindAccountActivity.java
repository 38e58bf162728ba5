/*
 * Screen that shows the mobile number and WeChat account linked to the user, read from shared
 * preferences, and lets the user bind or unbind each one. A tap on the WeChat row either confirms
 * an unbind or starts WeChat authorization, and the code that comes back through the registered
 * listener becomes a bind request carrying isForceBind. Outcomes return through the View contract:
 * a bind success carries JSON with the nick, while unbind outcomes, success included, arrive as
 * ApiException codes. Each handler updates the label, the cached field and the stored preference
 * together, so later taps branch on current values.
 */
package dandelion.com.oray.dandelion.ui.activity.bindaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseView;
import dandelion.com.oray.dandelion.dialog.BaseDialog;
import dandelion.com.oray.dandelion.interfaces.IWXLoginListener;
import dandelion.com.oray.dandelion.ui.activity.MainActivity;
import dandelion.com.oray.dandelion.ui.activity.bindmobile.BindMobileActivity;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.JsonUtils;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.wxapi.WXEntryActivity;

import org.json.JSONObject;

public class BindAccountActivity extends BaseView<BindAccoutPresenter, BindAccountContract.View> implements View.OnClickListener, IWXLoginListener, BindMobileActivity.IBindMobileListener {
    private static final String TAG = BindAccountActivity.class.getSimpleName();
    private TextView tvMobile, tvWeChatAccount;
    /**
     * isBindWechat decides whether a tap on the WeChat row unbinds or binds; both flags start from
     * preferences and are changed only by the result handlers below.
     */
    private boolean isBindWechat, isWechatLogin;
    private String mWechatNick, mMobile;
    private BaseDialog mUnBindWechatDialog, mBindedVpnIdDialog, mUnbindMobileDialog;
    /**
     * Set only when the user confirms the already-bound dialog and never cleared in this class, so
     * every later bind request from this screen instance also sends true.
     */
    private boolean isForceBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_bind_account);
        initView();
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // The alpha argument of 0 puts no darkening over MainActivity.bgColor.
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    private void initView() {
        isBindWechat = SpUtils.getBoolean("HAS_WECHAT", false,getApplication());
        isWechatLogin = SpUtils.getBoolean("WECHAT_LOGIN", false, getApplication());
        mWechatNick = SpUtils.getString("WECHAT_NICK", "", getApplication());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.account_bind);
        tvMobile = findViewById(R.id.tv_bind_mobile);
        tvWeChatAccount = findViewById(R.id.tv_bind_wechat);
        mMobile = SpUtils.getString("SP_MOMILE", "",context);
        // Only a non-empty number that passes local validation is shown; otherwise the layout's
        // default text stays. bindMobile uses the same test to choose between binding and
        // unbinding.
        if (!TextUtils.isEmpty(mMobile) && DataUtils.phoneNumberLocalValidate(mMobile)) {
            tvMobile.setText(mMobile);
        }
        if (isBindWechat && !TextUtils.isEmpty(mWechatNick)) {
            tvWeChatAccount.setText(mWechatNick);
        }
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.ll_bind_mobile).setOnClickListener(this);
        findViewById(R.id.ll_bind_wechat).setOnClickListener(this);
        // Both listeners are set through static setters, so results from the WeChat callback
        // screen and the bind-mobile screen reach this instance.
        WXEntryActivity.setAuthListener(this::onWXLoginCallBack);
        BindMobileActivity.setBindMobileListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.ll_bind_mobile:
                SensorDataAnalytics.sendSensorEvent("我的", "帐号绑定_绑定手机");
                bindMobile();
                break;
            case R.id.ll_bind_wechat:
                handleBindWechat();
                SensorDataAnalytics.sendSensorEvent("我的", "帐号绑定_绑定微信");
                break;
        }
    }

    private void handleBindWechat() {
        // The cached flag, not a fresh server check, picks the branch.
        if (isBindWechat) {
            showUnBindWechatDialog();
        } else {
            UIUtils.wxLogin(this);
        }
    }

    private void showUnBindWechatDialog() {
        mUnBindWechatDialog = new BaseDialog(this, R.layout.dialog_base_msg);
        mUnBindWechatDialog.setCommonTitle(R.string.affirm_unbind_wechat)
                .setCommonMessage(getString(R.string.unbind_wechat_msg, mWechatNick))
                .setNegativeBtnText(R.string.cancel)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    // The outcome, success included, arrives later in
                    // executeUnBindWechatException.
                    p.getContract().requestUnBindWechat();
                }).show();
    }

    private void showUnbindMobileDialog() {
        mUnbindMobileDialog = new BaseDialog(context, R.layout.dialog_base_msg);
        // Confirming starts the unbind request, and its outcome arrives in
        // executeUnBindMobileException.
        mUnbindMobileDialog.setCommonTitle(R.string.affirm_unbind_mobile)
                .setCommonMessage(R.string.unbind_message)
                .setPositiveButton(R.string.OK, (dialog, which) -> p.getContract().reuqestUnBindMobile())
                .setNegativeBtnText(R.string.cancel)
                .show();
    }

    /**
     * Shown when a bind fails with code 202002; confirming sets isForceBind and restarts WeChat
     * authorization, so the next bind request goes out with the force flag.
     */
    private void showBindedVpnIdDialog(String vpnId) {
        mBindedVpnIdDialog = new BaseDialog(this, R.layout.dialog_base_2msg);
        mBindedVpnIdDialog.setCommonTitle(R.string.cosy_tip)
                .setCommonMessage(getString(R.string.binded_vpnid, vpnId))
                .setCommonMessage2(R.string.cancel_other_vpnid_bind)
                .setNegativeBtnText(R.string.cancel)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    isForceBind = true;
                    UIUtils.wxLogin(this);
                }).show();
    }


    @Override
    public BindAccountContract.View getContract() {
        // Each call builds a new stateless adapter that forwards to the private handlers below.
        return new BindAccountContract.View() {

            @Override
            public void handleBindWechatResult(String result) {
                executeBindWechatResult(result);
            }

            @Override
            public void handleBindWechatException(ApiException e) {
                executeBindWechatException(e);
            }

            @Override
            public void handleUnBindWechatException(ApiException e) {
                executeUnBindWechatException(e);
            }

            @Override
            public void handleUnBindMobileException(ApiException e) {
                executeUnBindMobileException(e);
            }
        };
    }

    /**
     * Codes 204 and 400045 both count as a successful unbind: the stored number is cleared and
     * mMobile holds the unbound label text. bindMobile then runs that text through phone
     * validation to decide the next tap.
     */
    private void executeUnBindMobileException(ApiException e) {
        stopLoading();
        int code = e.getCode();
        switch (code) {
            case 204:
            case 400045:
                showToast(R.string.unbind_mobile_success);
                SpUtils.putString("SP_MOMILE", "",getApplication());
                mMobile = getString(R.string.unbinded);
                tvMobile.setText(mMobile);
                break;
            case 401002:
                // 401002 opens the token-refresh dialog instead of a toast, here and in both
                // WeChat handlers.
                UIUtils.showRefreshTokenDialog(this);
                break;
            default:
                showToast(R.string.unbinded_fail);
                break;
        }
    }

    private void executeBindWechatResult(String result) {
        // The flag is set before parsing, so it stays true even if the JSON is malformed; the nick
        // is replaced only when non-empty, otherwise the old label remains.
        isBindWechat = true;
        try {
            String nick = JsonUtils.parseJsonString(new JSONObject(result), "nick");
            if (!TextUtils.isEmpty(nick)) {
                tvWeChatAccount.setText(nick);
                mWechatNick = nick;
                SpUtils.putString("WECHAT_NICK", nick,getApplication());
            }
            SpUtils.putBoolean("HAS_WECHAT", true,getApplication());
            if (isWechatLogin) {
                SpUtils.putBoolean("WECHAT_LOGIN", true, getApplication());
            }
        } catch (Exception e) {
            LogUtils.e(TAG + ">>>handleBindWechatResult : " + e.getLocalizedMessage());
        }
        // Placed after the try block so loading stops even when parsing throws.
        stopLoading();
    }

    private void executeUnBindWechatException(ApiException e) {
        stopLoading();
        int code = e.getCode();
        switch (code) {
            // 204 is the unbind success case: the in-memory flag and both WeChat preferences are
            // cleared, so the next tap starts authorization again.
            case 204:
                showToast(R.string.unbind_mobile_success);
                isBindWechat = false;
                tvWeChatAccount.setText(R.string.unbinded);
                SpUtils.putBoolean("HAS_WECHAT", false,getApplication());
                SpUtils.putBoolean("WECHAT_LOGIN", false, getApplication());
                if (isWechatLogin) {
                    SpUtils.putBoolean("WECHAT_LOGIN", false, getApplication());
                }
                break;
            case 401002:
                UIUtils.showRefreshTokenDialog(this);
                break;
            default:
                showToast(R.string.unbinded_fail);
                break;
        }
    }

    private void executeBindWechatException(ApiException e) {
        stopLoading();
        int code = e.getCode();
        switch (code) {
            case 401002:
                UIUtils.showRefreshTokenDialog(this);
                break;
            case 401003:
                showToast(R.string.wechat_authorization_fail);
                break;
            // The error message is parsed as JSON with a "vpnid" key; if it is not JSON or the key
            // is missing, the failure is only logged and no toast or dialog appears.
            case 202002:
                try {
                    JSONObject object = new JSONObject(e.getMessage());
                    String vpnId = object.getString("vpnid");
                    showBindedVpnIdDialog(vpnId);
                } catch (Exception e1) {
                    LogUtils.e(TAG + ">>>handleBindWechatException : " + e1.getLocalizedMessage());
                }
                break;
            default:
                showToast(R.string.bind_fail);
                break;
        }
    }

    @Override
    public BindAccoutPresenter getPresenter() {
        // Returns a new presenter on each call.
        return new BindAccoutPresenter();
    }

    @Override
    public void onBindMobileSuccess() {
        // The number is read back from preferences rather than passed in; an empty value shows the
        // unbound text.
        mMobile = SpUtils.getString("SP_MOMILE", "", context);
        tvMobile.setText(TextUtils.isEmpty(mMobile) ? getString(R.string.unbinded) : mMobile);
    }

    private void bindMobile() {
        // An empty or locally invalid number opens the bind screen; a valid one leads to the
        // unbind dialog.
        if (TextUtils.isEmpty(mMobile) || !DataUtils.phoneNumberLocalValidate(mMobile)) {
            UIUtils.startActivity(context, BindMobileActivity.class);
        } else {
            showUnbindMobileDialog();
        }
    }

    @Override
    public void onWXLoginCallBack(String code) {
        // The WeChat authorization code is forwarded with isForceBind, which is true only after
        // the already-bound dialog was confirmed.
        p.getContract().reuqestBindWechat(code, isForceBind);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any of the three dialogs may still be null if it was never shown.
        UIUtils.dismissDialog(mUnBindWechatDialog, mBindedVpnIdDialog, mUnbindMobileDialog);
    }
}
