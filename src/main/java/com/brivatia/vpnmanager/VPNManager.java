/*
 * Process-wide entry point for starting, stopping and querying the VPN. It stores the settings
 * given to init and forwards group, member and token calls to the PgySdwanManager singleton. It
 * also tracks whether the VPN is up by listening for status events on the event bus. Starting
 * first logs in with the tokens saved in SpUtils, and only on success starts the service:
 * directly, or through a fragment when the context is a FragmentActivity. Stopping sends an in-app
 * broadcast, and the running flag changes only when the service later posts its status event.
 */
package com.brivatia.vpnmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivatia.common.utils.BuildConfig;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.vpnmanager.bean.VpnGroup;
import com.brivatia.vpnmanager.bean.VpnMember;
import com.brivatia.vpnmanager.corevpn.PgySdwanManager;
import com.brivatia.vpnmanager.enums.VpnInnerConstant;
import com.brivatia.vpnmanager.fragment.VPNCoreFragment;
import com.brivatia.vpnnativelib.PgySdwanClient;
import com.zhouyou.http.exception.ApiException;

import event.EventBus;
import event.EventReceiver;

import app.util.SpUtils;

import java.io.File;
import java.util.List;

public class VPNManager {

    private static final String TAG = "VPNManager";

    /**
     * 特别定制
     */
    public boolean isPrivateCustom = false;

    private Class openClass;

    private String userAgent;

    private String versionName;

    private String localDeviceId;

    /**
     * Returned by getFunctions. The four-argument init leaves this value in place; only the
     * six-argument init replaces it.
     */
    private int functions = 1498;
    
    /**
     * VPN运行状态标志
     */
    private volatile boolean isVpnRunning = false;
    
    /**
     * VPN状态回调
     */
    private EventReceiver vpnStatusCallback = new EventReceiver() {
        @Override
        public void onReceiver(Object... objects) {
            // Only a String in the first argument is read, and unknown statuses leave the flag as
            // it was. Any status that starts with VPN_CONNECT_FAILURE counts as stopped, whatever
            // follows. The flag is volatile so isWorked sees writes made on whatever thread posts
            // the event.
            if (objects != null && objects.length > 0 && objects[0] instanceof String) {
                String status = (String) objects[0];
                if ("broadcast_vpnservice_onconnect".equals(status)) {
                    isVpnRunning = true;
                } else if ("broadcast_vpnservice_onstop".equals(status) || status.startsWith("VPN_CONNECT_FAILURE")) {
                    isVpnRunning = false;
                }
            }
        }
    };

    /**
     * When BuildConfig.hasQ() is true, the app's external Downloads files directory is used.
     * Otherwise a fixed sub-path of the internal cache directory is used.
     */
    private String getStoragePath(Context context) {
        if (BuildConfig.hasQ()) {
            return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "";
        } else {
            return context.getCacheDir().getAbsolutePath() + File.separator + "oray" + File.separator +
                    "pgy";
        }
    }

    /**
     * Because the listener is registered here, status tracking starts on the first getInstance
     * call and lasts as long as the singleton.
     */
    private VPNManager() {
        // 注册VPN状态回调
        EventBus.register("VPN_SERVICE_STATUS_CHANGE", vpnStatusCallback);
    }

    /**
     * The JVM creates INSTANCE lazily and only once, on first access to getInstance. That first
     * access also registers the status listener.
     */
    public static class VPNManagerInnerClass {
        private final static VPNManager INSTANCE = new VPNManager();

        private VPNManagerInnerClass() {}
    }

    public static VPNManager getInstance() {
        return VPNManagerInnerClass.INSTANCE;
    }


    /**
     * Lighter overload: it stores only the user agent, open class and custom flag. It does not set
     * the SDK context or logging, and it keeps the current functions value.
     */
    public void init(Context context, String userAgent, Class openClass, boolean isPrivateCustom){
        this.userAgent = userAgent;
        this.openClass = openClass;
        this.isPrivateCustom =  isPrivateCustom;
    }

    public void init(Context context, String userAgent, Class openClass, int functions,boolean isPrivateCustom,boolean isDebug) {
        this.userAgent = userAgent;
        this.openClass = openClass;
        this.functions = functions;
        this.isPrivateCustom = isPrivateCustom;
        PgySdwanManager.getInstance().setLicense("", "");
        PgySdwanManager.getInstance().setAppContext(context);
        // The log directory is created if needed. A mkdirs failure is only logged, and SetupLog is
        // still called with that path.
        String directoryPath = getStoragePath(context);
        File logDir = new File(directoryPath, "pgylog");
        if (!logDir.exists()) {
            boolean created = logDir.mkdirs();
            if (!created) {
                LogUtils.e(TAG, "create log dir failed: " + logDir.getAbsolutePath());
            }
        }
        // Debug mode selects log level -1, and otherwise -9.
        long logLevel = isDebug ? -1L : -9L;
        PgySdwanClient.SetupLog("pgylog", logDir.getAbsolutePath(), logLevel, 10 * 1024 * 1024, 10);
    }

    public int getFunctions() {
        return functions;
    }

    public Class getOpenClass() {
        return openClass;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public List<VpnGroup> getVpnGroupList() {
        return PgySdwanManager.getInstance().getGroups();
    }

    public List<VpnMember> getVpnMemberList() {
        return PgySdwanManager.getInstance().getMembers();
    }

    /**
     * Returns nothing; it only triggers the lookup by id. The context is unused.
     */
    public void getVpnMemberTranslateType(Context context, String destId) {
        PgySdwanManager.getInstance().queryMemberTranslateTypeById(destId);
    }

    public void getVpnMemberTranslateTypeByIp(Context context, String ipAddress) {
        PgySdwanManager.getInstance().queryMemberTranslateTypeByIp(ipAddress);
    }

    public void getVpnMembers(Context context) {
        PgySdwanManager.getInstance().noticeMembers();
    }

    /**
     * Reads the flag kept by vpnStatusCallback, and ignores the context. It stays false until a
     * connect status event has been received.
     */
    public boolean isWorked(Context context) {
        return isVpnRunning;
    }

    /**
     * Passes 100 as the disconnect extra.
     */
    public synchronized void closeVpnService(Context context) {
        closeVpnService(context, 100);
    }

    /**
     * Synchronized, so two close calls cannot interleave the member reset and the broadcast.
     * setPackage limits delivery to this app. isVpnRunning is not changed here; it changes only
     * when the stop event arrives.
     */
    public synchronized void closeVpnService(Context context, int disconnect) {
        LogUtils.i("disconnect closeVpnService >>> ");
        PgySdwanManager.getInstance().resetMemberState();

        Intent stopIntent = new Intent("BROADCAST_FOR_STOP_SERVICE_SELF");
        stopIntent.putExtra("disconnect", disconnect);
        stopIntent.setPackage(context.getPackageName());
        context.sendBroadcast(stopIntent);
    }

    /**
     * The socket protect handler is cleared and the three upload settings are reset (false, -1,
     * -1) before every start, so values from an earlier session do not carry over.
     */
    public void startVpnService(Context context) {
        PgySdwanManager.getInstance().clearSocketProtectHandler();
        VpnInnerConstant.vpnDataUploadSwitchStatus = false;
        VpnInnerConstant.vpnDataUploadThreshold = -1L;
        VpnInnerConstant.vpnDataUploadFrequency = -1L;
        if (context instanceof FragmentActivity) {
            startVpnService((FragmentActivity) context);
        } else {
            startVpnServiceByToken(context, () -> PgySdwanManager.getInstance().requestStartVpnService());
        }
    }

    /**
     * Saved tokens default to empty strings when absent. onSuccess runs only after a successful
     * login; a failure is posted on the event bus instead and nothing is started.
     */
    private void startVpnServiceByToken(Context context, Runnable onSuccess) {
        String accessToken = SpUtils.getString2("access_token", "");
        String refreshToken = SpUtils.getString2("refresh_token", "");

        PgySdwanManager.getInstance().doLoginByToken(null, accessToken, refreshToken, null, null, new ILoginCallback() {
            @Override
            public void onLoginResult(boolean success, int errCode, String message) {
                if (success) {
                    onSuccess.run();
                } else {
                    // Worked mapping: errCode 4 becomes 400034; 0, 1 and 2 pass through; anything
                    // else becomes 3. For example, the one-argument callback below supplies -1, so
                    // its failure is posted with code 3.
                    int mappedCode;
                    if (errCode == 4) {
                        mappedCode = 400034;
                    } else if (errCode == 0 || errCode == 1 || errCode == 2) {
                        mappedCode = errCode;
                    } else {
                        mappedCode = 3;
                    }
                    LogUtils.e(TAG, "doLoginByToken failed, errCode=" + errCode
                            + ", reportCode=" + mappedCode
                            + ", reason=" + message);
                    EventBus.post("START_VPN_CONNECT_REQUEST_FAILURE", new ApiException(new Throwable(), mappedCode));
                }
            }

            // Turns the short form into the full one, using errCode -1 and an empty message, so
            // both forms share one failure path.
            @Override
            public void onLoginResult(boolean success) {
                onLoginResult(success, -1, "");
            }
        });
    }

    /**
     * runOnUiThread moves the transaction to the UI thread whatever thread the login callback runs
     * on. The fragment is added without a view, under the tag VPNManager. commitAllowingStateLoss
     * avoids the exception a plain commit throws after the activity has saved its state.
     */
    private void startVpnService(FragmentActivity activity) {
        startVpnServiceByToken(activity, () -> activity.runOnUiThread(() -> {
            VPNCoreFragment fragment = VPNCoreFragment.newInstance();
            FragmentManager fm = activity.getSupportFragmentManager();
            fm.beginTransaction().add(fragment, VPNManager.class.getSimpleName()).commitAllowingStateLoss();
        }));
    }

    /**
     * Only forwards new tokens to PgySdwanManager. startVpnService reads its tokens from SpUtils,
     * not from here.
     */
    public void updateTokenInfo(String accessToken, String accessTokenExpiredTime, String refreshToken, String refreshTokenExpiredTime) {
        PgySdwanManager.getInstance().changeTokenInfo(accessToken, accessTokenExpiredTime, refreshToken, refreshTokenExpiredTime);
    }
}
