/*
 * Screen for editing DNS settings: choosing automatic or manual mode and keeping two editable
 * lists, one of DNS servers and one of domains, each with at most five entries. The starting mode
 * and lists come from the fragment arguments, and the adapters edit copies of those lists. Saving
 * asks for confirmation, posts "DISCONNECT_VPN", drops blank rows and hands the values to a
 * presenter callback two seconds later. Results come back through handleApiError, where code 204
 * stores the config as JSON under "DNS_CONFIG", posts a DnsTypeEvent and closes the screen.
 */
package dandelion.com.oray.dandelion.ui.fragment.dns;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.DnsServerAdapter;
import dandelion.com.oray.dandelion.adapter.DomainAdapter;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.eventbus.DnsTypeEvent;

import app.util.CollectionUtils;
import app.util.SpUtils;

import eventbus.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

import dns.ApiErrorHandler;
import dns.DnsConfigPresenter;
import dns.QueryObserver;

import app.dialog.DialogBuilder;
import app.dialog.DialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common2.UiUtils;
import app.common2.EventTracker;

public class DnsConfigUI extends BaseUIView<DnsConfigPresenter, ApiErrorHandler> {
    public View dnsView, autoLayout, handleLayout;
    public TextView saveText;
    public ImageView autoIcon, handleIcon, serverExplainIcon, domainExplainIcon;
    /**
     * Current mode, set only by setAutoMode and setManualMode; it picks which lists submitConfig
     * sends and what the 204 branch writes.
     */
    public boolean isAuto = false;
    /**
     * Lists read from the arguments. The adapters hold copies, so row edits and removals never
     * change these two fields.
     */
    public List<String> serverList;
    public List<String> domainList;
    public DnsServerAdapter serverAdapter;
    public DomainAdapter domainAdapter;
    public PopupWindow dnsExplainPopup;
    public PopupWindow domainExplainPopup;
    public DialogBuilder mDialogBuilder;
    /**
     * Created in initData; save needs it to delay submitConfig, so initData must run before any
     * save.
     */
    public Handler mHandler;


    @Override
    public int onBindLayout() {
        return  R.layout.fragment_dns_setting;
    }

    @Override
    public void initView(View rootView) {
        // Pushes the header down by the status bar height so it is not drawn under the status bar.
        RelativeLayout headLayout = (RelativeLayout) mView.findViewById(R.id.g_head_5);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(activity);
        headLayout.setLayoutParams(layoutParams);
        headLayout.requestLayout();
        TextView titleText = (TextView) mView.findViewById(R.id.tv_title);
        titleText.setText(R.string.set_dns);
        dnsView = mView.findViewById(R.id.dns_view);
        autoLayout = mView.findViewById(R.id.rl_auto);
        handleLayout = mView.findViewById(R.id.rl_handle);
        saveText = (TextView) mView.findViewById(R.id.tv_right);
        saveText.setText(R.string.save);
        autoIcon = (ImageView) mView.findViewById(R.id.iv_auto);
        handleIcon = (ImageView) mView.findViewById(R.id.iv_handle);
        serverExplainIcon = (ImageView) mView.findViewById(R.id.iv_server_explain);
        domainExplainIcon = (ImageView) mView.findViewById(R.id.iv_domain_explain);

        // Listeners need saveText, autoLayout and handleLayout, so this call must come after the
        // lookups above.
        initListener();
    }
    public static final String TAG6 = "DnsConfigUI";
    @Override
    public void initData() {
        // Reads the keys "isAuto", "server_list" and "domain_list". With no arguments the mode
        // stays manual and the fields are not switched, and both lists start empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isAuto = bundle.getBoolean("isAuto", false);
            // Setting the mode here relies on the views found in initView.
            if(isAuto){
                setAutoMode();
            }else{
                setManualMode();
            }

            serverList = bundle.getStringArrayList("server_list");
            domainList = bundle.getStringArrayList("domain_list");
        }
        if (serverList == null) {
            serverList = new ArrayList<>();
        }
        // The adapter gets its own copy, so what the user edits is kept apart from serverList.
        List<String> filterServerList = new ArrayList<>(serverList);
        serverAdapter = new DnsServerAdapter(R.layout.item_dns, filterServerList);
        RecyclerView recyclerView = (RecyclerView)mView.findViewById(R.id.rv_server);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(serverAdapter);

        if (domainList == null) {
            domainList = new ArrayList<>();
        }
        List<String> filterDomainList = new ArrayList<>(domainList);
        domainAdapter = new DomainAdapter(R.layout.item_domain, filterDomainList);
        RecyclerView domainRecyclerView = (RecyclerView)mView.findViewById(R.id.rv_domain);
        domainRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        domainRecyclerView.setAdapter(domainAdapter);
        mHandler = new Handler();

        // Tapping a row's delete control removes that row from the matching adapter's list.
        domainAdapter.setListener(position -> removeDomainAt(position));
        serverAdapter.setListener(position -> removeServerAt(position));
    }


    private void handleApiError(ApiException e) {
        // Every code that has no case of its own gets the generic connection-error toast.
        switch (e.getCode()) {
            case 400036://域名或者Dns服务器数量超出最大数
                showToast(R.string.add_limit);
                break;
            case 404008:
                showToast(R.string.no_vpnid);
                break;
            // Code 204 is handled as the success path. It builds the stored config from the
            // current mode, then signals the change and leaves the screen.
            case 204:
                try{
                    JSONObject dnsConfig = new JSONObject();
                    // In manual mode both arrays are stored empty, e.g.
                    // {"isauto":"0","items":[],"domains":[],"dns":[]}.
                    if(!isAuto){
                        dnsConfig.put("isauto", "0");
                        dnsConfig.put("items", new JSONArray());
                        dnsConfig.put("domains", new JSONArray());
                    }else{
                        dnsConfig.put("isauto", "1");
                        JSONArray items = new JSONArray();
                        JSONArray domains = new JSONArray();
                        // In automatic mode only non-blank adapter rows are kept. For example,
                        // server rows ["a",""] give items ["a"].
                        if(!CollectionUtils.isCollectionEmpty(serverAdapter.getData())){
                            for (String item:serverAdapter.getData()){
                                if(!TextUtils.isEmpty(item)){
                                    items.put(item);
                                }
                            }
                        }
                        if(!CollectionUtils.isCollectionEmpty(domainAdapter.getData())){
                            for (String item:domainAdapter.getData()){
                                if(!TextUtils.isEmpty(item)){
                                    domains.put(item);
                                }
                            }
                        }
                        dnsConfig.put("items", items);
                        dnsConfig.put("domains", domains);
                    }
                    // The VPN service reads the servers under "dns", the personal settings under "items".
                    dnsConfig.put("dns", dnsConfig.get("items"));
                    SpUtils.putString2("DNS_CONFIG",dnsConfig.toString());
                }catch (JSONException e2){
                    LogUtils.i(e2.getMessage());
                }
                // The event, the navigation back and the tracking run even when building the JSON
                // failed.
                EventBusHelper.getDefault().post(new DnsTypeEvent(isAuto));
                navigationBack();
                EventTracker.trackEvent("\u6211\u7684","\u8bbe\u7f6e_\u914d\u7f6eDNS");
                break;
            case 400015:
                showToast(R.string.ip_domain_error);
                break;
            case 401002:
                DialogHelper.showAuthExpiredDialog(activity);
                break;
            default:
                showToast(R.string.connect_server_error);
                break;
        }
    }

    @Override
    public void onApiException(Throwable e) {
        // Network-level failures are only logged and reported with a generic toast. The lists and
        // the mode are left as they were.
        super.onApiException(e);
        LogUtils.e(TAG6,e.getLocalizedMessage());
        showToast(R.string.connect_server_error);
    }

    @Override
    public ApiErrorHandler getContract() {
        // Hands out handleApiError as the ApiErrorHandler, so results passed to that handler land
        // in the switch above.
        return this::handleApiError;
    }

    private void removeDomainAt(int position) {
        // notifyDataSetChanged at the end redraws the whole list. When the data is empty nothing
        // is removed.
        domainAdapter.notifyItemRemoved(position);
        if (!CollectionUtils.isCollectionEmpty(domainAdapter.getData())) {
            domainAdapter.getData().remove(position);
        }
        domainAdapter.notifyDataSetChanged();
    }

    private void removeServerAt(int position) {
        serverAdapter.notifyItemRemoved(position);
        if (!CollectionUtils.isCollectionEmpty(serverAdapter.getData())) {
            serverAdapter.getData().remove(position);
        }
        serverAdapter.notifyDataSetChanged();
    }

    @Override
    public DnsConfigPresenter createPresenter() {
        return new DnsConfigPresenter();
    }

    @Override
    public void initListener() {
        mView.findViewById(R.id.fl_back).setOnClickListener(this::onBackClick);
        mView.findViewById(R.id.ll_add_server).setOnClickListener(this::onAddServerClick);
        mView.findViewById(R.id.ll_add_domain).setOnClickListener(this::onAddDomainClick);
        mView.findViewById(R.id.ll_server_explain).setOnClickListener(this::onServerExplainClick);
        mView.findViewById(R.id.ll_domain_explain).setOnClickListener(this::onDomainExplainClick);
        saveText.setOnClickListener(this::onSaveClick);
        autoLayout.setOnClickListener(this::onManualClick);
        handleLayout.setOnClickListener(this::onAutoClick);
    }

    public final void addServer() {
        // The limit is five rows. With five rows the toast is shown; with zero to four rows an
        // empty row is appended for the user to fill in.
        if (!CollectionUtils.isCollectionEmpty(serverAdapter.getData()) && serverAdapter.getData().size() == 5) {
            showToast(R.string.add_limit);
        } else {
            // Blank rows are allowed here because save and the 204 branch skip empty strings.
            serverAdapter.getData().add("");
            serverAdapter.notifyItemInserted(serverAdapter.getData().size());
        }
    }

    public final void addDomain() {
        if (!CollectionUtils.isCollectionEmpty(domainAdapter.getData()) && domainAdapter.getData().size() == 5) {
            showToast(R.string.add_limit);
        } else {
            domainAdapter.getData().add("");
            domainAdapter.notifyItemInserted(domainAdapter.getData().size());
        }
    }

    /**
     * Shows dnsView and the handle icon and hides the auto icon; setManualMode does the reverse.
     */
    public final void setAutoMode() {
        isAuto = true;
        dnsView.setVisibility(View.VISIBLE);
        handleIcon.setVisibility(View.VISIBLE);
        autoIcon.setVisibility(View.GONE);
    }

    public final void setManualMode() {
        isAuto = false;
        dnsView.setVisibility(View.GONE);
        autoIcon.setVisibility(View.VISIBLE);
        handleIcon.setVisibility(View.GONE);
    }

    public final void save(){
        // The disconnect request is posted before the lists are read or the server is contacted,
        // so it goes out even if the user makes no changes.
        EventBusHelper.getDefault().post("DISCONNECT_VPN");
        List<String> dnsList = new ArrayList<>();
        // This local shadows the domainList field; submitConfig tells the two apart with "this.".
        List<String> domainList = new ArrayList<>();

        if(!CollectionUtils.isCollectionEmpty(serverAdapter.getData())){
            for (String item:serverAdapter.getData()){
                if(!TextUtils.isEmpty(item)){
                    dnsList.add(item);
                }
            }
        }
        if(!CollectionUtils.isCollectionEmpty(domainAdapter.getData())){
            for (String item:domainAdapter.getData()){
                if(!TextUtils.isEmpty(item)){
                    domainList.add(item);
                }
            }
        }
        // The loading view stays up through the 2000 ms delay before submitConfig runs on
        // mHandler.
        showInitLoadView(true);
        EventTracker.trackEventWithValue("\u6211\u7684","\u914d\u7f6eDNS_\u4fdd\u5b58",isAuto?"\u81ea\u52a8":"\u624b\u52a8");
        mHandler.postDelayed(() -> submitConfig(dnsList, domainList),2000);
    }

    /**
     * Asks the presenter for a QueryObserver and calls onSuccess right away with "1" or "0" for
     * the mode and the two lists.
     */
    private void submitConfig(List dnsList, List domainList) {
        QueryObserver callback = this.presenter.createCallback();
        String autoFlag = isAuto ? "1" : "0";
        // Manual mode sends the lists from the arguments, not the edited rows. Automatic mode
        // sends the filtered rows from save.
        List servers = !isAuto ? serverList : dnsList;
        List domains = !isAuto ? this.domainList : domainList;
        callback.onSuccess(autoFlag, servers, domains);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recently created popups are held in the fields, so those are the ones
        // dismissed. The dialog is closed too, so no window is left open after the fragment is
        // destroyed.
        UiUtils.dismissPopups(dnsExplainPopup,domainExplainPopup);
        if (mDialogBuilder != null && mDialogBuilder.isShowing()) {
            mDialogBuilder.dismiss();
        }
    }

    public final void showSaveDialog() {
        // The dialog is built once and reused on later taps. Its positive button runs
        // onSaveConfirmed, which calls save.
        if (mDialogBuilder == null) {
            mDialogBuilder = new DialogBuilder(activity, R.layout.dialog_base_msg).setTitle(R.string.confirm_save_dns).setMessage(R.string.save_need_reconnect).setNegativeButton(R.string.cancel).setPositiveButton(R.string.OK, (di, i) -> onSaveConfirmed(di, i));
        }
        mDialogBuilder.show();
    }

    public final void showDnsExplain(){
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_dns_explain, null);
        TextView top = (TextView) view.findViewById(R.id.tv_top);
        top.setText(R.string.dns_explain);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(R.string.dns_explain_append);
        // A new popup is made on every tap and replaces the field, so onDestroy can only reach the
        // latest one.
        dnsExplainPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        UiUtils.setPopupStyle(dnsExplainPopup, Gravity.END);
        int[] location = new int[2];
        serverExplainIcon.getLocationOnScreen(location);
        // The popup sits to the right of the icon and 35 dp above it. For example, an icon at
        // screen x 900, width 48, gives popup x 948 and y equal to the icon's y minus dpToPx(35).
        dnsExplainPopup.showAtLocation(serverExplainIcon, Gravity.NO_GRAVITY,
                location[0] + serverExplainIcon.getWidth(),
                location[1] - UiUtils.dpToPx(35,activity));
    }

    public final void showDomainExplain(){
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_dns_explain, null);
        TextView top = (TextView) view.findViewById(R.id.tv_top);
        top.setText(R.string.domain_explain);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(R.string.domain_explain_append);
        domainExplainPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        UiUtils.setPopupStyle(domainExplainPopup, Gravity.END);
        int[] location = new int[2];
        domainExplainIcon.getLocationOnScreen(location);
        // Placed the same way as the DNS popup: right of the domain icon and 35 dp above it.
        domainExplainPopup.showAtLocation(domainExplainIcon, Gravity.NO_GRAVITY,
                location[0] + domainExplainIcon.getWidth(),
                location[1] - UiUtils.dpToPx(35,activity));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SensorsDataInstrumented
    private void onSaveConfirmed(DialogInterface dialog, int which) {
        save();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        navigationBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onAddServerClick(View v) {
        addServer();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onAddDomainClick(View v) {
        addDomain();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onServerExplainClick(View v) {
        showDnsExplain();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDomainExplainClick(View v) {
        showDomainExplain();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSaveClick(View v) {
        showSaveDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * autoLayout is wired to this handler, so tapping that row switches to manual mode.
     */
    @SensorsDataInstrumented
    private void onManualClick(View v) {
        setManualMode();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * handleLayout is wired to this handler, so tapping that row switches to automatic mode.
     */
    @SensorsDataInstrumented
    private void onAutoClick(View v) {
        setAutoMode();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
