/*
 * Shows the mobile number bound to the VPN account and, once the user confirms in a dialog, asks
 * the server to unbind it. onCreate loads the account values from the router map and shared
 * preferences, then sets up the button and the back control. The button opens a confirmation
 * dialog, and its OK handler sends a signed GET request through the activity's request queue. On
 * result code 0 the mobile entry is cleared in the router map, the map is saved back and the main
 * screen is started. Any other result only shows a toast.
 */
package dandelion.com.oray.dandelion.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.dialog.BaseDialog;
import dandelion.com.oray.dandelion.helper.StringRequestHelper;
import dandelion.com.oray.dandelion.utils.DataUtils;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import dandelion.com.oray.dandelion.utils.Xml2Map;

import java.util.HashMap;
import java.util.Map;
import app.codec.KeystoreCipher;

public class UnBindMobileActivity extends BaseActivity implements View.OnClickListener {

    private String vpnId;
    private String mobile;
    /**
     * Kept as a field so the success handler can clear the mobile entry in this same map and write
     * it back.
     */
    private HashMap<String, String> routerInfo;
    private String vpnPwd;
    private String password;
    private BaseDialog mUnbindMobileDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_unbind_mobile);
        // initData must run before initView, because initView puts the mobile value into the text
        // view.
        initData();
        initView();
    }

    private void initData() {
        routerInfo = Xml2Map.getRouterMap();
        vpnId = routerInfo.get("vpnid");
        vpnPwd= SpUtils.getString("sp_vpn_password","",getApplicationContext());
        mobile = routerInfo.get("mobile");
        // The login password is stored encrypted in shared preferences and decrypted here with
        // KeystoreCipher.
        password = KeystoreCipher.decrypt(getSP().getString("sp_login_pwd",""));
    }

    private void initView() {
        TextView mobileTV = (TextView) findViewById(R.id.tv_binded_mobile);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.bind_mobile);
        mobileTV.setText(mobile);

        // The layout's generic button is given a new label and reused to open the unbind
        // confirmation.
        Button genderNotLimit = (Button) findViewById(R.id.g_button);
        genderNotLimit.setText(R.string.change_binded_mobile);

        genderNotLimit.setOnClickListener(this);
        // 返回按钮
        findViewById(R.id.fl_back).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fl_back:
                // Back starts the VPN main activity as a new screen rather than finishing this
                // one.
                startActivity(new Intent(getApplication(), VpnMainActivity.class));
                break;

            case R.id.g_button:
                 showUnbindMobileDialog();
                break;

            default:

                break;
        }
    }

    /**
     * 请求解绑手机
     */
    private void requestUnBindMobile() {
        // With no connection the method returns before building or queueing any request.
        if(!isNetworkConnected()){
            return;
        }
        // r is sent in the query and also hashed into key, so each request carries a new
        // signature. key is the MD5 of vpnId, mobile, a fixed string and r joined in that order,
        // so changing any part or the order changes the result.
        String r = DataUtils.createRandomString();
        String key = MD5.getMd5(vpnId + mobile + "UNBIND_SALT_PLACEHOLDER" + r);

        // Only the VPN password is URI-encoded; mobile, r, vpnid and key are added to the URL as
        // they are.
        String sendUrl = "https://api.vendor.example/vpnid/unbind?" +
                "mobile=" + mobile +
                "&r=" + r +
                "&vpnid=" + vpnId +
                "&password=" + Uri.encode(vpnPwd) +
                "&key=" + key;

        StringRequestHelper helper = new StringRequestHelper(Request.Method.GET,
                sendUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.d(response);
                        int code;
                        String toastMsg = "";
                        // The XML reply is parsed into a map, and the result code is read from its
                        // "code" entry.
                        Map cacheMap = Xml2Map.parseXml2Map(response, "BIND_MOBILE_XML");
                        code = StringUtil.toInteger((String) cacheMap.get("code"));
                        LogUtils.d("code = " + code);
                        // Codes not listed here fall to default, where toastMsg stays empty and an
                        // empty toast is shown.
                        switch (code) {
                            case 0:// 成功
                                toastMsg = getResources().getString(R.string.unbind_mobile_success);
                                // Setting mobile to an empty string and saving the map makes later
                                // screens that read the router map see no bound number.
                                routerInfo.put("mobile", "");
                                Xml2Map.setRouterMap(routerInfo);
                                startActivity(new Intent(UnBindMobileActivity.this, VpnMainActivity.class));
                                break;

                            case 5:// 参数错误
                                toastMsg = getResources().getString(R.string.request_params_error);
                                break;

                            case 6011:// 未获取验证码
                                toastMsg = getResources().getString(R.string.get_captcha_first);
                                break;

                            case 6012:// 验证码错误
                                toastMsg = getResources().getString(R.string.captcha_error);
                                break;
                            default:
                                break;
                        }
                        ToastUtils.showToastMessage(UnBindMobileActivity.this, toastMsg);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure, whether network, timeout or HTTP error, shows the
                        // same connection error toast.
                        ToastUtils.showToastMessage(context, getResources().getString(R.string.connect_server_error));
                    }
                },context);

        // Volley runs the request asynchronously and delivers both listeners on the main thread,
        // so they can update the UI directly.
        requestQueue.add(helper);
    }

    /**
     * 显示解绑确认的dialog
     */
    private void showUnbindMobileDialog() {
        // The dialog is created lazily, and its click listener is set again each time it is shown.
        if (mUnbindMobileDialog == null) {
            mUnbindMobileDialog = new BaseDialog(this, R.layout.dialog_unbind_mobile);
        }

        mUnbindMobileDialog.setOnBaseDialogClickListener(new BaseDialog.OnBaseDialogClickListener() {
            @Override
            public void onCancelClick() {
                if (mUnbindMobileDialog.isShowing()) {
                    mUnbindMobileDialog.dismiss();
                }
                // Cancel drops the reference so the next tap builds a new dialog, while OK keeps
                // the instance for reuse.
                mUnbindMobileDialog = null;
            }

            @Override
            public void onOkClick() {
                if (mUnbindMobileDialog.isShowing()) {
                    mUnbindMobileDialog.dismiss();
                }
                requestUnBindMobile();
            }
        });

        if (!mUnbindMobileDialog.isShowing()) {
            mUnbindMobileDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent onResume and onPause calls are paired so Umeng analytics can track
        // sessions for this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
