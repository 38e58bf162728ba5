/*
 * Builds the account page: it shows who is logged in, lets the user reach account, message,
 * feedback and network screens, shares the app log, and offers app updates. onCreateView inflates
 * the layout once and wires the click handlers. onActivityCreated then fills the labels from
 * shared preferences and asks the presenter for an advert and an update check. The presenter's
 * answers come back through the contract object and land in fields (adverUrl, downloadUrl,
 * downloadLogs) that later clicks read. isInitUpdate tells the silent startup check apart from a
 * check the user tapped. Popups and dialogs are built on demand and dismissed together in
 * onDestroy.
 */
package dandelion.com.oray.dandelion.ui.fragment.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.application.DandelionApplication;
import dandelion.com.oray.dandelion.base.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.dialog.BaseDialog;
import dandelion.com.oray.dandelion.dialog.SwitchDialog;
import dandelion.com.oray.dandelion.ui.activity.AboutActivity;
import dandelion.com.oray.dandelion.ui.activity.FeedbackActivity;
import dandelion.com.oray.dandelion.ui.activity.bindaccount.BindAccountActivity;
import dandelion.com.oray.dandelion.ui.activity.joinnetwork.JoinNetworkActivity;
import dandelion.com.oray.dandelion.ui.activity.message.MessageInfoActivity;
import dandelion.com.oray.dandelion.ui.activity.modifypasswd.ModifyPasswordActivity;
import dandelion.com.oray.dandelion.utils.DataUtils;
import dandelion.com.oray.dandelion.utils.DownloadHelperParse;
import dandelion.com.oray.dandelion.utils.JsonUtils;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.utils.WebViewUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:我的页面
 */
public class MineUI extends BaseUIView<MinePresenter, MineContract.View> implements View.OnClickListener {
    /**
     * Cached root view, so the layout is inflated and wired only once even when the fragment's
     * view is requested again.
     */
    private View mView;
    private View rlTitle;
    private NestedScrollView mScrollView;
    private ImageView ivHead;
    private ImageView ivSmailHead;
    private TextView tvAccount;
    private TextView tvHostName;
    private TextView tvVpnId;
    /**
     * Log-sharing popup built once in initView; its copy and email handlers, and its close button,
     * all dismiss this same instance.
     */
    private PopupWindow mPopupWindow;
    /**
     * Rebuilt every time showUpdatePopWindow runs, so it always refers to the newest update popup.
     */
    private PopupWindow mUpdatePop;
    private View popView;
    private View ll_modify_password;
    private View ll_vpn_id;
    private ImageView ivAdvertise;
    private ImageView ivRedPoint;
    private final static String TAG = "MineUI";
    /**
     * Holds the log text read by showFeedBackPop, which copyLogcat2Clipboard then puts on the
     * clipboard.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private BottomSheetDialog logoutDialog;
    private SwitchDialog mAutoStartDialog;
    private BaseDialog mJoinNetworkDialog;
    /**
     * Read in initData and formatted into the join-network dialog message.
     */
    private String vpnId;
    /**
     * Set only when an update response has isupgrade equal to 1, and read when the user taps the
     * upgrade button.
     */
    private String downloadUrl;
    /**
     * Comes from the advert response; when it is empty, a click on the advert falls back to a
     * fixed link.
     */
    private String adverUrl;
    private String downloadLogs;
    /**
     * True during the startup check, where the update popup and the "no update" toast are
     * suppressed. Tapping check update sets it to false.
     */
    private boolean isInitUpdate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate only on the first call; later calls return the same view, so initView and its
        // listeners are never applied twice.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_mine, null);
            initView();
        }
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData writes into views that initView looked up, so it must run after onCreateView
        // has produced mView.
        initData();
    }

    private void initView() {
        ll_vpn_id = mView.findViewById(R.id.ll_vpnid);
        tvVpnId = mView.findViewById(R.id.tv_vpn_id);
        rlTitle = mView.findViewById(R.id.rl_title);
        ivHead = mView.findViewById(R.id.iv_head);
        ivSmailHead = mView.findViewById(R.id.iv_head_smail);
        tvAccount = mView.findViewById(R.id.tv_account);
        tvHostName = mView.findViewById(R.id.tv_host_name);
        ivRedPoint = mView.findViewById(R.id.iv_redpoint);
        mScrollView = mView.findViewById(R.id.scrollView);
        ivAdvertise = mView.findViewById(R.id.iv_advertise);
        ll_modify_password = mView.findViewById(R.id.ll_modify_password);
        // The popup content is inflated here, but its buttons get click listeners only when
        // showFeedBackPop runs.
        popView = View.inflate(getContext(), R.layout.popwindow_feedback, null);
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        ivAdvertise.setOnClickListener(this);
        mView.findViewById(R.id.iv_share).setOnClickListener(this);
        mView.findViewById(R.id.btn_exit).setOnClickListener(this);
        mView.findViewById(R.id.ll_about).setOnClickListener(this);
        mView.findViewById(R.id.ll_copy_log).setOnClickListener(this);
        mView.findViewById(R.id.pgy_manager).setOnClickListener(this);
        mView.findViewById(R.id.ll_join_network).setOnClickListener(this);
        mView.findViewById(R.id.ll_bind_account).setOnClickListener(this);
        mView.findViewById(R.id.ll_feedback).setOnClickListener(this);
        mView.findViewById(R.id.ll_my_message).setOnClickListener(this);
        mView.findViewById(R.id.ll_check_update).setOnClickListener(this);
        mView.findViewById(R.id.ll_dandelion_website).setOnClickListener(this);
        mView.findViewById(R.id.ll_auto_start).setOnClickListener(this);
        setScrollChangeListener();
    }

    private void initData() {
        vpnId = SpUtils.getString("sp_vpn_id", "", context);
        String nickName = SpUtils.getString("SP_MEMO", "", context);
        String account = "";
        // For a WeChat login the displayed account is the stored VPN id rather than the login
        // account.
        if (SpUtils.getBoolean("WECHAT_LOGIN", false, context)) {
            account = SpUtils.getString("sp_vpn_id", "", context);
        } else {
            account = DandelionApplication.getSP().getString("sp_login_account", "");
        }
        boolean isPhoneLogin = SpUtils.getBoolean("phone_login", false, context);
        String privatizationApi = SpUtils.getString("PRIVATIZATION_API", "", context);
        // A plain account (it passes DataUtils.checkAccountName, no phone login, no privatization
        // API) hides the modify-password row, which then never gets a listener. It also shows the
        // account and VPN id rows. In every other case the row becomes clickable, the VPN id row
        // is hidden and the account label shows the VPN id.
        if (DataUtils.checkAccountName(account)
                && !isPhoneLogin
                && TextUtils.isEmpty(privatizationApi)) {
            ll_modify_password.setVisibility(View.GONE);
            tvAccount.setText(account);
            if (vpnId != null) {
                tvVpnId.setText(vpnId);
            } else {
                ll_vpn_id.setVisibility(View.GONE);
            }
        } else {
            ll_modify_password.setOnClickListener(this);
            ll_vpn_id.setVisibility(View.GONE);
            if (vpnId != null) {
                tvAccount.setText(vpnId);
            } else {
                tvAccount.setVisibility(View.GONE);
            }
        }
        // Host name falls back in order: stored nickname, then the device model, then the "none"
        // string.
        if (!TextUtils.isEmpty(nickName)) {
            tvHostName.setText(nickName);
        } else if (!TextUtils.isEmpty(UIUtils.getDeviceModel())) {
            tvHostName.setText(UIUtils.getDeviceModel());
        } else {
            tvHostName.setText(getString(R.string.none));
        }
        p.getContract().requestAdvertise();
        // The flag is set before requestUpdate so a startup response is handled silently, only
        // showing the red dot.
        isInitUpdate = true;
        p.getContract().requestUpdate();
    }

    /**
     * Last measured bounds of the small head image, refreshed on every scroll event and used as
     * lower limits for the large head.
     */
    private int left;
    private int top;
    private int width;
    private int height;

    /**
     * 设置上滑效果
     */
    private void setScrollChangeListener() {
        // The large head image shrinks and moves as the page scrolls. Left, top, width and height
        // each start from a dp size and drop by 0.1, 0.75, 0.8 and 0.8 pixels per scrolled pixel.
        // For example, at scrollY 100 the top target is dp2px(44) minus 75 px and the width is
        // dp2px(67) minus 80 px.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Right and bottom are the head's current values and are passed to setImageViewLayout
            // unchanged.
            int l = ivHead.getRight();
            int b = ivHead.getBottom();
            int l1 = (int) (UIUtils.dp2px(20, context) - (0.1 * scrollY));
            int t = (int) (UIUtils.dp2px(44, context) - (0.75 * scrollY));
            int w = (int) (UIUtils.dp2px(67, context) - (0.8 * scrollY));
            int h = (int) (UIUtils.dp2px(67, context) - (0.8 * scrollY));
            left = ivSmailHead.getLeft();
            top = ivSmailHead.getTop();
            width = ivSmailHead.getWidth();
            height = ivSmailHead.getHeight();
            // Clamp each shrinking value so the large head never becomes smaller or moves further
            // than the small head's current position.
            l1 = l1 <= left ? left : l1;
            t = t <= top ? top : t;
            w = w <= width ? width : w;
            h = h <= width ? height : h;
            UIUtils.setImageViewLayout(ivHead, l1, t, l, b, h, w);
            // The title stays fully transparent up to a scroll of 50. After that alpha grows
            // linearly: 60 gives 0.3 and 200 gives 1.0.
            if (scrollY > 50) {
                rlTitle.setAlpha(0.005f * scrollY);
            } else {
                rlTitle.setAlpha(0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every clickable view: the page rows plus the buttons of the
        // feedback popup, logout sheet and update popup, which all register this fragment as their
        // listener.
        switch (v.getId()) {
            case R.id.ll_modify_password:
                UIUtils.startActivity(context, ModifyPasswordActivity.class);
                DandelionApplication.onEvent(context, "_modify_password");
                SensorDataAnalytics.sendSensorEvent("我的", "我的_修改密码");
                break;
            case R.id.ll_my_message:// 我的消息
                // In privatization mode the handler returns before starting the screen, so no
                // analytics event is sent either.
                if (UIUtils.isPrivatization(context)) return;
                UIUtils.startActivity(context, MessageInfoActivity.class);
                DandelionApplication.onEvent(context, "_mine_message");
                SensorDataAnalytics.sendSensorEvent("我的", "我的_我的消息");
                break;
            case R.id.ll_feedback: //我要吐槽
                if (UIUtils.isPrivatization(context)) return;
                UIUtils.startActivity(context, FeedbackActivity.class);
                DandelionApplication.onEvent(context, "_mine_feedback");
                SensorDataAnalytics.sendSensorEvent("我的", "我的_我要吐槽");
                break;
            case R.id.iv_share:// 分享
                if (UIUtils.isPrivatization(context)) return;
                WebViewUtils.redirectURLInside("pgy_share", context);
                DandelionApplication.onEvent(context, "_share");
                SensorDataAnalytics.sendSensorEvent("我的", "我的_分享");
                break;
            case R.id.ll_about: //关于蒲公英
                if (UIUtils.isPrivatization(context)) return;
                UIUtils.startActivity(context, AboutActivity.class);
                DandelionApplication.onEvent(context, "_mine_about");
                SensorDataAnalytics.sendSensorEvent("我的", "我的_关于");
                break;
            case R.id.ll_check_update: //检查更新
                // A tapped check clears the flag so the response can show the update popup or the
                // "no update" toast.
                isInitUpdate = false;
                p.getContract().requestUpdate();
                break;
            case R.id.ll_join_network: // 加入其它蒲公英网络
                showJoinNetworkDialog();
                SensorDataAnalytics.sendSensorEvent("我的", "我的_加入网络");
                break;
            case R.id.ll_bind_account://绑定账户
                if (UIUtils.isPrivatization(context)) return;
                UIUtils.startActivity(context, BindAccountActivity.class);
                SensorDataAnalytics.sendSensorEvent("我的", "我的_帐号绑定");
                break;
            case R.id.ll_copy_log: // 复制日志
                showFeedBackPop();
                DandelionApplication.onEvent(context, "_mine_copy_log");
                SensorDataAnalytics.sendSensorEvent("我的", "我的_拷贝日志");
                break;
            case R.id.pgy_manager:// 了解蒲公英
                WebViewUtils.redirectURLInside("pgy_manager", context);
                DandelionApplication.onEvent(context, "_mine_dandelion_manager");
                SensorDataAnalytics.sendSensorEvent("我的", "我的_了解详情");
                break;
            case R.id.ll_dandelion_website://蒲公英官网
                WebViewUtils.redirectURL("https://www.example", context);
                SensorDataAnalytics.sendSensorEvent("我的", "我的_蒲公英官网");
                break;
            // The next three ids belong to the log-sharing popup wired in showFeedBackPop.
            case R.id.rl_copy://复制
                copyLogcat2Clipboard();
                SensorDataAnalytics.sendSensorEvent("我的", "拷贝日志_确定", "复制");
                break;
            case R.id.rl_email://发送邮件
                sendLogcat2Email();
                SensorDataAnalytics.sendSensorEvent("我的", "拷贝日志_确定", "发送邮件");
                break;
            case R.id.close_pop:
                UIUtils.dismissPopWindow(mPopupWindow);
                break;
            case R.id.btn_exit://退出
                showLogoutDialog();
                SensorDataAnalytics.sendSensorEvent("我的", "我的_退出帐号");
                break;
            case R.id.cancel:
                UIUtils.dismissDialog(logoutDialog);
                break;
            case R.id.sure://确定
                // Logout only posts the string event "LOGOUT" on the default EventBus; whatever
                // subscribes to that string does the actual logout.
                EventBus.getDefault().post("LOGOUT");
                break;
            case R.id.ll_auto_start:
                showAutoStartDialog();
                SensorDataAnalytics.sendSensorEvent("我的", "我的_随系统启动");
                break;
            case R.id.btn_update://立即升级
                // Starts the download first, then closes the update popup.
                handleUpdateVersion();
                UIUtils.dismissPopWindow(mUpdatePop);
                SensorDataAnalytics.sendSensorEvent("我的", "检查更新_确定");
                break;
            case R.id.iv_cancel_update://取消升级
                UIUtils.dismissPopWindow(mUpdatePop);
                SensorDataAnalytics.sendSensorEvent("我的", "检查更新_取消");
                break;
            case R.id.iv_advertise://广告图
                // Uses the advert's own link when the advert response supplied one; otherwise it
                // uses the fixed fallback.
                WebViewUtils.redirectURL(TextUtils.isEmpty(adverUrl) ? "http://url.example/hardware" : adverUrl, context);
                DandelionApplication.onEvent(context, "_mine_hardware_store");
                break;
            default:
                break;
        }
    }

    /**
     * 复制日志到粘贴板
     */
    private void copyLogcat2Clipboard() {
        try {
            // The copy can throw, for example when the text is too large for the clipboard. The
            // catch then shows the clipboard-limit toast, and the popup is dismissed in both
            // cases.
            UIUtils.copyMessage2Clipboard(context, stringBuilder);
            showToast(R.string.copy_over);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.clipboard_limit);
        }
        UIUtils.dismissPopWindow(mPopupWindow);
    }

    /**
     * 发送邮件
     */
    private void sendLogcat2Email() {
        try {
            // Intent.ACTION_SEND为发送邮件
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/oray/pgy/pgylog/";
            // Attaches the same log file that showFeedBackPop reads, from the app's folder on
            // external storage.
            File file = new File(filePath, "dandelion.log");
            emailIntent.setType("application/octet-stream");
            // 接收人
            emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
            // 邮件主题
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            // 邮件文字
            emailIntent.putExtra(Intent.EXTRA_TEXT, R.string.send_feekback_log);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 适配7.0
                emailIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(context,
                                "dandelion.com.oray.dandelion.fileprovider",
                                file));
            } else {
                // 添加附件
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            // The popup closes before the chooser opens. Any exception while building or starting
            // the intent shows the "no email" toast instead.
            UIUtils.dismissPopWindow(mPopupWindow);
            startActivity(Intent.createChooser(emailIntent, "2131755617"));
        } catch (Exception e) {
            showToast(R.string.NoEmail);
        }

    }

    /**
     * 显示反馈弹窗
     */
    private void showFeedBackPop() {
        // Listeners are set on every show; since they are the same target each time, repeating
        // this is harmless.
        popView.findViewById(R.id.rl_copy).setOnClickListener(this);
        popView.findViewById(R.id.rl_email).setOnClickListener(this);
        popView.findViewById(R.id.close_pop).setOnClickListener(this);
        mPopupWindow.setAnimationStyle(R.style.mpopwindow);
        UIUtils.initPopWindowParams(mView, mPopupWindow);
        // 每次重新读取日志，避免重复追加
        stringBuilder.setLength(0);
        try {
            // Reads the log line by line and adds a newline after each line. If the file is
            // missing the exception is only printed, so the builder stays empty and a later copy
            // places empty text on the clipboard.
            BufferedReader br = new BufferedReader(new FileReader(new File(Environment.getExternalStorageDirectory() + "/oray/pgy/pgylog/", "dandelion.log")));
            String line;
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出登录弹窗
     */
    private void showLogoutDialog() {
        // The sheet is built once and reused; later taps only show it again.
        if (logoutDialog == null) {
            logoutDialog = new BottomSheetDialog(context);
            View view = View.inflate(context, R.layout.dialog_sheet_logout, null);
            view.setPadding(UIUtils.dip2px(context, 7), 0, UIUtils.dip2px(context, 7), UIUtils.dip2px(context, 20));
            view.findViewById(R.id.cancel).setOnClickListener(this);
            view.findViewById(R.id.sure).setOnClickListener(this);
            logoutDialog.setContentView(view);
            if (logoutDialog.getWindow() != null) {
                // Making the sheet's container transparent lets the padded custom layout show its
                // own background and margins.
                View bottomSheet = logoutDialog.getWindow().findViewById(R.id.design_bottom_sheet);
                bottomSheet.setBackgroundResource(android.R.color.transparent);
            }
        }
        logoutDialog.show();
    }

    private void handleUpdateVersion() {
        try {
            LogUtils.i(TAG, downloadUrl);
            // The stored URL is URL-decoded as UTF-8 before DownloadHelperParse receives it with
            // the activity. Any failure, including a null URL or a bad escape, ends in the
            // download-error toast and a log line.
            String decodeUrl = URLDecoder.decode(downloadUrl, "utf-8");
            DownloadHelperParse helperParse = new DownloadHelperParse();
            helperParse.startDownload(decodeUrl, getActivity());
            showToast(R.string.dowloading);
        } catch (Exception e) {
            showToast(R.string.dowloading_error);
            LogUtils.e(TAG, "handleUpdateVersion : " + e.getLocalizedMessage());
        }
    }

    private void showAutoStartDialog() {
        // Snapshot of auto_start taken before the dialog opens. Cancel writes this snapshot back,
        // so after a cancel the preference holds the value it had when the dialog appeared.
        final boolean autoState = SpUtils.getBoolean("auto_start", false, context);
        if (mAutoStartDialog == null) {
            mAutoStartDialog = new SwitchDialog(context, R.layout.dialog_auto_start);
        }
        // The listener is replaced on every call so that it captures the fresh snapshot, even
        // though the dialog itself is reused.
        mAutoStartDialog.setOnBaseDialogClickListener(new SwitchDialog.OnBaseDialogClickListener() {
            @Override
            public void onCancelClick() {
                SpUtils.putBoolean("auto_start", autoState, context);
                SensorDataAnalytics.sendSensorEvent("我的", "随系统启动_取消");
                if (mAutoStartDialog.isShowing()) {
                    mAutoStartDialog.dismiss();
                }
            }

            @Override
            public void onOkClick() {
                SensorDataAnalytics.sendSensorEvent("我的", "随系统启动_确定");
                if (mAutoStartDialog.isShowing()) {
                    mAutoStartDialog.dismiss();
                }
            }
        });
        // Showing is skipped when the dialog is already visible, which avoids stacking repeated
        // taps.
        if (!mAutoStartDialog.isShowing()) {
            mAutoStartDialog.show();
        }

    }

    private void showJoinNetworkDialog() {
        // A new dialog is built each time, overwriting the field. The negative button only records
        // an analytics event.
        mJoinNetworkDialog = new BaseDialog(context, R.layout.dialog_base_2msg);
        mJoinNetworkDialog.setCommonTitle(R.string.join_network_title)
                .setCommonMessage(R.string.join_network_message)
                .setCommonMessage2(getString(R.string.join_network_message_login, vpnId))
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    SensorDataAnalytics.sendSensorEvent("我的", "加入网络_取消");
                }).setPositiveButton(R.string.OK, (dialog, which) -> {
            UIUtils.startActivity(context, JoinNetworkActivity.class);
            UIUtils.dismissDialog(mJoinNetworkDialog);
            DandelionApplication.onEvent(context, "_join_other_network");
            SensorDataAnalytics.sendSensorEvent("我的", "加入网络_确定");
        }).show();

    }

    private void showUpdatePopWindow() {
        // Built fresh for each result; the text area stays at its layout default when the response
        // carried no logs, and otherwise shows the formatted, trimmed logs.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_version_update, null);
        mUpdatePop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        view.findViewById(R.id.btn_update).setOnClickListener(this);
        view.findViewById(R.id.iv_cancel_update).setOnClickListener(this);
        TextView textView = view.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(downloadLogs)) {
            textView.setText(LogUtils.formatLogs(downloadLogs).trim());
        }
        UIUtils.initPopWindowParams(mView, mUpdatePop);
    }

    @Override
    public MinePresenter getPresenter() {
        // Returns a new presenter on each call; BaseUIView decides when it calls this.
        return new MinePresenter();
    }

    @Override
    public MineContract.View getContract() {
        // Each call returns a new callback object whose methods forward presenter results to this
        // fragment's private handlers.
        return new MineContract.View() {

            @Override
            public void handleUpdateResult(String result) {
                executeUpdateResult(result);
            }

            @Override
            public void handleUpdateException(ApiException exception) {
                // 204 表示没有新版本
                if (exception.getCode() == 204 && !isInitUpdate) {
                    showToast(R.string.no_update);
                }
            }

            @Override
            public void handleAdvertiseResult(String result) {
                executeAdvertiseResult(result);
            }
        };
    }

    private void executeAdvertiseResult(String result) {
        try {
            // The advert is handled only when "pic" is present. If "url" is missing, getString
            // throws before the image is loaded, adverUrl keeps its old value, and the generic
            // catch logs the error.
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("pic")) {
                String advertiseStatus = jsonObject.getString("pic");
                adverUrl = jsonObject.getString("url");
                if (!TextUtils.isEmpty(advertiseStatus)) {
                    // Glide loads the picture from the "pic" value into the advert image.
                    Glide.with(context).load(advertiseStatus).into(ivAdvertise);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "handleAdvertiseResult: " + e.getLocalizedMessage());
        }
    }

    /**
     * 处理检查更新
     *
     * @param result
     */
    private void executeUpdateResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // An empty object is skipped by the length check. A missing or non-numeric isupgrade
            // throws a JSONException, which is only logged. For {"isupgrade":1,...} the red dot
            // appears and the download fields are stored; any other number changes nothing.
            if (jsonObject.length() > 0 && jsonObject.getInt("isupgrade") == 1) {
                ivRedPoint.setVisibility(View.VISIBLE);
                downloadUrl = JsonUtils.parseJsonString(jsonObject, "downloadurl");
                downloadLogs = JsonUtils.parseJsonString(jsonObject, "logs");
                // The popup appears only for a tapped check; a startup check that finds an update
                // shows just the red dot.
                if (!isInitUpdate) {
                    showUpdatePopWindow();
                }
                // Permission is requested whenever an upgrade exists, including at startup, ahead
                // of any download the user may start.
                UIUtils.requestWRPermission(context);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "handleUpdateResult:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // MobclickAgent session tracking needs onResume and onPause to be called in pairs on the
        // same context.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes every popup and dialog this page may have opened, so none of them outlives the
        // fragment.
        UIUtils.dismissPopWindow(mPopupWindow, mUpdatePop);
        UIUtils.dismissDialog(logoutDialog, mAutoStartDialog, mJoinNetworkDialog);
    }
}
