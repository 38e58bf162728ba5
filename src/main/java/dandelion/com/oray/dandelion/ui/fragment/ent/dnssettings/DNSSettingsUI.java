/*
 * Shows the enterprise DNS servers and search domains as a RecyclerView list. initView parses the
 * config string cached under "DNS_CONFIG" in SpUtils when one is present; otherwise it shows the
 * empty state and asks DNSSettingsViewModel to load the config. The view model's config event
 * re-parses the string, and its error event switches the screen to the failure state.
 * parseDnsConfig flattens the JSON into typed DNSMultiEnpty rows in dnsList, which the adapter
 * renders. A "BROADCAST_FOR_REFRESH_DNS_UI" EventBus receiver, registered in initView and removed
 * in onDestroy, re-reads the cache and rebuilds the list.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.dnssettings;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brivatia.basevpn.mvvm.BaseFragment;
import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.EntDnsServerAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntMvvmFragment;
import dandelion.com.oray.dandelion.bean.DNSMultiEnpty;
import dandelion.com.oray.dandelion.databinding.FragmentForDnsSettingsBinding;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;

import event.EventReceiver;
import event.EventBus;

import app.util.SpUtils;

import app.popup.DnsDescPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :企业版DNS设置
 */
public class DNSSettingsUI extends BaseEntMvvmFragment<FragmentForDnsSettingsBinding, DNSSettingsViewModel> {

    /**
     * A single tips popup is reused for both info icons, and back presses close it before leaving
     * the screen.
     */
    public DnsDescPopupWindow tipsPopup;
    public EntDnsServerAdapter adapter;
    /**
     * Rows are rebuilt in place by parseDnsConfig, which then calls notifyDataSetChanged on the
     * adapter built from this list.
     */
    public List<DNSMultiEnpty> dnsList = new ArrayList<>();

    @Override
    public void initView(View view) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mBinding.titleLayout.imgBack.getLayoutParams();
        // Moves the back button down by the status bar height so it sits below the status bar.
        params.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        mBinding.titleLayout.imgBack.setLayoutParams(params);
        mBinding.titleLayout.imgBack.requestLayout();
        mBinding.titleLayout.imgBack.setOnClickListener(this::onBackClick);
        mBinding.titleLayout.tvTitle.setText(getString(R.string.resource_module_dns_settings_title));
        tipsPopup = new DnsDescPopupWindow(mActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBinding.rvDnsData.setLayoutManager(layoutManager);
        adapter = new EntDnsServerAdapter(dnsList);
        mBinding.rvDnsData.setAdapter(adapter);
        // A cached config skips the network request. With no cache, the empty description is shown
        // while the view model loads.
        String config = SpUtils.getString2("DNS_CONFIG", "");
        if (!TextUtils.isEmpty(config)) {
            parseDnsConfig(config);
        } else {
            setLoadingState(true);
            mViewModel.loadDnsConfig();
        }
        // Both info icons open the same popup and the text depends on which icon was tapped; any
        // other child view passes an empty description.
        adapter.setOnItemChildClickListener((adapter, view1, position) -> {
            String desc = "";
            if (view1.getId() == R.id.img_tips) {
                desc = getString(R.string.resource_module_dns_settings_dns_title_desc);
            } else if (view1.getId() == R.id.img_tips_domain) {
                desc = getString(R.string.resource_module_dns_settings_domain_title_desc);
            }
            showTipsPopup(view1, desc);
        });
        mBinding.emptyLayout.tvEmptyAgain.setOnClickListener(this::onRetryClick);
        EventBus.register("BROADCAST_FOR_REFRESH_DNS_UI", broadcastListener);
    }

    private void onBackClick(View view) {
        this.onBackPressed();
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        mViewModel.getConfigEvent().observe(this, this::onDnsConfigUpdated);
        mViewModel.getErrorEvent().observe(this, this::onConfigError);
    }

    private void onDnsConfigUpdated(String config) {
        if (!TextUtils.isEmpty(config)) {
            parseDnsConfig(config);
        }
    }

    /**
     * Rows are built in order: a type 0 row, one type 1 row per DNS server, a type 2 row, then one
     * type 3 row per domain. Each section is omitted when its array is missing or empty. Example:
     * {"dns":["a","b"],"domains":["x"]} gives five rows: type 0, "a" (first, main name), "b"
     * (last, second name plus 1), type 2, "x" (first and last).
     */
    public final void parseDnsConfig(String config) {
        try {
            if (dnsList.size() > 0) {
                dnsList.clear();
            }
            JSONObject object = new JSONObject(config);
            JSONArray dns = object.optJSONArray("dns");
            JSONArray domains = object.optJSONArray("domains");
            if (dns != null && dns.length() > 0) {
                DNSMultiEnpty empty = new DNSMultiEnpty(0);
                dnsList.add(empty);
                for (int i = 0; i < dns.length(); i++) {
                    String value = dns.getString(i);
                    DNSMultiEnpty dnsMultiEnpty = new DNSMultiEnpty(1);
                    dnsMultiEnpty.setValue(value);
                    // The first and last flags mark the ends of each section, so a single server
                    // is both first and last.
                    if (i == 0) {
                        dnsMultiEnpty.setFirst(true);
                        dnsMultiEnpty.setTitle(getString(R.string.resource_module_dns_settings_dns_main_name));
                    } else {
                        // Secondary servers are numbered by index, so the second server gets
                        // suffix 1 and the third gets 2.
                        dnsMultiEnpty.setTitle(getString(R.string.resource_module_dns_settings_dns_second_name) + i);
                    }
                    if (i == dns.length() - 1) {
                        dnsMultiEnpty.setLast(true);
                    }
                    dnsList.add(dnsMultiEnpty);
                }
            }
            if (domains != null && domains.length() > 0) {
                DNSMultiEnpty empty = new DNSMultiEnpty(2);
                dnsList.add(empty);
                for (int i = 0; i < domains.length(); i++) {
                    String value = domains.getString(i);
                    DNSMultiEnpty dnsMultiEnpty = new DNSMultiEnpty(3);
                    // Domain rows carry the domain in the title, while server rows carry the
                    // address in the value.
                    dnsMultiEnpty.setTitle(value);
                    if (i == 0) {
                        dnsMultiEnpty.setFirst(true);
                    }
                    if (i == domains.length() - 1) {
                        dnsMultiEnpty.setLast(true);
                    }
                    dnsList.add(dnsMultiEnpty);
                }
            }
            // With no rows at all, the empty description is shown instead of the list.
            if (dnsList.size() > 0) {
                adapter.notifyDataSetChanged();
                mBinding.emptyLayout.getRoot().setVisibility(View.GONE);
                mBinding.rvDnsData.setVisibility(View.VISIBLE);
            } else {
                setLoadingState(true);
            }
        } catch (Exception e) {
            LogUtils.e(BaseFragment.TAG, e.getMessage());
        }
    }

    private void onConfigError(Throwable throwable) {
        // Passing false shows the failure group rather than the empty description.
        setLoadingState(false);
    }

    //刷新列表
    public EventReceiver broadcastListener = new EventReceiver() {
        @Override
        public void onReceiver(Object... args) {
            // Rebuilds from the cache rather than from the event arguments, which are ignored.
            String config = SpUtils.getString2("DNS_CONFIG", "");
            parseDnsConfig(config);
            // adapter is assigned only in initView, hence the null check.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void onRetryClick(View view) {
        // When offline the view model returns without raising any event, so the failure state
        // stays on screen.
        mViewModel.loadDnsConfig();
    }

    public final void setLoadingState(boolean isEmpty) {
        mBinding.rvDnsData.setVisibility(View.GONE);
        mBinding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
        // isEmpty true shows only the empty description; false shows only the failure group.
        mBinding.emptyLayout.groupEmptyFailure.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mBinding.emptyLayout.tvEmptyDesc.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    public final void showTipsPopup(View view, String content) {
        // Acts as a toggle: a tap while the popup is showing dismisses it without showing the new
        // text.
        if (tipsPopup != null && !tipsPopup.isShowing()) {
            tipsPopup.showTip(view, content);
        } else if (tipsPopup != null) {
            tipsPopup.dismiss();
        }
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(mActivity, Color.WHITE, 0);
    }

    @Override
    public void onBackPressed() {
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        return AppViewModelFactory.getInstance().registerViewModel(DNSSettingsViewModel.class, DNSSettingsModel.class);
    }

    @Override
    public Class<DNSSettingsViewModel> onBindViewModel() {
        return DNSSettingsViewModel.class;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_dns_settings;
    }

    @Override
    public int onBindVariableId() {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver that initView registered under the same key.
        EventBus.unregister("BROADCAST_FOR_REFRESH_DNS_UI", broadcastListener);
    }
}
