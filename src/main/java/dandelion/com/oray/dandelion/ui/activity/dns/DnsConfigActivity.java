/*
 * Lets the user choose automatic or manual DNS for a device and, in manual mode, edit a list of
 * DNS servers and a list of domains before saving. Both lists arrive as intent extras and are
 * copied into two RecyclerView adapters. Rows are added blank and removed through adapter
 * callbacks. Saving asks for confirmation, posts a DISCONNECT_VPN event, and two seconds later
 * passes the mode and lists to DnsConfigPresent, which calls DnsConfigModel. Every reply, success
 * included, comes back through the View contract's handleConfigDnsException, where the result code
 * either closes the screen or picks a message.
 */
package dandelion.com.oray.dandelion.ui.activity.dns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.DnsServerAdapter;
import dandelion.com.oray.dandelion.adapter.DomainAdapter;
import dandelion.com.oray.dandelion.base.BaseView;
import dandelion.com.oray.dandelion.dialog.BaseDialog;
import dandelion.com.oray.dandelion.ui.activity.MainActivity;
import dandelion.com.oray.dandelion.utils.EmptyUtils;
import com.brivatia.common.utils.LogUtils;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DnsConfigActivity extends BaseView<DnsConfigPresent, DnsConfigContract.View> implements View.OnClickListener {
    private static final String TAG = DnsConfigActivity.class.getSimpleName();
    private View dnsView;
    private View rlAuto;
    private View rlHandle;
    private TextView tvRight;
    private ImageView ivAuto;
    private ImageView ivHandle;
    private DnsServerAdapter serverAdapter;
    private DomainAdapter domainAdapter;
    private BaseDialog dnsDialog;
    /**
     * True in manual mode. showHandleView and hideHandleView keep it in step with the visible
     * panel and check mark, and handleSaveDnsConfig reads it to choose the mode string and which
     * lists to send.
     */
    private boolean isHand = false;
    /**
     * These hold the lists exactly as received from the intent. The adapters work on copies, so
     * row edits never reach these fields, and a save in automatic mode sends them unchanged.
     */
    private List<String> serverList;
    private List<String> domainList;
    /**
     * Created in initData on the thread running onCreate, so the delayed save request posted to it
     * runs on that same thread.
     */
    private Handler mHandler;
    private PopupWindow domainPop;
    private PopupWindow serverPop;
    private ImageView ivServerExplain;
    private ImageView ivDomainExplain;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_dns_setting);
        initView();
    }

    private void initView() {
        dnsView = findViewById(R.id.dns_view);
        rlAuto = findViewById(R.id.rl_auto);
        rlHandle = findViewById(R.id.rl_handle);
        tvRight = findViewById(R.id.tv_right);
        ivAuto = findViewById(R.id.iv_auto);
        ivHandle = findViewById(R.id.iv_handle);
        ivServerExplain = findViewById(R.id.iv_server_explain);
        ivDomainExplain = findViewById(R.id.iv_domain_explain);
        initData();
        initListener();
    }

    private void initData() {
        tvRight.setText(R.string.save);
        String deviceName;
        Intent intent = getIntent();
        if (intent != null) {
            deviceName = intent.getStringExtra("deviceName");
            if (!TextUtils.isEmpty(deviceName)) {
                ((TextView) findViewById(R.id.tv_title)).setText(deviceName);
            }
            // The extra named isAuto is stored directly into isHand. If the extra is absent it
            // defaults to false, which opens the screen in automatic mode.
            isHand = intent.getBooleanExtra("isAuto", false);
            if (isHand) {
                showHandleView();
            } else {
                hideHandleView();
            }
            serverList = intent.getStringArrayListExtra("server_list");
            domainList = intent.getStringArrayListExtra("domain_list");
        }
        // A null intent or a missing extra leaves the field null. An empty list is needed because
        // new ArrayList<>(null) would throw a NullPointerException.
        if (serverList == null) {
            serverList = new ArrayList<>();
        }
        // The adapter gets its own copy, so adding or removing rows changes only the adapter data
        // and never serverList.
        List<String> list = new ArrayList<>(serverList);
        serverAdapter = new DnsServerAdapter(R.layout.item_dns, list);
        RecyclerView rvServer = findViewById(R.id.rv_server);
        rvServer.setLayoutManager(new LinearLayoutManager(this));
        rvServer.setAdapter(serverAdapter);

        if (domainList == null) {
            domainList = new ArrayList<>();
        }
        List<String> domainDataList = new ArrayList<>(domainList);
        RecyclerView rvDomain = findViewById(R.id.rv_domain);
        rvDomain.setLayoutManager(new LinearLayoutManager(this));
        domainAdapter = new DomainAdapter(R.layout.item_domain, domainDataList);
        rvDomain.setAdapter(domainAdapter);
        mHandler = new Handler();
    }

    private void initListener() {
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.ll_add_server).setOnClickListener(this);
        findViewById(R.id.ll_add_domain).setOnClickListener(this);
        findViewById(R.id.ll_server_explain).setOnClickListener(this);
        findViewById(R.id.ll_domain_explain).setOnClickListener(this);
        tvRight.setOnClickListener(this);
        rlAuto.setOnClickListener(this);
        rlHandle.setOnClickListener(this);
        // The index is the row position reported by the adapter. Removal is skipped when the data
        // list is empty, and the full refresh afterwards rebinds the remaining rows so their
        // positions match the list again.
        domainAdapter.setListener(index -> {
            domainAdapter.notifyItemRemoved(index);
            if (!EmptyUtils.isEmpty(domainAdapter.getData())) {
                domainAdapter.getData().remove(index);
            }
            domainAdapter.notifyDataSetChanged();

        });
        serverAdapter.setListener(index -> {
            serverAdapter.notifyItemRemoved(index);
            if (!EmptyUtils.isEmpty(serverAdapter.getData())) {
                serverAdapter.getData().remove(index);
            }
            serverAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                onBackPressed();
                break;
            case R.id.rl_auto:
                hideHandleView();
                break;
            case R.id.rl_handle:
                showHandleView();
                break;
            case R.id.tv_right:
                showSaveDnsDialog();
                break;
            case R.id.ll_add_server:
                addDnsServer();
                break;
            case R.id.ll_add_domain:
                addDomain();
                break;
            case R.id.ll_server_explain:
                showServerPop();
                break;
            case R.id.ll_domain_explain:
                showDomainPop();
                break;

        }
    }

    private void addDomain() {
        // The limit applies only when the list holds exactly ten rows. Otherwise a blank row is
        // appended for the user to fill in, and blank rows are dropped at save time.
        if (!EmptyUtils.isEmpty(domainAdapter.getData()) && domainAdapter.getData().size() == 10) {
            showToast(R.string.add_limit);
        } else {
            domainAdapter.getData().add("");
            domainAdapter.notifyItemInserted(domainAdapter.getData().size());
        }
    }

    private void addDnsServer() {
        if (!EmptyUtils.isEmpty(serverAdapter.getData()) && serverAdapter.getData().size() == 10) {
            showToast(R.string.add_limit);
        } else {
            serverAdapter.getData().add("");
            serverAdapter.notifyItemInserted(serverAdapter.getData().size());
        }
    }

    private void showHandleView() {
        isHand = true;
        dnsView.setVisibility(View.VISIBLE);
        ivHandle.setVisibility(View.VISIBLE);
        ivAuto.setVisibility(View.GONE);
    }

    private void hideHandleView() {
        isHand = false;
        dnsView.setVisibility(View.GONE);
        ivAuto.setVisibility(View.VISIBLE);
        ivHandle.setVisibility(View.GONE);
    }

    private void showSaveDnsDialog() {
        // The dialog is built on the first save tap and then reused. Its positive button is the
        // only path into handleSaveDnsConfig.
        if (dnsDialog == null) {
            dnsDialog = new BaseDialog(this, R.layout.dialog_base_msg)
                    .setCommonTitle(R.string.confirm_save_dns)
                    .setCommonMessage(R.string.save_need_reconnect)
                    .setNegativeBtnText(R.string.cancel)
                    .setPositiveButton(R.string.OK, (dia, which) -> handleSaveDnsConfig());
        }
        dnsDialog.show();
    }

    private void handleSaveDnsConfig() {
        // The disconnect event is posted before anything else, and the request itself is not sent
        // until the delay below.
        EventBus.getDefault().post("DISCONNECT_VPN");
        // These locals shadow the fields of the same name. They collect only non-empty rows from
        // the adapters, so blank rows left by addDnsServer or addDomain are never sent.
        List<String> serverList = new ArrayList<>();
        List<String> domainList = new ArrayList<>();
        if (!EmptyUtils.isEmpty(serverAdapter.getData())) {
            for (String server : serverAdapter.getData()) {
                if (!TextUtils.isEmpty(server)) {
                    serverList.add(server);
                }
            }
        }
        if (!EmptyUtils.isEmpty(domainAdapter.getData())) {
            for (String domain : domainAdapter.getData()) {
                if (!TextUtils.isEmpty(domain)) {
                    domainList.add(domain);
                }
            }
        }
        showLoading();
        mHandler.postDelayed(() -> p.getContract().requestConfigDns(isHand ? "1" : "0",
                isHand ? serverList : this.serverList, isHand ? domainList : this.domainList), 2000);
    }

    private void showDomainPop() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_dns_explain, null);
        ((TextView) contentView.findViewById(R.id.tv_top)).setText(R.string.domain_explain);
        ((TextView) contentView.findViewById(R.id.text)).setText(R.string.domain_explain_append);
        domainPop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        UIUtils.initPopWindowParams(domainPop, Gravity.END);
        int[] location = new int[2];
        ivDomainExplain.getLocationOnScreen(location);
        // The popup is placed at the icon's right edge and 35dp above its top. For example, an
        // icon at screen (600, 900) that is 48px wide, at 3px per dp, gives (648, 795).
        domainPop.showAtLocation(ivDomainExplain, Gravity.NO_GRAVITY,
                location[0] + ivDomainExplain.getWidth(), location[1] - UIUtils.dp2px(35, this));
    }

    private void showServerPop() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_dns_explain, null);
        ((TextView) contentView.findViewById(R.id.tv_top)).setText(R.string.dns_explain);
        ((TextView) contentView.findViewById(R.id.text)).setText(R.string.dns_explain_append);
        serverPop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        UIUtils.initPopWindowParams(serverPop, Gravity.END);
        int[] location = new int[2];
        ivServerExplain.getLocationOnScreen(location);
        serverPop.showAtLocation(ivServerExplain, Gravity.NO_GRAVITY,
                location[0] + ivServerExplain.getWidth(), location[1] - UIUtils.dp2px(35, this));
    }

    @Override
    public DnsConfigPresent getPresenter() {
        return new DnsConfigPresent();
    }

    @Override
    public DnsConfigContract.View getContract() {
        // The model ignores successful emissions, so this handler is the only place a result
        // reaches the screen, and a completed save arrives here as a code.
        return exception -> {
            switch (exception.getCode()) {
                case 401002:
                    UIUtils.showRefreshTokenDialog(this);
                    break;
                case 404008:
                    showToast(R.string.no_vpnid);
                    break;
                // the server answers a successful save with 204
                case 204:
                    finish();
                    SensorDataAnalytics.sendSensorEvent("VPN网络",
                            "VPN网络_帐号信息_配置DNS");
                    break;
                case 400036:
                    showToast(R.string.add_limit);
                    break;
                case 400015:
                    showToast(R.string.ip_domain_error);
                    break;
                // Any code not listed above, including unexpected success codes, falls back to the
                // generic connection error message.
                default:
                    showToast(R.string.connect_server_error);
            }

        };
    }

    @Override
    protected void onApiException(Throwable e) {
        super.onApiException(e);
        LogUtils.e(TAG, e.getLocalizedMessage());
        showToast(R.string.connect_server_error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either popup or the dialog may still be null here if the user never opened it.
        UIUtils.dismissPopWindow(serverPop, domainPop);
        UIUtils.dismissDialog(dnsDialog);
    }
}
