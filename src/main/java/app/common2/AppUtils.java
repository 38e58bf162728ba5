/*
 * Static helpers for the VPN client. They provision Wi-Fi networks, either WPA-PSK or
 * PEAP/MSCHAPv2 enterprise networks checked against a CA certificate fetched from the server. They
 * also describe the device and OS, find local IP addresses, post notifications and custom toasts,
 * zip and share logs, sort members, and drive the policy and forbidden-version dialogs. Shared
 * static state links the Wi-Fi pieces. loadWifiCertificate, parseCertificate and verifyCertificate
 * fill caCertBytes and wifiDomainSuffix, and createEnterpriseConfig later reads wifiDomainSuffix,
 * so a certificate fetch must come before an enterprise network is built. Static notification ids
 * let showNotification and cancelNotification agree on the persistent slot.
 */
package app.common2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import dandelion.com.oray.dandelion.utils.LogManager;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.brivatia.smblib.SMBManager;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import com.brivatia.vpnuserinfo.UserInfoController;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.Customization;
import dandelion.com.oray.dandelion.bean.HomeMemberBean;
import dandelion.com.oray.dandelion.bean.PlatformActivity;
import dandelion.com.oray.dandelion.bean.UserPolicy;
import dandelion.com.oray.dandelion.database.localplatformaction.PlatformActivityDateBase;
import dandelion.com.oray.dandelion.ui.DeviceCheckActivity;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import io.reactivex.Observable;

import g9.AgreementUrls;
import app.common.AppInitializer;
import app.common.UpgradeChecker;
import app.debug.DebugFlags;
import app.dialog.DialogHelper;
import app.dialog.UserPolicyDialog;
import event.EventBus;
import io.reactivex.disposables.Disposable;
import app.task.ActionType;
import app.util.JsonUtils;
import app.util.RxUtils;
import app.util.SpUtils;
import version.VersionInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Held so releaseSubscriptions can dispose it; the code that assigns it lies outside this
     * class.
     */
    public static Disposable secondSubscription;
    public static Disposable firstSubscription;
    /**
     * Incremented before each non-persistent notification, so the first one gets id 2, then 3.
     * This keeps those ids clear of persistentNotificationId, which stays at 1.
     */
    public static int notificationId = 1;
    /**
     * Fixed id for the persistent notification: each new persistent notification replaces the last
     * one, and cancelNotification removes it.
     */
    public static int persistentNotificationId = 1;
    /**
     * Set on the first initLogger call so later calls do nothing.
     */
    public static boolean logInitialized = false;
    public static final SecureRandom secureRandom = new SecureRandom();
    /**
     * Raw certificate bytes decoded from the server's Base64 "ca_cert" field. They are kept so
     * parseCertificate can rebuild the certificate from the "1" marker without another request.
     */
    public static byte[] caCertBytes;
    /**
     * The "domain" field of the certificate response. Empty means no certificate was fetched yet
     * (loadWifiCertificate tests this), and on API 23+ it becomes the enterprise domain suffix
     * match.
     */
    public static String wifiDomainSuffix;

    /**
     * Consumes a one-shot pending request held on MainPerActivity and returns its raw JSON only if
     * its "member" equals the current user's vpn id, also setting DeviceCheckActivity.isPlatform.
     * A non-matching member, empty params or malformed JSON all give null, and in every case the
     * pending flag and params are already cleared, so a second call returns null.
     */
    public static String checkPcLogin() {
        String getMessage = null;
        if (MainPerActivity.pendingMca) {
            // Cleared before parsing, so a malformed payload is dropped rather than retried on the
            // next call.
            MainPerActivity.pendingMca = false;
            if(!TextUtils.isEmpty(MainPerActivity.pendingMcaParams)) {
                try {
                    getMessage = MainPerActivity.pendingMcaParams;
                    MainPerActivity.pendingMcaParams = null;
                    JSONObject jsonObject = new JSONObject(getMessage);
                    String methodName = jsonObject.optString("member");
                    // An empty or missing member never matches, even if the vpn id were empty too.
                    if(!TextUtils.isEmpty(methodName) &&
                            methodName.equals(UserInfoController.getInstance().getUserInfo().getVpnid())) {
                        DeviceCheckActivity.isPlatform = true;
                        LogUtils.e("AppUtils", "check pc Login");
                        return getMessage;
                    }
                } catch (JSONException e) {
                    LogUtils.e("AppUtils", "checkPcLogin failure: " + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Checks and strips a trailing two-character lowercase hex checksum. Starting from 0x5A, each
     * payload char is XORed in and the byte is rotated left by 3. For payload "A" (0x41):
     * 0x5A^0x41 = 0x1B, rotated gives 0xD8, so "Ad8" returns "A". Uppercase "AD8" fails because
     * the expected string is lowercase. On mismatch the method returns null.
     */
    public static String verifyAndStrip(String responseData) {
        // At least one payload char plus two checksum chars is needed; shorter or null input
        // returns null without touching LoginUtils.checksumValid.
        if(responseData == null || responseData.length() < 3) {
            return null;
        }
        String payload = responseData.substring(0, responseData.length() - 2);
        String checksum = responseData.substring(responseData.length() - 2);
        int crc = 0x5A;
        for (int i = 0; i < payload.length(); i++) {
            // Only the low byte of each UTF-16 char counts, so chars above 0xFF add just that
            // byte.
            int ch = payload.charAt(i) & 0xFF;
            crc ^= ch;
            // With crc held to 8 bits, shifting left 3 and right 5 is an 8-bit rotate; the mask on
            // the next line drops the bits pushed past bit 7.
            crc = (crc << 3) | (crc >>> 5);
            crc &= 0xFF;
        }
        String expected = String.format("%02x", crc & 0xFF);
        // Published on LoginUtils so callers can tell a checksum mismatch apart from a short
        // input, which leaves this flag unchanged.
        LoginUtils.checksumValid = checksum.equals(expected);
        if(checksum.equals(expected)) {
            return payload;
        }
        return null;
    }

    /**
     * Fills the given config, or a new one when null. An empty password makes an open network with
     * only KeyMgmt.NONE set. Otherwise it sets a WPA-PSK network that accepts TKIP and CCMP. Bits
     * already set on a passed-in config are left in place; only the listed ones are added.
     */
    public static WifiConfiguration configureWpaWifi(String ssid, String pskPassword, WifiConfiguration config) {
        if (config == null) {
            config = new WifiConfiguration();
        }

        // WifiConfiguration takes the SSID and an ASCII passphrase wrapped in double quotes, so
        // both are quoted here.
        config.SSID = "\"" + ssid + "\"";
        String quotedPsk = "\"" + pskPassword + "\"";
        if(TextUtils.isEmpty(pskPassword)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = quotedPsk;
            // A hidden SSID makes the supplicant probe for the network by name instead of waiting
            // to see it in scan results.
            config.hiddenSSID = true;
            config.status = WifiConfiguration.Status.ENABLED;

            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }

        return config;
    }

    /**
     * Saves and connects to a network. Any saved network with the same SSID is removed first. If
     * the platform refuses that removal, the existing entry is reused: it gets the new credentials
     * and is updated in place. isPskConnection chooses WPA-PSK or PEAP enterprise. The enterprise
     * path reads wifiDomainSuffix, so loadWifiCertificate should have run first.
     */
    @SuppressLint("MissingPermission")
    public static void addWifiConfig(String ssid, String identity, String pskPassword, X509Certificate certificate, boolean isPskConnection) {
        WifiManager wm = (WifiManager) AppInitializer.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = null;
        final String targetSsid = "\"" + ssid + "\"";

        // getConfiguredNetworks can return null, which is replaced by an empty list so the loop
        // simply finds nothing.
        List<WifiConfiguration> configs = wm.getConfiguredNetworks();
        for (WifiConfiguration existingNetwork : configs != null ? configs : Collections.<WifiConfiguration>emptyList()) {
            // Saved SSIDs are stored quoted, hence the comparison against the quoted targetSsid.
            if (existingNetwork.SSID.equals(targetSsid)) {
                LogUtils.e("AppUtils", "remove same ssid wifi = " + existingNetwork.SSID);
                boolean isSuc = wm.removeNetwork(existingNetwork.networkId);
                LogUtils.e("AppUtils", "remove result = " + isSuc);
                // A network that could not be removed is reused: updated with the new credentials and re-enabled
                if (!isSuc) {
                    config = existingNetwork;
                }
                // Only the first saved network with this SSID is handled.
                break;
            }
        }

        if (config != null) {
            if (!isPskConnection) {
                // On a reused enterprise network only enterpriseConfig is replaced; its
                // key-management and cipher bits stay as saved.
                config.enterpriseConfig = createEnterpriseConfig(identity, pskPassword, certificate);
            } else {
                config = configureWpaWifi(ssid, pskPassword, config);
            }
            // Updating before enabling makes the connect attempt use the new credentials.
            wm.updateNetwork(config);

            // Passing true asks the platform to disable other networks so the device joins this
            // one.
            boolean enableResult = wm.enableNetwork(config.networkId, true);
            LogUtils.e("AppUtils", "connect net result re = " + enableResult);

        } else {
            WifiConfiguration newConfig = isPskConnection ? configureWpaWifi(ssid, pskPassword, null) :
                    createEnterpriseWifiConfig(ssid, identity, pskPassword, certificate);

            // addNetwork returns -1 on failure; then nothing is enabled and the failure only
            // appears in the log.
            int netId = wm.addNetwork(newConfig);
            LogUtils.e("AppUtils", "network id = " + netId);
            if (netId != -1) {
                boolean enableResult = wm.enableNetwork(netId, true);
                Log.e("AppUtils", "connect net result b = " + enableResult);
            }
        }
    }

    /**
     * Builds a WPA/WPA2 EAP network. Each bitset is cleared before setting, so only the listed key
     * management, ciphers and protocols are allowed. networkId -1 marks a network not yet saved,
     * as addNetwork expects.
     */
    public static WifiConfiguration createEnterpriseWifiConfig(String ssid, String identity, String password, X509Certificate certificate) {
        WifiConfiguration config = new WifiConfiguration();

        config.allowedKeyManagement.clear();
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);

        config.allowedGroupCiphers.clear();
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);

        config.allowedPairwiseCiphers.clear();
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

        config.allowedProtocols.clear();
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

        config.networkId = -1;
        config.SSID = "\"" + ssid + "\"";
        config.enterpriseConfig = createEnterpriseConfig(identity, password, certificate);

        return config;
    }

    /**
     * PEAP outer method with MSCHAPv2 inside. The CA certificate is optional, and without one no
     * CA is set. On API 23+ the domain suffix comes from the static wifiDomainSuffix, which is
     * only filled once a certificate response has been parsed.
     */
    public static WifiEnterpriseConfig createEnterpriseConfig(String identity, String password, X509Certificate certificate) {
        WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
        enterpriseConfig.setIdentity(identity);
        enterpriseConfig.setPassword(password);
        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAPV2);
        enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
        if (certificate != null) {
            enterpriseConfig.setCaCertificate(certificate);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            enterpriseConfig.setDomainSuffixMatch(wifiDomainSuffix);
        }

        return enterpriseConfig;
    }

    /**
     * Either argument may be null. Timer.cancel stops future runs and purge drops cancelled tasks
     * from its queue. The task is cancelled on its own as well, which also covers a task scheduled
     * without this timer.
     */
    public static void cancelTimer(Timer timer, TimerTask task) {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Whether a service of this app with that class name is running.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(String serviceClassName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE keeps the list of running services from being capped before the full
        // class name is compared.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when there is an active network and it reports itself available. A null context, a
     * missing manager or no active network gives false. Actual internet reachability is not
     * tested.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    return activeNetworkInfo.isAvailable();
                }
            }
        }
        return false;
    }

    /**
     * Fixed version text, e.g. "6.17.0 (Android)".
     */
    public static String getAppVersionName() {
        return "" + "6.17.0" + " (Android)";
    }

    public static String getOsVersionName() {
        if (isHarmonyOs()) {
            return "Harmony " + getHarmonyVersion();
        }
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        Build buildInfo = new Build();
        // MODEL is a static field, so the instance only serves as the access path.
        return buildInfo.MODEL;
    }

    /**
     * Maps the numeric platform code: 1 windows, 3 android, 4 mac, 5 linux. Any other code, e.g.
     * 2, gives an empty string.
     */
    public static String getOsPlatformName(int osType) {
        String sysName = "";
        switch (osType) {
            case 3:
                sysName = "android";
                break;
            case 5:
                sysName = "linux";
                break;
            case 4:
                sysName = "mac";
                break;
            case 1:
                sysName = "windows";
                break;
        }
        return sysName;
    }

    /**
     * 0 maps to standard, 1 to AES and 2 to ChaCha. Any other code keeps the standard label it was
     * initialised with.
     */
    public static String getSecretStyleName(Context context, int algType) {
        String alg = context.getString(R.string.resource_module_home_page_secret_style_standard);
        switch (algType) {
            case 0:
                alg = context.getString(R.string.resource_module_home_page_secret_style_standard);
                break;
            case 1:
                alg = context.getString(R.string.resource_module_home_page_secret_style_aes);
                break;
            case 2:
                alg = context.getString(R.string.resource_module_home_page_secret_style_chacha);
                break;
        }
        return alg;
    }


    public static String getHarmonyVersion() {
        // Uses the empty string as default, so an unset property yields "" rather than null.
        return getSystemProperty("hw_sc.build.platform.version", "");
    }

    /**
     * Reflectively asks a build-extension class for its OS brand and compares it, ignoring case,
     * with the literal below. Any Throwable along the way, such as a missing class or method,
     * makes the result false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable ignored) {

        }
        return false;
    }

    /**
     * Gathers addresses from interfaces that are up and not loopback, then returns the first IPv4
     * or the first IPv6 one, as asked. An address counts as IPv4 when it has no ':'. IPv6 results
     * are uppercased with any zone suffix removed, e.g. "fe80::1%wlan0" becomes "FE80::1". It
     * returns "" when nothing fits or a SocketException occurs.
     */
    public static String getLocalIpAddress(boolean useIPv4) {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            List<InetAddress> addresses = new LinkedList<>();
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    Enumeration<InetAddress> inetAddressEnumeration = networkInterface.getInetAddresses();
                    while (inetAddressEnumeration.hasMoreElements()) {
                        // Each address is inserted at the head, so the list is reversed and the
                        // last address enumerated is examined first.
                        addresses.add(0, inetAddressEnumeration.nextElement());
                    }
                }
            }
            for (InetAddress address : addresses) {
                if (!address.isLoopbackAddress()) {
                    String hostAddress = address.getHostAddress();
                    boolean isIPv4 = hostAddress.indexOf(':') < 0;
                    if (useIPv4) {
                        if (isIPv4) {
                            return hostAddress;
                        }
                    } else {
                        if (!isIPv4) {
                            int zoneIndex = hostAddress.indexOf('%');
                            if (zoneIndex < 0) {
                                return hostAddress.toUpperCase();
                            } else {
                                return hostAddress.substring(0, zoneIndex).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (SocketException e) {
            LogUtils.e("AppUtils", "getMacAddress failure: " + e.getMessage());
        }
        return "";
    }

    /**
     * Calls the hidden SystemProperties.get(String) through reflection. An empty value and any
     * failure, such as a missing method, both return defValue.
     */
    public static String getSystemProperty(String propName, String defValue) {
        String prop;
        try {
            Class<?> propClass = Class.forName("android.os.SystemProperties");
            Method get = propClass.getDeclaredMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored.
            prop = (String) get.invoke(propClass, propName);
            if (TextUtils.isEmpty(prop)) {
                return defValue;
            }
        } catch (Throwable e) {
            LogUtils.e("AppUtils", "getProp failure: " + e.getMessage());
            return defValue;
        }
        return prop;
    }


    /**
     * Runs at most once per process: the flag is set before init, so a later call is a no-op even
     * if init throws. It then logs the build commit id from resources.
     */
    public static void initLogger() {
        if (!logInitialized) {
            logInitialized = true;
            String rootPath = StorageUtils.getRootPath();
            String logFile = rootPath + "/pgylog/dandelion.log";
            String commitId = AppInitializer.getContext().getString(R.string.build_commit_id);
            LogManager.getDefault().init();
            LogUtils.e("AppUtils", "current commitId value = " + commitId);

        }
    }

    /**
     * The VPN went down, so the SMB connections made through it are dead: they are dropped, and
     * needRestartSmb makes the home page restart the failed transfers once the VPN is back.
     */
    public static void clearVpnCache() {
        SMBManager.getInstance().clearQueryConnections();
        LoginUtils.needRestartSmb = true;
    }

    public static void releaseSubscriptions() {
        // Disposes both held subscriptions through RxUtils.disposeAll.
        RxUtils.disposeAll(firstSubscription, secondSubscription);
        firstSubscription = null;
    }

    /**
     * Runs the query inside map, so it executes on whatever scheduler
     * RxUtils.observableTransformer applies. It takes the first unread activity stored for the
     * current vpn id, marks it read and saves it. When none is unread it emits a fresh empty
     * PlatformActivity, which is not saved because it has no push_config_id; callers can test that
     * field to tell the two apart.
     */
    public static Observable<PlatformActivity> checkPlatformActivity(Context context) {
        // The value 1 only triggers the single emission and is not used.
        return Observable.just(1).map(input -> {
            PlatformActivity msg = new PlatformActivity();
            List<PlatformActivity> list = PlatformActivityDateBase.getInstance(context).platformActivityDao()
                    .getActivitiesByVpnId(UserInfoController.getInstance().getUserInfo().getVpnid());
            for (PlatformActivity item : list) {
                if (item.getIsRead() == 0) {
                    msg = item;
                    break;
                }
            }
            msg.setIsRead(1);
            if (!TextUtils.isEmpty(msg.getPush_config_id())) {
                PlatformActivityDateBase.getInstance(context).platformActivityDao().updateActivity(msg);
            }
            return msg;
        }).compose(RxUtils.observableTransformer());
    }

    /**
     * Shows a centred custom toast. Type 0 uses the success icon, 2 the error icon, and 1 or any
     * other value the tips icon. The layout is inflated with attachToRoot false, so rootView only
     * supplies layout params and gains no child.
     */
    public static void showToast(int type, String hint, ViewGroup rootView, Activity activity) {
        Toast toast = new Toast(activity.getApplication());
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_error_toast, rootView, false);
        ImageView iconView = view.findViewById(R.id.img_up);
        TextView messageView = view.findViewById(R.id.tv_toast_content);
        int icon = R.drawable.toast_tips_icon;
        switch (type) {
            case 0:
                icon = R.drawable.toast_success_icon;
                break;
            case 1:
                icon = R.drawable.toast_tips_icon;
                break;
            case 2:
                icon = R.drawable.toast_error_icon;
                break;
        }
        iconView.setImageResource(icon);
        messageView.setText(hint);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        int height = StatusBarUtil.getStatusBarHeight(activity);
        // The negative status-bar height moves the toast up by that amount from the true centre.
        toast.setGravity(Gravity.CENTER, 0, -height);
        toast.show();
    }

    public static void showToastResource(int type, int resourceId, ViewGroup rootView, Activity activity) {
        showToast(type, activity.getString(resourceId), rootView, activity);
    }

    /**
     * Posts a high-priority notification. On API 26+ the channel is created on every call;
     * creating an existing channel id again is accepted by the platform. Persistent notifications
     * share one fixed id and replace each other, while others get a fresh id each time. The
     * notification is also reported to the analytics push tracker.
     */
    public static void showNotification(Context context, String title, String content, PendingIntent intent, boolean persistent) {
        NotificationCompat.Builder builder;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must equal the channel id passed to NotificationChannel just below, or the builder
            // would target a channel that was never created.
            String nch = "vpn_channel_one_id";
            NotificationChannel channel = new NotificationChannel("vpn_channel_one_id", context.getString(R.string.app_notification_message_channel_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(false);
            channel.enableVibration(true);
            channel.enableLights(true);
            manager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(AppInitializer.getContext().getApplicationContext(), nch);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setShowWhen(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        // Priority and category drive heads-up display before API 26; from then on the channel's
        // IMPORTANCE_HIGH governs.
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setCategory(Notification.CATEGORY_CALL);
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        // E.g. with notificationId at 1, two non-persistent calls use ids 2 and 3, while
        // persistent calls always use 1.
        int id = persistent ? persistentNotificationId : (++notificationId);
        Notification notification = builder.build();
        manager.notify(id, notification);
        PushAutoTrackHelper.onNotify(manager, id, notification);
    }

    public static void cancelNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only the persistent notification; those with incremented ids stay.
        manager.cancel(persistentNotificationId);
    }

    public static void hideSoftKeyboard(Context context) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput toggles rather than hides, so this assumes the keyboard is currently
            // shown.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * When no domain suffix is cached, the certificate is fetched from the server. Otherwise the
     * marker "1" is emitted so parseCertificate reuses caCertBytes. This relies on
     * parseCertificate and verifyCertificate setting both statics together.
     */
    public static Observable<X509Certificate> loadWifiCertificate() {
        Observable<String> boolObservable = TextUtils.isEmpty(wifiDomainSuffix) ? ApiRequestUtils.getRadiusCert() : Observable.just("1");
        return boolObservable.map(AppUtils::parseCertificate);
    }

    /**
     * Any value other than "1" is read as a server response: its "domain" and Base64 "ca_cert"
     * fields refresh the shared statics. The X.509 certificate is then built from caCertBytes.
     * Exceptions propagate, so inside the Observable they arrive as onError.
     */
    public static X509Certificate parseCertificate(String responseData) throws Exception {
        if(!"1".equals(responseData)) {
            wifiDomainSuffix = JsonUtils.parseString(responseData, "domain");
            String ca = JsonUtils.parseString(responseData, "ca_cert");
            caCertBytes = Base64.decode(ca);
        }

        InputStream inputStream = new ByteArrayInputStream(caCertBytes);
        CertificateFactory cf = CertificateFactory.getInstance("");
        X509Certificate x509cert = (X509Certificate) cf.generateCertificate(inputStream);
        inputStream.close();
        LogUtils.e("AppUtils", "certificate version = " + x509cert.getVersion());
        return x509cert;
    }

    /**
     * Always fetches a fresh response. It emits true when the certificate parses and signals
     * onError otherwise, so the value is never false.
     */
    public static Observable<Boolean> verifyCertificateAsync() {
        Observable<String> boolObservable = ApiRequestUtils.getRadiusCert();
        return boolObservable.map(AppUtils::verifyCertificate);
    }

    /**
     * Updates wifiDomainSuffix and caCertBytes even though only the boolean is returned, so a
     * later loadWifiCertificate can skip the request.
     */
    public static Boolean verifyCertificate(String responseData) throws Exception {
        wifiDomainSuffix = JsonUtils.parseString(responseData, "domain");
        String ca = JsonUtils.parseString(responseData, "ca_cert");
        caCertBytes = Base64.decode(ca);
        InputStream inputStream = new ByteArrayInputStream(caCertBytes);

        CertificateFactory cf = CertificateFactory.getInstance("");
        X509Certificate x509cert = (X509Certificate) cf.generateCertificate(inputStream);
        inputStream.close();
        LogUtils.e("AppUtils", "certificate version = " + x509cert.getVersion());
        return true;
    }

    /**
     * Returns null when the log directory does not exist. Otherwise it deletes the .zip files in
     * the root that match the name filter, ignoring each delete result, so older archives do not
     * pile up. It then zips the directory and returns what ZipFileUtils.zipFiles produces.
     */
    public static File zipLogFiles(Integer currentTimeMillis) throws Exception {
        String unzipFileName = StorageUtils.getRootPath() + "";
        File path = new File(unzipFileName);
        if (!path.exists()) {
            return null;
        }
        File[] oldZipFiles = new File(StorageUtils.getRootPath()).listFiles((dir, name) -> name.startsWith("") && name.endsWith(".zip"));
        if (oldZipFiles != null) {
            for (File oldFile : oldZipFiles) {
                oldFile.delete();
            }
        }
        return ZipFileUtils.zipFiles(unzipFileName, StorageUtils.getRootPath());
    }

    /**
     * A null or missing archive shows the share-failure toast instead of opening the share sheet.
     */
    public static void shareLogFile(Context context, File zipFile) throws Exception {
        if (zipFile == null || !zipFile.exists()) {
            LogUtils.e("AppUtils", "zip log folder failure");
            ToastUtils.showToastMessage(context, R.string.share_fail);
            return;
        }

        sendLogFile(context, zipFile);
    }

    /**
     * Orders the current user first, then logged-in members, then the rest. Any two logged-in or
     * two logged-out members compare equal. E.g. [B offline, C online, A self] sorts to [A, C, B].
     */
    public static int compareMembers(HomeMemberBean item1, HomeMemberBean item2) {
        if (item1.isSelf()) {
            return -1;
        }
        if (item2.isSelf()) {
            return 1;
        }

        if (item1.isLogin() && item2.isLogin()) {
            return 0;
        }

        if (item1.isLogin()) {
            return -1;
        }

        if (item2.isLogin()) {
            return 1;
        }

        return 0;
    }

    public static void sortMembers(List<HomeMemberBean> list) {
        // Collections.sort is stable, so members that compare equal keep their incoming order.
        Collections.sort(list, AppUtils::compareMembers);
    }

    public static void shareLogs(Context context) {
        // Zipping runs inside map on the transformer's scheduler. Any exception from zipLogFiles
        // goes to onShareLogError, which logs it and shows the share-failure toast.
        Observable.just(1).map(AppUtils::zipLogFiles)
                .compose(RxUtils.observableTransformer())
                .subscribe(zipFile -> shareLogFile(context, zipFile),
                        throwable -> onShareLogError(context, throwable));
    }

    public static void onShareLogError(Context context, Throwable throwable) throws Exception {
        LogUtils.e("AppUtils", "send log zip failure for " + throwable.getMessage());
        ToastUtils.showToastMessage(context, R.string.share_fail);
    }

    /**
     * Opens the system share chooser for the zip. From API 24 a FileProvider content URI is used,
     * whose authority, package name plus ".fileprovider", must match the provider declared for the
     * app; earlier versions send a file URI. Any exception, such as no app to handle the intent,
     * shows the NoEmail toast.
     */
    public static void sendLogFile(Context context, File logFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_EMAIL, "");
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.send_feekback_log));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = context.getApplicationInfo().packageName + ".fileprovider";
                Uri fileUri = FileProvider.getUriForFile(context, authority, logFile);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            } else {
                Uri uri = Uri.fromFile(logFile);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            Intent selector = Intent.createChooser(intent, context.getString(R.string.home_page_sys_share_title));
            context.startActivity(selector);
        } catch (Exception e) {
            ToastUtils.showToastMessage(context, R.string.NoEmail);
        }
    }

    /**
     * Pops one policy from UserPolicyStack, so it is consumed even when no dialog appears. The
     * dialog shows only when the agreement or privacy policy was updated and the build is not
     * customised. Returns whether it was shown.
     */
    public static boolean showNoticeDialog(Activity activity) {
        UserPolicy userPolicy = UserPolicyStack.getInstance().popPolicy();
        if (userPolicy != null && (userPolicy.isUpdateAgreement() || userPolicy.isUpdatePrivate())) {
            if (!Customization.getInstance().isCustomizable()) {
                UserPolicyDialog policyDialog = new UserPolicyDialog(activity).setPrivacyPolicyListener(() -> openPrivacyPolicy(activity))
                        .setUserPolicyListener(() -> openServicePolicy(activity))
                        .setRejectListener((dialog, which) -> onExitClicked(activity, dialog, which))
                        .setAgreeListener((dialog, which) -> onAgreeClicked(dialog, which));
                policyDialog.showPolicy(userPolicy);
                return true;
            }
        }
        return false;
    }

    @SensorsDataInstrumented
    public static void onAgreeClicked(DialogInterface dialog, int which) {
        // Sends the acceptance for the saved login account, with an empty account as default. It
        // then posts the event that lets the home page resume its pending action tasks, and
        // records the click for analytics.
        ApiRequestUtils.agreePrivacy(PrefsUtil.getString("sp_login_account", ""))
                .compose(RxUtils.observableTransformer())
                .subscribe(AppUtils::onPrivacyUpdateSuccess, AppUtils::onPrivacyUpdateError);

        EventBus.post("HOME_RESTART_RELEASE_ACTION_TASK", ActionType.ACTION_TYPE_DIALOG);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public static void onPrivacyUpdateSuccess(String responseXml) throws Exception {

    }

    public static void onPrivacyUpdateError(Throwable throwable) throws Exception {
        // A failed acceptance request is only logged; the dialog has already been closed.
        LogUtils.e("AppUtils", "request update privacy failure for " + throwable.getMessage());
    }

    @SensorsDataInstrumented
    public static void onExitClicked(Activity activity, DialogInterface dialog, int which) {
        // Auto-login is turned off before the activity finishes.
        SpUtils.putBooleanWithContext("intent_setting_auto_login", false, activity);
        activity.finish();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    public static void openPrivacyPolicy(Activity activity) {
        WebViewUtils.redirectUrl(AgreementUrls.getUrl(""), activity);
    }

    public static void openServicePolicy(Activity activity) {
        WebViewUtils.redirectUrl(AgreementUrls.getUrl(""), activity);
    }

    /**
     * Creates the marketing channel only on API 26+ and only in debug or test builds. Each failed
     * guard returns silently.
     */
    public static void createMarketingChannel(Context context) {
        if (context == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (!DebugFlags.isDebugEnabled() && !DebugFlags.isTestEnabled()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String id = "marketing_activity";
        String name = context.getString(R.string.notification_channel_marketing_activity_name);
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        manager.createNotificationChannel(channel);
    }

    public static void onVersionDialogDismiss(DialogInterface dialog){
        // Lets the home page resume its pending action tasks
        EventBus.post("HOME_RESTART_RELEASE_ACTION_TASK", ActionType.ACTION_TYPE_DIALOG);
    }

    public static void onVersionDialogClick(VersionInfo versionInfo, Activity activity, View v) {
        // Only the operate button acts: a required upgrade starts the upgrade check, otherwise the
        // version's URL is opened. Clicks on other views do nothing here.
        if (v.getId() == R.id.tv_operate) {
            if (versionInfo.isUpgradeRequired()) {
                UpgradeChecker.checkUpgradeFromResponse(activity, "6.17.0");
            } else {
                WebViewUtils.redirectUrl(versionInfo.getUrl(), activity);
            }
        }
    }

    /**
     * Reads the cached forbidden-version JSON and shows its dialog when the timing rules below
     * allow. It stores the show time first and returns the dialog, or null when nothing is shown,
     * nothing is cached or the JSON fails to parse.
     */
    public static AlertDialog showVersionDialog(Activity activity) {
        AlertDialog dialog = null;
        String versionStr = SpUtils.getString2("KEY_VERSION_FORBIDDEN_JSON_DATA", "");
        if (!TextUtils.isEmpty(versionStr)) {
            try {
                JSONObject json = new JSONObject(versionStr);
                VersionInfo versionInfo = new VersionInfo();
                versionInfo.parse(json);

                long startTime = versionInfo.getStartTime();
                long endTime = versionInfo.getEndTime();
                long lastShownTime = SpUtils.getLong2("KEY_VERSION_FORBIDDEN_DIALOG_LAST_SHOW_TIME", 0L);
                // Days in milliseconds, e.g. 3 days = 3 × 86,400,000 = 259,200,000 ms. A dialog
                // last shown at time T shows again only after T + 259,200,000 and before endTime;
                // startTime is checked only for the first show.
                long interval = versionInfo.getIntervalDays() * 24 * 60 * 60 * 1000L;
                long now = System.currentTimeMillis();

                if (versionInfo.getType() == VersionInfo.TYPE_FORBIDDEN
                        && ((lastShownTime == 0 && now > startTime && now < endTime) ||
                        (lastShownTime != 0 && now < endTime && lastShownTime + interval < now))) {
                    //不是第一次弹窗，且当前时间离上一次弹窗已超过弹窗间隔时间
                    //是第一次弹窗，且当前时间是弹窗开始和结束的时间内
                    SpUtils.putLong2("KEY_VERSION_FORBIDDEN_DIALOG_LAST_SHOW_TIME", System.currentTimeMillis());
                    dialog = DialogHelper.showForbiddenVersionDialog(activity, versionInfo,
                            (v) -> onVersionDialogClick(versionInfo, activity, v));
                    // Dismissing the dialog lets the home page resume its pending action tasks.
                    dialog.setOnDismissListener(AppUtils::onVersionDialogDismiss);
                }
            } catch (JSONException e) {
                LogUtils.e("AppUtils", "parse version dialog params failure for " + e.getMessage());
            }
        }

        return dialog;
    }
}
