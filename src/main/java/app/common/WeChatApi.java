/*
 * Holds one WeChat SDK handle, created with the app context and the id from CommonNativeHelper,
 * and uses it to launch a mini program or to start authorization login. register registers that
 * same id with WeChat. Both launch methods show a toast and send nothing when WeChat is not
 * installed.
 */
package app.common;

import android.content.Context;

import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common2.CommonNativeHelper;

import dandelion.com.oray.dandelion.R;

public class WeChatApi {

    public IWXAPI api;
    public WeChatApi() {
        api = WXAPIFactory.createWXAPI(AppInitializer.getContext(), CommonNativeHelper.getWechatId(), false);
    }

    public static WeChatApi getInstance(){
        return InstanceHolder.getInstance();
    }

    public IWXAPI getApi(){
        return api;
    }

    /**
     * The JVM initializes this nested class on first access, so the handle is built once without
     * explicit locking.
     */
    public static class InstanceHolder{
        public static WeChatApi instance = new WeChatApi();

        public static WeChatApi getInstance() {
            return instance;
        }
    }

    public void register(){
        api.registerApp(CommonNativeHelper.getWechatId());
    }

    /**
     * 打开微信小程序
     * @param context 上下文
     * @param originId 小程序原始ID（gh_...）
     * @param path 小程序页面路径，如 "pages/index/index"
     */
    public void openMiniProgram(Context context, String originId, String path) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToastMessage(context, R.string.no_weixin_client);
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;
        req.path = path;
        req.miniprogramType = 0; // 正式版
        api.sendReq(req);
    }

    /**
     * 拉起微信授权登录
     * @param context 上下文
     */
    public void loginWithWeChat(Context context) {
        if (!api.isWXAppInstalled()) {
            ToastUtils.showToastMessage(context, R.string.no_weixin_client);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // This state value is returned in the login response, where it can be checked against this
        // request.
        req.state = "dandelion_wx_login";
        api.sendReq(req);
    }
}
