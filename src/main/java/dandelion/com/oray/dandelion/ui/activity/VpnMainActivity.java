/*
 * Hosts the three-tab main screen and a shared bottom action bar that its fragments drive over
 * EventBus. onCreate first applies the account-level skin in initServiceLevel, then initView
 * builds the navigation bar from the tab titles, icon arrays and fragment list, and registers for
 * events. String events from fragments show or hide the navigation bar and the action bar. The
 * action bar's buttons post EventBusMsg objects tagged with eventKey back to whichever fragment
 * last reported a count. The registration made in initView is undone in onDestroy.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.bean.eventbus.EventBusMsg;
import dandelion.com.oray.dandelion.ui.fragment.FileTransferUI;
import dandelion.com.oray.dandelion.ui.fragment.TransferUI;
import dandelion.com.oray.dandelion.ui.fragment.lan.LocalAreaNetworkUI;
import dandelion.com.oray.dandelion.ui.fragment.mine.MineUI;
import dandelion.com.oray.dandelion.ui.fragment.vpnnetwork.VpnNetworkUI;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;
import dandelion.com.oray.dandelion.widget.BottomNavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VpnMainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "VpnMainActivity";
    private BottomNavigationBar navigationBar;
    /**
     * Text colour of the selected tab; initServiceLevel may replace it before initView reads it.
     */
    private String text_after_color = "#0E80DA";
    private String[] tabText = new String[3];
    //未选中icon
    private int[] normalIcon = {
            R.drawable.network_resource_dark,
            R.drawable.vpn_network_dark,
            R.drawable.mine_dark
    };
    //选中时icon
    private int[] selectIcon = {
            R.drawable.network_resource_light,
            R.drawable.vpn_network_light,
            R.drawable.mine_light
    };
    private View rlFunctionView;
    private View llEdit;
    /**
     * TAG of the fragment that sent the latest count event; it is attached to each action-bar
     * event so the receiver can tell which fragment the action is for.
     */
    private String eventKey;

    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before initView so that the skin colour and text_after_color are already set
        // when the status bar and navigation bar are built.
        initServiceLevel();
        initView();
    }

    private void initView() {
        StatusBarUtil.setColor(this, MainActivity.bgColor, 0);
        tabText[0] = getString(R.string.resource_library);
        tabText[1] = getString(R.string.vpn_network);
        tabText[2] = getString(R.string.my);

        navigationBar = (BottomNavigationBar) findViewById(R.id.navigationBar);

        mFragmentList.add(new FileTransferUI());
        mFragmentList.add(new VpnNetworkUI());
        mFragmentList.add(new MineUI());

        navigationBar
                .titleItems(tabText)
                .normalIconItems(normalIcon)
                .normalTextColor(Color.parseColor("#878787"))
                .selectTextColor(Color.parseColor(text_after_color))
                .selectIconItems(selectIcon)
                .fragmentList(mFragmentList)
                .fragmentManager(getSupportFragmentManager())
                .canScroll(false)
                .build();
        rlFunctionView = findViewById(R.id.rl_function_view);
        findViewById(R.id.ll_left_bottom).setOnClickListener(this);
        llEdit = findViewById(R.id.ll_center_bottom);
        llEdit.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center_bottom)).setText(R.string.edit);
        ((ImageView) findViewById(R.id.iv_center_bottom)).setImageResource(R.drawable.pen);
        findViewById(R.id.ll_right_bottom).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_right_botoom)).setText(R.string.delete);
        ((ImageView) findViewById(R.id.iv_right_bottom)).setImageResource(R.drawable.garbage);
        EventBus.getDefault().register(this);
        // Opens on index 1, the VPN network tab.
        navigationBar.selectTab(1);
    }

    private void initServiceLevel() {
        // Example: a typeid of 2 selects the business skin, 5 selects platinum, and 0 keeps the
        // existing colours.
        int service_type = StringUtil.toInteger(SpUtils.getString("typeid", "", this));
        if (service_type >= 1 && service_type <= 3) {
            MainActivity.setSkin("business");
            text_after_color = "#C29460";
            MainActivity.bgColor = getResources().getColor(R.color.bg_colorPrimary_business);
        } else if (service_type >= 4) {
            MainActivity.setSkin("platinum");
            text_after_color = "#C29460";
            MainActivity.bgColor = getResources().getColor(R.color.bg_colorPrimary_platinum);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left_bottom:
                EventBus.getDefault().post(new EventBusMsg(eventKey, "key_cancle"));
                // The plain string also reaches this activity's own subscriber, whose "key_cancle"
                // case hides the action bar.
                EventBus.getDefault().post("key_cancle");
                break;
            case R.id.ll_center_bottom:
                EventBus.getDefault().post(new EventBusMsg(eventKey, "key_edit"));
                break;
            case R.id.ll_right_bottom:
                EventBus.getDefault().post(new EventBusMsg(eventKey, "key_delete"));
                break;
        }
    }


    /**
     * Runs on the main thread because every case changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(String msg) {
        switch (msg) {
            case "key_local":
                showNavigationBar();
                break;
            case "key_transfer":
                hideNavigationBar();
                break;
            case "key_smab_count":
                eventKey = LocalAreaNetworkUI.TAG;
                // When devices are counted, the action bar replaces the divider line; a count of
                // zero hides it again.
                if (LocalAreaNetworkUI.SAMB_DEIVICE_COUNT > 0) {
                    showFunctionView();
                } else {
                    hideFunctionView();
                }
                break;
            case "key_smab_transfer_count":
                eventKey = TransferUI.TAG;
                if (TransferUI.SMB_TRANSFER_COUNT > 0) {
                    showTransferFunctionView();
                } else {
                    hideFunctionView();
                }
                break;
            case "key_cancle":
                hideFunctionView();
                break;
        }
    }

    private void showNavigationBar() {
        navigationBar.getAddContainerLayout().setVisibility(View.VISIBLE);
        navigationBar.setViewPagePadding();
    }

    private void hideNavigationBar() {
        navigationBar.getAddContainerLayout().setVisibility(View.GONE);
        // Clears the pager's bottom padding so the content fills the space the hidden bar used;
        // showNavigationBar restores it through setViewPagePadding.
        navigationBar.getmViewPager().setPadding(0, 0, 0, 0);
    }


    private void showFunctionView() {
        rlFunctionView.setVisibility(View.VISIBLE);
        navigationBar.getLineView().setVisibility(View.INVISIBLE);
        // Edit applies to a single item only: with a count of 2, cancel and delete show but edit
        // is hidden. INVISIBLE keeps the other buttons in their places.
        if (LocalAreaNetworkUI.SAMB_DEIVICE_COUNT == 1) {
            llEdit.setVisibility(View.VISIBLE);
        } else {
            llEdit.setVisibility(View.INVISIBLE);
        }
    }

    private void hideFunctionView() {
        rlFunctionView.setVisibility(View.GONE);
        navigationBar.getLineView().setVisibility(View.VISIBLE);
        // Also sets the navigation bar itself visible.
        navigationBar.setVisibility(View.VISIBLE);
    }


    private void showTransferFunctionView() {
        rlFunctionView.setVisibility(View.VISIBLE);
        navigationBar.getLineView().setVisibility(View.INVISIBLE);
        // Transfers never offer edit, whatever their count.
        llEdit.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While the transfer fragment is active, back is forwarded to it as "TRANSFER_BACK"
        // instead of leaving the screen.
        if (TransferUI.isTransferFragment) {
            EventBus.getDefault().post("TRANSFER_BACK");
        } else {
            // Otherwise it opens the home screen rather than finishing, so this activity stays
            // alive in the background.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, " onDestroy !!!!");
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
