/*
 * Shows the user's routers in a vertical list that TerminalPresenter drives. Every onResume asks
 * the presenter for the list, and updateRouterList rebuilds the shared mRouterList that the
 * adapter displays. Tapping a child view of an item stores its sn in the static selectedSn, shows
 * loading and asks the presenter to check that router. showInitDialog then offers a two-button
 * dialog: the confirm button builds the connect parameters, and the other hides loading after a
 * short delay. Loading goes through MainPerActivity when that activity hosts the fragment.
 */
package dandelion.com.oray.dandelion.ui.fragment.terminal;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.TerminalAdapter;
import dandelion.com.oray.dandelion.base.mvp.fragmentMvp.BaseUIView;
import dandelion.com.oray.dandelion.bean.RouterBean;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import app.dialog.DialogHelper;
import app.core.base.common.ui.fragment.terminal.TerminalView;
import app.core.base.common.ui.fragment.terminal.TerminalPresenter;

import java.util.ArrayList;
import java.util.List;

public class TerminalFragmentUI extends BaseUIView implements TerminalView {

    public RecyclerView routerRecyclerView;
    public Group contentGroup;
    public Group addGroup;
    public TerminalAdapter routerAdapter;
    public List<RouterBean> mRouterList = new ArrayList<>();

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_terminal;
    }

    @Override
    public TerminalPresenter createPresenter() {
        return new TerminalPresenter();
    }

    @Override
    public Object getContract() {
        return this.asTerminalView();
    }

    public TerminalView asTerminalView() {
        return this;
    }

    @Override
    public void setStatusBar() {
        setTranslucentTop();
    }

    @Override
    public void initView(View view) {

        // Both the add text and the add image only pass the click to the analytics helper; no
        // other action is attached here.
        mView.findViewById(R.id.tv_add_router).setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //添加按钮
        mView.findViewById(R.id.img_add).setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        routerRecyclerView = mView.findViewById(R.id.rv_routers);
        contentGroup = mView.findViewById(R.id.group_content);
        addGroup = mView.findViewById(R.id.group_add);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        routerRecyclerView.setLayoutManager(layoutManager);
        // The adapter is given mRouterList itself, so updateRouterList refills that same list in
        // place and then notifies the adapter.
        routerAdapter = new TerminalAdapter(mRouterList);
        routerRecyclerView.setAdapter(routerAdapter);

        routerAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            onRouterItemClick(adapter,view1,position);
        });
    }

    public void updateRouterList(boolean isDeviceEmpty, List<RouterBean> deviceList) {

        // contentGroup is visible when isDeviceEmpty is true and addGroup is visible when it is
        // false, so exactly one of the two shows. The list is rebuilt only in the true case.
        contentGroup.setVisibility(isDeviceEmpty ? View.VISIBLE : View.GONE);
        addGroup.setVisibility(isDeviceEmpty ? View.GONE : View.VISIBLE);

        if (isDeviceEmpty) {
            // A single device gets type 0, and two or more devices each get type 1. An empty
            // deviceList skips the loop and leaves mRouterList empty after the clear.
            if (deviceList.size() == 1) {
                deviceList.get(0).setType(0);
            } else {
                for (RouterBean routerBean : deviceList) {
                    routerBean.setType(1);
                }
            }
            if (mRouterList.size() > 0) {
                mRouterList.clear();
            }
            mRouterList.addAll(deviceList);
            // routerAdapter is assigned in initView, and the notify happens only once it exists.
            if (routerAdapter != null) {
                routerAdapter.notifyDataSetChanged();
            }
        }
    }

    public void refresh() {
    }

    @Override
    public void showInitLoadView(boolean isVisible){
        // Inside MainPerActivity the activity's own loading indicator is toggled. Any other host
        // falls back to the base view's handling.
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).showLoading(isVisible);
        }else {
            super.showInitLoadView(isVisible);
        }
    }

    private void onRouterItemClick(BaseQuickAdapter adapter, View view, int position) {
        RouterBean routerBean = (RouterBean) adapter.getData().get(position);
        // selectedSn is static, so the last tapped sn is shared by all instances and stays set
        // after this fragment goes away.
        selectedSn = routerBean.getSn();

        // Loading is shown before the status check. showInitDialog hides it, and so does the
        // delayed hide on the dialog's non-confirm button.
        showInitLoadView(true);
        ((TerminalPresenter) presenter).checkRouterStatus(routerBean.getSn());
    }

    @Override
    public void onResume() {
        // The list is requested on each resume, so returning to this screen reloads it.
        super.onResume();
        ((TerminalPresenter) presenter).requestRouterList();
    }

    @Override
    public void showInitDialog(String ssid, String pwd, String sn, String devIcon) {
        hideLoading();
        String dialogTip = getString(R.string.vpn_main_terminal_pgy_init_desc);
        // The lambda captures ssid, pwd, sn and devIcon, so the click handler receives the same
        // values that the dialog was opened with.
        DialogHelper.showDoubleDialog(mActivity, getString(R.string.cosy_tip),
                dialogTip, getString(R.string.vpn_main_terminal_init_jump),
                getString(R.string.vpn_main_terminal_init_deal), false, v -> onInitDialogClick(ssid, pwd, sn, devIcon,v));
    }

    private void onInitDialogClick(String ssid, String pwd, String sn, String devIcon, View v) {
        int id = v.getId();
        // Only tv_ok leads to openConnectPage. Any other clicked view id takes the delayed hide
        // path.
        if (id == R.id.tv_ok) {
            openConnectPage(ssid, pwd, sn, devIcon);
        } else {
            hideLoadingDelayed();
        }
    }

    public static String selectedSn = "";

    public final void openConnectPage(String ssid, String pwd, String sn, String devIcon) {
        Bundle bundle = new Bundle();
        // The router's sn, Wi-Fi password, SSID and icon are packed under fixed keys, and
        // KEY_JUMP_FROM_ROUTER_LIST marks the router list as the source.
        bundle.putString("KEY_CONNECT_SN", sn);
        bundle.putString("KEY_CONNECT_PWD", pwd);
        bundle.putString("KEY_CONNECT_SSID", ssid);
        bundle.putString("KEY_ADD_CHECK_AVATAR", devIcon);
        bundle.putBoolean("KEY_JUMP_FROM_ROUTER_LIST", true);
    }

    @Override
    public void hideLoadingDelayed() {
        Bundle bundle =new Bundle();
        bundle.putString("web_load_url", "VPN_TERMINAL_CONTROL_URL");
        // Posting to mView runs hideLoading after about 50 ms on the UI thread; mView must already
        // be set.
        mView.postDelayed(this::hideLoading, 50);
    }

    private void hideLoading() {
        // Hiding goes through showInitLoadView, so it follows the same MainPerActivity routing as
        // showing.
        showInitLoadView(false);
    }

}
