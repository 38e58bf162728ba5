/*
 * The "mine" tab: it inflates an account and settings screen once and fills it from the router map
 * and the saved login account. It then sends two Volley requests, one for a banner image and one
 * for an upgrade check, whose callbacks update the view and the update flag. A single onClick
 * handles every tap, including taps inside the feedback, join-network and update popups, and
 * routes each to an activity, a web redirect, a popup or a dialog. Logout asks the VPN listener to
 * disconnect, then ends in handlerExitTimeout, reached either by the service's stop callback or by
 * a 20-second handler message. release tears down popups and the skin once, and is shared by
 * logout, app exit and destroy.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.FragmentUI;
import dandelion.com.oray.dandelion.dialog.BaseDialog;
import dandelion.com.oray.dandelion.dialog.CommonDialog;
import app.common.dialog.LoadingDialog;
import dandelion.com.oray.dandelion.helper.DownloadHelper;
import dandelion.com.oray.dandelion.helper.StringRequestHelper;
import dandelion.com.oray.dandelion.interfaces.IAppExitCallBack;
import dandelion.com.oray.dandelion.interfaces.IVpnDisConnectCallback;
import dandelion.com.oray.dandelion.service.DdlVpnservice;
import dandelion.com.oray.dandelion.ui.AboutActivity;
import dandelion.com.oray.dandelion.ui.BindMobileActivity;
import dandelion.com.oray.dandelion.ui.FeedbackActivity;
import dandelion.com.oray.dandelion.ui.JoinNetworkActivity;
import dandelion.com.oray.dandelion.ui.LoginRegisterActivity;
import dandelion.com.oray.dandelion.ui.MainActivity;
import dandelion.com.oray.dandelion.ui.ModifyPasswordActivity;
import dandelion.com.oray.dandelion.ui.MyMessageActivity;
import dandelion.com.oray.dandelion.ui.UnBindMobileActivity;
import dandelion.com.oray.dandelion.utils.DataUtils;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.MD5;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.utils.ToastUtils;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.utils.WebViewUtils;
import dandelion.com.oray.dandelion.utils.Xml2List;
import dandelion.com.oray.dandelion.utils.Xml2Map;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的ui
 */

public class MineUI extends FragmentUI implements View.OnClickListener,IAppExitCallBack {

    private View mView;
    private NestedScrollView mScrollView;
    private ImageView ivHead;
    private View rlTitle;
    private ImageView ivSmailHead;
    /**
     * left, top, width and height hold the small title-bar head's bounds, refreshed on every
     * scroll, as the floor the large head shrinks toward.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    private View ll_vpn_id;
    /**
     * Set only by the upgrade response; decides whether "check update" opens the update popup or
     * shows a no-update toast.
     */
    private boolean update = false;
    private PopupWindow mPopupWindow;
    private PopupWindow mJoinNetworkPop;
    /**
     * Milliseconds logout waits for the VPN to report it stopped before forcing the exit anyway.
     */
    private static final int TIME_OUT = 20000;
    /**
     * The what code of the delayed logout-timeout message, the only message mHandler acts on.
     */
    private static final int MESSAGE_TIME_OUT = 10;
    private static final String TAG = "MineUI";

    /**
     * Router map from Xml2Map, read for "vpnid" and "memo" in initData and for "mobile" in
     * onResume.
     */
    private HashMap<String, String> routerInfo;
    private View ll_modify_password;
    private View popView;
    /**
     * Holds the log file text read in showFeedBackPop, which copyLogcat2Clipboard puts on the
     * clipboard.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private TextView tvAccount;
    /**
     * Refreshed in every onResume; bindMobile opens the bind screen when it is empty and the
     * unbind screen otherwise.
     */
    private String mobile;
    private ImageView ivAdvertise;
    private HashMap<String, String> advertiseInfo;
    private TextView tvVpnId;
    private String vpnId;
    private TextView tvHostName;
    LoadingDialog mLoadingDialog;
    private PopupWindow mUpdatePop;
    /**
     * Stored only when isupgrade is "1", the same moment update becomes true, so the update popup
     * and download read it only after a positive answer.
     */
    private HashMap<String, String> updateInfo;
    Handler mHandler;
    private BaseDialog autoStartDialog;
    private String memo;
    private ImageView ivRedPoint;
    CommonDialog logoutDialog;
    /**
     * Becomes true after release's one-time work and is never reset, so that work runs once per
     * fragment instance.
     */
    private boolean isRelease;
    /**
     * Static, set through setVpnDisConnectListener; when null, logout skips the disconnect wait
     * and exits at once.
     */
    static IVpnDisConnectCallback mVpnDisConnectListener;

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is built in onCreate, on the main thread, so the timeout message runs
        // handlerExitTimeout on the UI thread.
        mHandler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case MESSAGE_TIME_OUT:
                        handlerExitTimeout();
                        break;
                    default:
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept, so later onCreateView calls return the same tree and
        // initView and initData do not run again.
        if (mView == null){
            mView = inflater.inflate(R.layout.fragment_mine, null);
            initView();
            initData();
       }
        return mView;
    }

    private void initView() {
        ll_vpn_id = mView.findViewById(R.id.ll_vpnid);
        tvVpnId =  mView.findViewById(R.id.tv_vpn_id);
        View shareView = mView.findViewById(R.id.iv_share);
        shareView.setOnClickListener(this);
        rlTitle = mView.findViewById(R.id.rl_title);
        ivHead = mView.findViewById(R.id.iv_head);
        ivSmailHead = mView.findViewById(R.id.iv_head_smail);
        LinearLayout ll_about = mView.findViewById(R.id.ll_about);
        LinearLayout ll_copy_log = mView.findViewById(R.id.ll_copy_log);
        View pgy_manager = mView.findViewById(R.id.pgy_manager);
        tvAccount = mView.findViewById(R.id.tv_account);
        ll_modify_password = mView.findViewById(R.id.ll_modify_password);
        LinearLayout ll_join_network = mView.findViewById(R.id.ll_join_network);
        LinearLayout ll_bind_mobile = mView.findViewById(R.id.ll_bind_mobile);
        ivAdvertise = mView.findViewById(R.id.iv_advertise);
        //反馈界面
        popView = View.inflate(getContext(), R.layout.popwindow_feedback, null);
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        View btn_exit = mView.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);
        // Created up front so the logout confirm handler can show it without building it.
        mLoadingDialog = new LoadingDialog(getContext(), getString(R.string.exiting), R.drawable.ic_dialog_loading);

        ll_about.setOnClickListener(this);
        ll_copy_log.setOnClickListener(this);
        pgy_manager.setOnClickListener(this);
        ll_join_network.setOnClickListener(this);
        ll_bind_mobile.setOnClickListener(this);
        ivAdvertise.setOnClickListener(this);
        tvHostName = mView.findViewById(R.id.tv_host_name);
        View llFeedback = mView.findViewById(R.id.ll_feedback);
        llFeedback.setOnClickListener(this);
        View llMyMessage = mView.findViewById(R.id.ll_my_message);
        llMyMessage.setOnClickListener(this);
        View llCheckUpdate = mView.findViewById(R.id.ll_check_update);
        llCheckUpdate.setOnClickListener(this);
        View llWebSite = mView.findViewById(R.id.ll_dandelion_website);
        llWebSite.setOnClickListener(this);
        View llAutoStart = mView.findViewById(R.id.ll_auto_start);
        llAutoStart.setOnClickListener(this);
        ivRedPoint = mView.findViewById(R.id.iv_redpoint);
        mScrollView = mView.findViewById(R.id.scrollView);
        setScrollChangeListener();

    }

    private void initData() {
        // routerInfo may be null here, leaving vpnId and memo null and sending the layout down the
        // hidden-row branches below.
        routerInfo = Xml2Map.getRouterMap();
        if (null != routerInfo) {
            vpnId = routerInfo.get("vpnid");
            memo = routerInfo.get("memo");
        }
        String sp_login_account = DandelionApplication.getSP().getString("sp_login_account", "");
        // When the saved account is a phone number or a VPN id, the account line shows the VPN id,
        // the separate VPN id row is hidden and password change is clickable. Any other account
        // name is shown as is, the password row is hidden, and the VPN id gets its own row.
        boolean is_phone_number = DataUtils.phoneNumberLocalValidate(sp_login_account);
        boolean is_vpn_id = DataUtils.isVpnID(sp_login_account);
        if (is_phone_number || is_vpn_id) {
            ll_modify_password.setOnClickListener(this);
            ll_vpn_id.setVisibility(View.GONE);
            if (vpnId != null) {
                tvAccount.setText(vpnId);
            } else {
                tvAccount.setVisibility(View.GONE);
            }
        } else {
            ll_modify_password.setVisibility(View.GONE);
            tvAccount.setText(sp_login_account);
            if (vpnId != null) {
                tvVpnId.setText(vpnId);
            } else {
                ll_vpn_id.setVisibility(View.GONE);
            }
        }
        // Host name fallback order: router memo, then device model, then the "none" string.
        if (!TextUtils.isEmpty(memo)){
            tvHostName.setText(memo);
        }else if (!TextUtils.isEmpty(UIUtils.getDeviceModel())){
            tvHostName.setText(UIUtils.getDeviceModel());
        }else {
            tvHostName.setText(getString(R.string.none));
        }
        // Both requests are asynchronous; their callbacks fill the banner and the update state
        // later.
        requestAdPositionId();
        requestUpdate();
    }

    private void setScrollChangeListener() {
        // Shrinks the large head as the page scrolls. At scrollY 0 it sits at 20dp left and 44dp
        // top with a 67dp size. At scrollY 40 the top and size drop by 30px and the left edge by
        // 4px. Each value is then clamped so it never passes the small head's current left, top or
        // size, which is where the large head ends up.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Right and bottom are taken from the head's current layout, not computed from
            // scrollY.
            int r = ivHead.getRight();
            int b = ivHead.getBottom();
            int l = (int) (UIUtils.dp2px(20,context) - scrollY * 0.1);
            int t = (int) (UIUtils.dp2px(44,context) - scrollY * 0.75);
            int w = (int) (UIUtils.dp2px(67,context) -scrollY * 0.75);
            int h = (int) (UIUtils.dp2px(67,context) - scrollY * 0.75);

            left = ivSmailHead.getLeft();
            top = ivSmailHead.getTop();
            width = ivSmailHead.getWidth();
            height = ivSmailHead.getHeight();

            l =(l <= left )? left:l;

            t =(t <= top )? top:t;

            w =(w <= width )? width:w;

            h =(h <= width )? height:h;

            UIUtils.setImageViewLayout(ivHead,l, t,r,b,h,w);
            // The title bar stays invisible up to 50px of scroll, then appears at 0.005 alpha per
            // pixel. At 51 it jumps to about 0.255 and reaches 1.0 at 200.
            if (scrollY > 50) {
                rlTitle.setAlpha(0.005f * (float) scrollY);
            } else {
                rlTitle.setAlpha(0f);
            }
        });
    }

    /**
     * Static so the listener set here is shared by every MineUI instance and read in the logout
     * confirm handler.
     */
    public static void setVpnDisConnectListener(IVpnDisConnectCallback mVpnDisConnectListener){
        MineUI.mVpnDisConnectListener = mVpnDisConnectListener;
    }

    /**
     * 获取图片地址
     */
    private  void requestAdPositionId() {
        // GET with a fixed banner key; the answer is XML parsed under "ADVERTISE_XML".
        String positionId = "https://api.vendor.example/adver/img?key=" + "PGYVPN_HOME_BANNER";
        StringRequestHelper stringRequestHelper = new StringRequestHelper(
                Request.Method.GET,
                positionId,
                response -> {
                    LogUtils.i("advertiseInfo:" + response);
                    advertiseInfo = Xml2Map.parseXml2Map(response, "ADVERTISE_XML");
                    // Code 0 loads the "pic" URL into the banner with Glide, and code 3 shows a
                    // parameter-error toast. Other codes, and network errors, which are only
                    // logged, leave the banner as it is.
                    int code = StringUtil.toInteger(advertiseInfo.get("code"));
                    switch (code) {
                        case 0:
                            Glide.with(context).load(advertiseInfo.get("pic")).into(ivAdvertise);
                            break;
                        case 3:
                            showToast(R.string.request_params_error);
                            break;
                        default:
                    }
                },
                error -> LogUtils.e("VolleyError = " + getString(R.string.connect_server_error)),
                context);
        requestQueue.add(stringRequestHelper);
    }

    /**
     * 请求更新
     */
    private void requestUpdate() {
        // When offline nothing is requested, so update stays false and "check update" reports no
        // update.
        if (!isNetworkConnected()){
            return;
        }
        try {
            String package_name = UIUtils.getVersionName(context);
            // The query carries the version name and a key that is the MD5 of "android", the
            // version name and a fixed suffix, joined in that order.
            String url = "https://api.vendor.example/upgrade/client?version=" + package_name + "&type=android&key=" + MD5.getMd5("android" + package_name + "<UPGRADE_KEY_SALT>");
            LogUtils.d(url);
            StringRequestHelper stringRequestHelper = new StringRequestHelper(
                    Request.Method.GET,
                    url,
                    response -> {
                    LogUtils.i(response);
                    HashMap<String, String> update_info = Xml2Map.parseXml2Map(response, "UPDATE_XML");
                    String isupgrade = update_info.get("isupgrade");
                    // "0" clears update. "1" shows the red dot, keeps the parsed map for the popup
                    // and download, and asks for storage write permission. Any other value changes
                    // nothing.
                    if ("0".equals(isupgrade)) {
                        update = false;
                    } else if ("1".equals(isupgrade)) {
                        ivRedPoint.setVisibility(View.VISIBLE);
                        update = true;
                        this.updateInfo = update_info;
                        UIUtils.requestWRPermission(context);
                    }
                },
                error -> ToastUtils.showToastMessage(context, getResources().getString(R.string.connect_server_error)),
                    context);
            requestQueue.add(stringRequestHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //区分点击事件
    @Override
    public void onClick(View v) {
        // Also receives taps from popup views (rl_copy, rl_email and close_pop from the feedback
        // popup, btn_ok and btn_cancel from the join popup, btn_update and iv_cancel_update from
        // the update popup), because those views register this fragment as their listener.
        switch (v.getId()) {
            case R.id.iv_share:
                //分享
                WebViewUtils.redirectURLInside("pgy_share",context);
                DandelionApplication.onEvent(context,"_share");
                break;
            case R.id.ll_about:
                //关于，跳转AboutActivity.java
                UIUtils.startActivity(context, AboutActivity.class);
                DandelionApplication.onEvent(context,"_mine_about");
                break;
                case R.id.ll_copy_log:
                //反馈日志
                showFeedBackPop();
                DandelionApplication.onEvent(context,"_mine_copy_log");
                break;
            case R.id.rl_copy:
                //复制日志
                copyLogcat2Clipboard();
                break;
            case R.id.rl_email:
                //发送邮件
                sendLogcat2Email();
                break;
            case R.id.close_pop:
                //关闭pop
                UIUtils.dismissPopWindow(mPopupWindow);
                break;
            case R.id.pgy_manager:
                //管理页面
                WebViewUtils.redirectURLInside("pgy_manager",context);
                DandelionApplication.onEvent(context,"_mine_dandelion_manager");
                break;
            case R.id.btn_exit:
                showLogoutDialog();
                break;
            case R.id.ll_modify_password:
                //修改密码
                UIUtils.startActivity(context, ModifyPasswordActivity.class);
                DandelionApplication.onEvent(context,"_modify_password");
                break;
            case R.id.ll_join_network:
                //加入他人网络
                showJoinNetworkPop();
                DandelionApplication.onEvent(context,"_join_other_network");
                break;
            case R.id.btn_cancel:
                //取消加入网络
                UIUtils.dismissPopWindow(mJoinNetworkPop);
                break;
            case R.id.btn_ok:
                //跳转加入网络页面
                UIUtils.startActivity(context, JoinNetworkActivity.class);
                UIUtils.dismissPopWindow(mJoinNetworkPop);
                break;
            case R.id.ll_bind_mobile:
                //绑定手机
                bindMobile();
                break;
            case R.id.iv_advertise:
                //广告
                WebViewUtils.redirectURL("http://links.vendor.example/store", context);
                DandelionApplication.onEvent(context,"_mine_hardware_store");
                break;
            // The download starts before the popup is dismissed, so a failure toast appears while
            // the popup is closing.
            case R.id.btn_update:
                //更新
                handleUpdateVersion();
                UIUtils.dismissPopWindow(mUpdatePop);
                break;
            case R.id.iv_cancel_update:
                //取消更新
                UIUtils.dismissPopWindow(mUpdatePop);
                break;
            case R.id.ll_feedback:
                //反馈
                UIUtils.startActivity(context, FeedbackActivity.class);
                DandelionApplication.onEvent(context,"_mine_feedback");
                break;
            case R.id.ll_my_message:
                //我的消息
                UIUtils.startActivity(context, MyMessageActivity.class);
                DandelionApplication.onEvent(context,"_mine_message");
                break;
            case R.id.ll_check_update:
                //检查更新
                if (update) {
                    showUpdatePopWindow();
                } else {
                    showToast(R.string.no_update);
                }
                break;
            case R.id.ll_dandelion_website:
                //跳转公司网站
                WebViewUtils.redirectURL("https://www.vendor.example", context);
                break;
            case R.id.ll_auto_start:
                //自启动设置弹窗
                showAutoStartDialog();
                break;
            default:
        }
    }

    //复制到剪切板
    private void copyLogcat2Clipboard() {
        // Copies whatever showFeedBackPop last read. If the log file could not be opened there,
        // the buffer keeps its earlier contents, and before any read it is empty.
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            if (cm != null){
                // 将文本内容放到系统剪切板里。
                cm.setPrimaryClip(ClipData.newPlainText("Label",stringBuilder.toString()));
                // 从剪切板中读取clipData，如果没有数据则跳过
                if (cm.hasPrimaryClip()){
                    ClipData clipData = cm.getPrimaryClip();
                    if (null!=clipData){
                        clipData.getItemAt(0).getText();// 读取剪切板的文本数据
                    }
                }
                // The success toast and popup dismissal happen only when the clipboard service was
                // found. A null manager does nothing silently.
                showToast(R.string.copy_over);
                UIUtils.dismissPopWindow(mPopupWindow);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.clipboard_limit);
        }
    }

    private void sendLogcat2Email() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Same log file that showFeedBackPop reads: dandelion.log under the oray/pgy/pgylog
            // folder of external storage.
            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oray/pgy/pgylog/";
            File file = new File(rootPath, "dandelion.log");
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_EMAIL, "");//设置收件邮箱
            intent.putExtra(Intent.EXTRA_SUBJECT, "");//设置主题
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.send_feekback_log)); //设置正文
            if (Build.VERSION.SDK_INT >= 24) {
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "dandelion.com.oray.dandelion.fileprovider", file));
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            UIUtils.dismissPopWindow(mPopupWindow);
            startActivity(Intent.createChooser(intent, "2131689961"));
        } catch (Exception e) {
            showToast(R.string.NoEmail);
        }
    }

    //绑定手机
    private void bindMobile() {
        Intent intent;
        if (TextUtils.isEmpty(mobile)) {
            //首先判空，如果为空跳转绑定页面，不为空则跳解绑页面
            UIUtils.startActivity(context, BindMobileActivity.class);
        } else {
            intent = new Intent(context, UnBindMobileActivity.class);
            intent.putExtra("mobile", mobile);
            // The new-task flag is added only above API 27; the bind branch goes through UIUtils
            // instead.
            if (Build.VERSION.SDK_INT > 27) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            this.startActivity(intent);
        }
    }

    //显示反馈POP
    private void showFeedBackPop() {
        // Listeners are set each time the popup opens; setting the same listener again just
        // replaces it.
        popView.findViewById(R.id.rl_copy).setOnClickListener(this);
        popView.findViewById(R.id.rl_email).setOnClickListener(this);
        popView.findViewById(R.id.close_pop).setOnClickListener(this);
        mPopupWindow.setAnimationStyle(R.style.mpopwindow);
        // The popup is set up before the log is read, so the read below runs on the UI thread
        // after that.
        UIUtils.initPopWindowParams(mView, mPopupWindow);
        try {
            // The whole log is read line by line, each line ending with '\n'. The buffer is
            // cleared only after the file opens successfully.
            BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(Environment.getExternalStorageDirectory() + "/oray/pgy/pgylog", "dandelion.log")));
            stringBuilder.setLength(0);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLogoutDialog(){
        // Built once on first use and reused; the click listener is set again on every show.
        if (logoutDialog ==null) {
            logoutDialog =new CommonDialog(context, R.layout.dialog_logout);
        }
        logoutDialog.setOnCommonDialogClickListener(new CommonDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {
                if (logoutDialog.isShowing()) {
                    logoutDialog.dismiss();
                }
            }

            @Override
            public void onOkClick() {
                if (logoutDialog.isShowing()) {
                    logoutDialog.dismiss();
                }
                if (null != mVpnDisConnectListener) {
                    DdlVpnservice.setStopSelfListener(() -> MineUI.this.handlerExitTimeout());
                    mVpnDisConnectListener.onDisConnect();
                    if (null != mLoadingDialog) {
                        mLoadingDialog.show();
                    }
                    if (mHandler !=null)
                        mHandler.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, TIME_OUT);
                } else {
                    // No disconnect listener means no VPN to wait for, so the exit runs at once.
                    handlerExitTimeout();
                }
            }
        });
        if (!logoutDialog.isShowing()) {
            logoutDialog.show();
        }
    }

    /**
     * 退出登陆处理超时
     */
    final void handlerExitTimeout() {
        // Order matters. The loading dialog is hidden and the pending timeout is removed, so a
        // stop callback arriving first does not also trigger the timeout path. Auto-login is
        // turned off and cached maps are cleared before the login screen opens. Only then is
        // "app_exist" posted on EventBus.
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
        }
        if (mHandler!=null) {
            mHandler.removeMessages(MESSAGE_TIME_OUT);
        }
        SpUtils.putBoolean("intent_setting_auto_login", false,context);
        Xml2Map.clearAllMap();
        Xml2List.clearAllMap();
        release();
        UIUtils.startActivity(context, LoginRegisterActivity.class);
        EventBus.getDefault().post("app_exist");
        DandelionApplication.onEvent(context,"_mine_logout");
    }

    //下载新版本
    private void handleUpdateVersion() {
        try {
            // The download URL arrives URL-encoded and is decoded as UTF-8 before DownloadHelper
            // starts. Any failure on the way, including a missing updateInfo, shows the
            // download-error toast.
            Log.i(TAG, updateInfo.get("downloadurl"));
            String url = URLDecoder.decode(updateInfo.get("downloadurl"), "utf-8");
            new DownloadHelper(context, url).start();
            showToast(R.string.dowloading);
        } catch (Exception e) {
            showToast(R.string.dowloading_error);
            e.printStackTrace();
        }
    }

    //启动管理dialog
    private void showAutoStartDialog() {
        // The stored auto-start value is captured when the dialog opens. Cancel writes it back and
        // drops the dialog so the next open builds a new one; OK only dismisses.
        final boolean auto_start_state = SpUtils.getBoolean("auto_start", false,context);
        if (autoStartDialog == null) {
            autoStartDialog = new BaseDialog(context, R.layout.dialog_auto_start);

        }
        autoStartDialog.setOnBaseDialogClickListener(new BaseDialog.OnBaseDialogClickListener() {
            @Override
            public void onCancelClick() {
                SpUtils.putBoolean("auto_start",auto_start_state,context);
                if (autoStartDialog.isShowing()) {
                    autoStartDialog.dismiss();
                }
                autoStartDialog =null;
            }

            @Override
            public void onOkClick() {
                if (autoStartDialog.isShowing()) {
                    autoStartDialog.dismiss();
                }
            }
        });
        if (!autoStartDialog.isShowing()) {
            autoStartDialog.show();
        }
    }

    //加入网络弹窗
    private void showJoinNetworkPop() {
        // A new join popup is built on every tap and replaces the field, so btn_ok and btn_cancel
        // act on the latest one.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_join_network, null);
        mJoinNetworkPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        TextView tv_vpn_id = view.findViewById(R.id.tv_vpn_id);
        // The VPN id from initData is formatted into the login-message string shown to the user.
        tv_vpn_id.setText(getString(R.string.join_network_message_login, vpnId));
        UIUtils.initPopWindowParams(mView, mJoinNetworkPop);
    }

    //更新内容
    private void showUpdatePopWindow() {
        // Reached only when update is true, so updateInfo has been set; its "logs" text is
        // formatted and trimmed for display.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_version_update, null);
        mUpdatePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        view.findViewById(R.id.btn_update).setOnClickListener(this);
        view.findViewById(R.id.iv_cancel_update).setOnClickListener(this);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(LogUtils.formatLogs(updateInfo.get("logs")).trim());
        UIUtils.initPopWindowParams(mView, mUpdatePop);
    }

    @Override
    public void onResume() {
        // mobile is reread on every resume, so returning from the bind or unbind screens updates
        // which screen bindMobile opens.
        routerInfo = Xml2Map.getRouterMap();
        mobile = routerInfo.get("mobile");
        super.onResume();
        // Analytics session start; paired with onPause below.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }
    /**
     * The timeout message is removed on every call. The skin reset and popup dismissal run only
     * the first time, guarded by isRelease.
     */
    private void release(){
        if (null != mHandler) {
            mHandler.removeMessages(MESSAGE_TIME_OUT);
        }
        if (!isRelease) {
            MainActivity.setSkin("default");
            UIUtils.dismissPopWindow(mPopupWindow,mJoinNetworkPop,mUpdatePop);
            isRelease =true;
        }
    }

    @Override
    public void onAppExit() {
        release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

}
