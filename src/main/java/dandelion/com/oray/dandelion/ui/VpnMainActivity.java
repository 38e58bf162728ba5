/*
 * Hosts the app's three bottom tabs and a shared bottom action bar with cancel, edit and delete.
 * initView builds the navigation bar over three fragments, opens the middle tab and registers with
 * the default EventBus. Action-bar clicks go out as string events. String events from the
 * fragments decide whether the bar shows, using the static counts in LocalAreaNetworkUI and
 * TransferUI. The registration made in initView is undone in onDestroy.
 */
package dandelion.com.oray.dandelion.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.next.easynavigation.view.EasyNavigationBar;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.ui.fragment.MineUI;
import dandelion.com.oray.dandelion.ui.fragment.VpnNetworkUI;
import dandelion.com.oray.dandelion.ui.fragment.lanfilereource.LocalAreaNetworkUI;
import dandelion.com.oray.dandelion.ui.fragment.lanfilereource.TransferUI;
import dandelion.com.oray.dandelion.ui.fragment.networkresource.ResourceLibraryUI;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VpnMainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Selected tab text color; initServiceLevel may replace it, and it has to do so before build
     * reads it.
     */
    private String text_after_color = "#0E80DA";
    /**
     * Filled from string resources in initView; its index order matches the icon arrays and the
     * fragment list.
     */
    private String[] tabText = new String[3];
    /**
     * The icon arrays are index-matched with tabText and fragments: 0 resource library, 1 VPN
     * network, 2 mine.
     */
    private int[] normalIcon = {
            R.drawable.network_resource_dark,
            R.drawable.vpn_network_dark,
            R.drawable.mine_dark
    };
    private int[] selectIcon = {
            R.drawable.network_resource_light,
            R.drawable.vpn_network_light,
            R.drawable.mine_light
    };
    private EasyNavigationBar navigationBar;
    private List<Fragment> fragments = new ArrayList<>();
    private View rlFunctionView;
    private View llEdit;
    private View bgLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();

    }

    private void initView() {
        // Called first so the selected text color is final before the navigation bar is built.
        initServiceLevel();
        tabText[0] = getString(R.string.resource_library);
        tabText[1] = getString(R.string.vpn_network);
        tabText[2] = getString(R.string.my);
        navigationBar = (EasyNavigationBar) findViewById(R.id.navigationBar);
        // The order of adds defines the tab indexes used by selectTab and the icon arrays.
        fragments.add(new ResourceLibraryUI());
        fragments.add(new VpnNetworkUI());
        fragments.add(new MineUI());
        navigationBar.titleItems(tabText)
                .normalIconItems(normalIcon)
                .normalTextColor(Color.parseColor("#878787"))
                .selectTextColor(Color.parseColor(text_after_color))
                .selectIconItems(selectIcon)
                .fragmentList(fragments)
                .fragmentManager(getSupportFragmentManager())
                .canScroll(false)
                .build();
        // Index 1 opens on the VPN network tab.
        navigationBar.selectTab(1);
        bgLine = findViewById(R.id.bg_line);
        rlFunctionView = findViewById(R.id.rl_function_view);
        findViewById(R.id.tv_left_bottom).setOnClickListener(this);
        llEdit = findViewById(R.id.ll_center_bottom);
        llEdit.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center_bottom)).setText(R.string.edit);
        ((ImageView) findViewById(R.id.iv_center_bottom)).setImageResource(R.drawable.pen);
        findViewById(R.id.ll_right_bottom).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_right_botoom)).setText(R.string.delete);
        ((ImageView) findViewById(R.id.iv_right_bottom)).setImageResource(R.drawable.garbage);
        // Registration happens here, after the views exist, so events can safely change their
        // visibility.
        EventBus.getDefault().register(this);
    }

    /**
     * 如果服务是基本以上套餐 则导航栏字体颜色就是#C29460
     */
    private void initServiceLevel() {
        // The stored typeid string is converted with StringUtil.toInteger; any value of 1 or more
        // sets #C29460, and 0 or below keeps #0E80DA.
        int typeid = StringUtil.toInteger(SpUtils.getString("typeid", "", this));
        if (typeid >= 1 && typeid <= 3) {
            text_after_color = "#C29460";
        } else if (typeid >= 4) {
            text_after_color = "#C29460";
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_left_bottom://取消
                // The event reaches every subscriber, this activity included, which hides the bar
                // on key_cancle; this activity does not act on key_edit or key_delete itself.
                EventBus.getDefault().post("key_cancle");
                break;
            case R.id.ll_center_bottom://编辑
                EventBus.getDefault().post("key_edit");
                break;
            case R.id.ll_right_bottom://删除
                EventBus.getDefault().post("key_delete");
                break;
            default:
                break;
        }
    }
    /**
     * Delivered on the main thread whichever thread posted, so views can be changed directly; keys
     * not listed are ignored.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void  onMainEventBbus(String key){
        switch (key){
            case "key_smab_count":
                // Shows the bar while at least one LAN device is counted, and hides it when the
                // count drops to 0.
                if (LocalAreaNetworkUI.SAMB_DEIVICE_COUNT > 0) {
                    showFunctionView();
                } else {
                    hideFunctionView();
                }
                break;
            case "key_smab_transfer_count":
                // Same rule for transfers, but it uses the transfer layout, which has no edit
                // button.
                if (TransferUI.SMB_TRANSFER_COUNT > 0) {
                    showTransferFunctionView();
                } else {
                    hideFunctionView();
                }
                break;
            case "key_cancle":
                hideFunctionView();
                break;
            case "app_exist":
                finish();
                break;
        }
    }
    private void showFunctionView() {
        rlFunctionView.setVisibility(View.VISIBLE);
        bgLine.setVisibility(View.INVISIBLE);
        // Edit is offered only for a single device; for example, a count of 1 shows it, while 2
        // hides it and keeps delete.
        if (LocalAreaNetworkUI.SAMB_DEIVICE_COUNT == 1) {
            llEdit.setVisibility(View.VISIBLE);
        } else {
            llEdit.setVisibility(View.INVISIBLE);
        }
    }

    private void hideFunctionView() {
        rlFunctionView.setVisibility(View.GONE);
        bgLine.setVisibility(View.VISIBLE);
        // Also restores the navigation bar, so hiding the action bar always leaves the tabs
        // visible.
        navigationBar.setVisibility(View.VISIBLE);
    }

    private void showTransferFunctionView() {
        rlFunctionView.setVisibility(View.VISIBLE);
        bgLine.setVisibility(View.INVISIBLE);
        // Transfers never offer edit, whatever the count.
        llEdit.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen instead of finishing, so this activity and its
        // tabs are kept.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
          }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so events stop once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
