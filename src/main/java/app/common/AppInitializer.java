package app.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.mob.MobSDK;
import com.brivatia.ad.utils.ThirdAdUtils;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.pgy.dynamictoken.OtpManager;
import com.brivatia.smblib.SMBManager;
import com.brivatia.vpnmanager.VPNManager;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.model.HttpHeaders;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.database.advertisetime.AdvertiseTimeDateBase;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;
import dandelion.com.oray.dandelion.utils.DiagnosisHelper;

import eventbus.EventBusHelper;

import app.util.SpUtils;
import app.auth.config.AuthConfig;
import app.push.umeng.UmengPushHelper;
import app.common2.AppUtils;
import app.common2.ApiRequestUtils;
import app.common2.CommonNativeHelper;
import app.common2.EventTracker;
import app.common2.LoginUtils;
import app.common2.PrefsUtil;
import app.common2.PushHelper;
import app.common2.SmbTransferManager;
import app.common2.StorageUtils;
import app.common2.ThirdSdkInitializer;

import dandelion.com.oray.dandelion.interceptor.HttpResponseInterceptor;
import app.push.AliasCallback;

import samba.share.VpnMemberManager;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * 应用启动初始化器
 */
public class AppInitializer {

    public static DandelionApplication application;
    public static String appTag;
    public static String lastError="";
    public static boolean initialized=false;

    public static boolean customizationDisabled=false;

    /** The state WeChatApi.loginWithWeChat sends; a WeChat answer carrying it is this app's login. */
    public static final String wechatAuthState = "dandelion_wx_login";

    /**
     * Runs initialize once per application object; later calls for the same one do nothing.
     */
    public static void init(Application app) {
        if (application == app) {
            return;
        }
        initialize((DandelionApplication) app);
    }

    public static void initialize(DandelionApplication app) {
        LogUtils.debug(false);
        LogUtils.setCustomTagPrefix("PgyClient");
        setApplication(app);
        initServerUrls(app);

        PrefsUtil.init(app);

        // VPN 服务类型标志位
        int flag;

        if (Customization.getInstance().isCustomizable()&&!customizationDisabled){
            flag = 134618;
        }else {
            flag = 142810;
        }

        if (SpUtils.getBoolean2("CLICK_LOGIN_LOGO_KEY",false)) {
            boolean checkSSL = SpUtils.getBoolean2("CHECK_SSL_SWITCH_KEY", true);
            initHttp(!checkSSL);
            LogUtils.releaseDebugModel =!checkSSL;
            VPNManager.getInstance().init(app, AppUtils.getAppVersionName(),
                    MainPerActivity.class, flag, checkSSL, !checkSSL);
        } else {
            initHttp(false);
            VPNManager.getInstance().init(app, AppUtils.getAppVersionName(),
                    MainPerActivity.class, flag, false, false);
        }
        // The default bus is installed once per process; a later application in the same process keeps it.
        try {
            EventBusHelper.builder()
                    .addIndex(new EventBusIndex())
                    .installDefaultEventBus();
        } catch (org.greenrobot.eventbus.EventBusException e) {
            LogUtils.d("AppInitializer", "default EventBus already installed");
        }

        UserInfoController.getInstance().initData(app);
        AdvertiseTimeDateBase.getInstance(app);
        OtpManager.getInstance().init(app);
        SMBManager.getInstance().init(app, StorageUtils.apkSdcardDir, 5);
        SmbTransferManager.getInstance().initTransferData();

        AppViewModelFactory.getInstance().setApplication(app);
        VpnMemberManager.getInstance().register();

        initPush();

    }

    /**
     * 应用定制化配置
     */
    public static void applyCustomization(Context context) {
        try {
            if (!context.getResources().getBoolean(R.bool.customizable)) {
                return;
            }
            Customization customization = Customization.getInstance();
            customization.setAutologin(context.getResources().getBoolean(R.bool.autologin));
            customization.setHideGuide(context.getResources().getBoolean(R.bool.hide_guide));
            customization.setHideLoginReigster(context.getResources().getBoolean(R.bool.hide_login_register));
            customization.setHideLoginBack(context.getResources().getBoolean(R.bool.hile_login_back));
            customization.setHideOtherLogin(context.getResources().getBoolean(R.bool.hide_other_login));
            customization.setHidePrivatization(context.getResources().getBoolean(R.bool.hile_privatization));
            customization.setHideFindPwd(context.getResources().getBoolean(R.bool.hile_find_passwd));
            customization.setHideSmbHelp(context.getResources().getBoolean(R.bool.hide_smb_help));
            customization.setHideVpnSetting(context.getResources().getBoolean(R.bool.hide_vpn_setting));
            customization.setHideShare(context.getResources().getBoolean(R.bool.hide_share));
        } catch (Exception exception) {
            LogUtils.e(exception.getMessage());
        }
    }
    /**
     * 保存登录开关配置
     */
    public static void saveLoginSwitches(boolean disableSSLCheck) {
        // 保存登录开关状态
        SpUtils.putBoolean2("CLICK_LOGIN_LOGO_KEY", true);
        SpUtils.putBoolean2("CHECK_SSL_SWITCH_KEY", !disableSSLCheck);
    }

    /**
     * 初始化推送
     */
    public static void initPush() {
        boolean isAccept = SpUtils.getBooleanWithContext("REQUEST_POLICY_PERMISSION", false, application);
        try {
            AuthConfig authConfig = AuthConfig.newBuilder()
                    .setSecondaryFlag(false)
                    .setPrimaryFlag(false)
                    .setPrimaryText(CommonNativeHelper.getUpushAppKey())
                    .setSecondaryText(CommonNativeHelper.getUpushSecret())
                    .build();

            UmengPushHelper.preInit(application, authConfig);
        } catch (Exception e) {
            LogUtils.e("AppHelper", "UPush preInit failure for " + e.getMessage());
        }

        if (!Customization.getInstance().isCustomizable() && isAccept) {
            initThirdSdk();
        }
    }

    /**
     * 初始化网络请求
     *
     * @param openApi 是否开启调试日志并关闭 SSL 校验
     */
    public static void initHttp(boolean openApi) {

        EasyHttp.init(application);
        HttpHeaders headers = new HttpHeaders();
        headers.put("User-Agent", AppUtils.getAppVersionName());
        EasyHttp.getInstance()//默认参数设置
                .addHeaderInterceptor(new HttpResponseInterceptor())
                .addCommonHeaders(headers)
                .debug(EasyHttp.class.getSimpleName(), openApi)
                .setRetryCount(1)//默认自动重试1次
                .setRetryDelay(500)//每次延时500ms重试
                .setRetryIncreaseDelay(500)//每次延时叠加500ms
                .setReadTimeOut(20000)
                .setConnectTimeout(20000);
        if (openApi) {
            SSLSocketFactory sslSocketFactory = DiagnosisHelper.createTrustAllSocketFactory();
            if (sslSocketFactory != null) {
                EasyHttp.getOkHttpClientBuilder()
                        .hostnameVerifier((hostname, session) -> verifyHost(hostname, session))
                        .sslSocketFactory(sslSocketFactory, new DiagnosisHelper.TrustAllManager());
            }
        }
    }


    public static boolean verifyHost(String hostname, SSLSession sslSession) {
        return true;
    }

    /**
     * 初始化第三方SDK
     */
    public static void initThirdSdk() {
        LogUtils.i("initThirdSDK>>>>>>");
        EventTracker.init(application);

        initialized=true;

        WeChatApi.getInstance().register();

        MobSDK.submitPolicyGrantResult(true);
        MobSDK.init(application);
        PushHelper.initPush(application, true);
        new ThirdSdkInitializer().init();
        if (!LoginUtils.isGoogleChannel()){
            ThirdAdUtils.init(application, "52342", false, false);
        }
    }


    public static void initServerUrls(Context context) {

        ApiRequestUtils.gatewayUrl = context.getString(R.string.project_gateway_url);
        ApiRequestUtils.pgyApiUrl = context.getString(R.string.project_base_url);
        ApiRequestUtils.userApiUrl = context.getString(R.string.common_platform_base_url);
        ApiRequestUtils.sdwanApiUrl = context.getString(R.string.mqtt_apply_token_base_url);
        ApiRequestUtils.clientApiUrl = context.getString(R.string.version_forbidden_base_url);
        ApiRequestUtils.clientWebUrl = context.getString(R.string.version_check_update_url);
    }

    /**
     * 同步用户别名
     */
    public static void syncUserAlias(Context context){

        if (!initialized)return;

        String userId = UserInfoController.getInstance().getUserInfo().getUserid();

        setUmengAlias(userId,context);
        EventTracker.setUserId(userId);
    }

    /**
     * 友盟推送设置别名
     */
    public static void setUmengAlias(String userId, Context context) {
        if (!initialized)return;
        UmengPushHelper.addAlias2(context, userId,
                "oray_userid", new AliasCallback() {
                    @Override
                    public void onResult(boolean isSuccess, String message) {
                        LogUtils.d("onSetUmengAliasMessage: " + isSuccess + " " + message);
                    }
                });
    }


    public static Context getContext() {
        return application;
    }

    /**
     * The VPN is up: asks the VPN service for its members, which VpnMemberManager keeps.
     */
    public static void onVpnConnected(Activity activity) {
        VPNManager.getInstance().getVpnMembers(activity);
    }

    /**
     * The key that user-scoped preferences are stored under.
     */
    public static String getUserKey() {
        return LoginUtils.getVpnUserKey();
    }

    public static void setApplication(DandelionApplication application) {
        AppInitializer.application = application;
    }

    public static boolean isInitialized() {return initialized;}
}
