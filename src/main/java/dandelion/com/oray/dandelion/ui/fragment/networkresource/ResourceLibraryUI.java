/*
 * Hosts a tabbed pager of network resource pages and reacts to plain string events from EventBus
 * by showing a selection title bar and locking page swiping. initView wires the pager adapter, tab
 * layout and click handlers, registers this fragment on EventBus, and toggles the add-device
 * button so that it appears only on the first page. Counts published as static fields by
 * LocalAreaNetworkUI and TransferUI are read when their matching event arrives. Tapping the right
 * title text posts a "key_check_all" event outward. release unregisters the fragment and dismisses
 * the popup once, whether an "app_exist" event or onDestroy triggers it.
 */
package dandelion.com.oray.dandelion.ui.fragment.networkresource;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.NetworkResourcePagerAdapter;
import dandelion.com.oray.dandelion.base.FragmentUI;
import dandelion.com.oray.dandelion.ui.activity.AddSambaDeviceActivity;
import dandelion.com.oray.dandelion.ui.fragment.lanfilereource.LocalAreaNetworkUI;
import dandelion.com.oray.dandelion.ui.fragment.lanfilereource.TransferUI;
import dandelion.com.oray.dandelion.utils.UIUtils;
import dandelion.com.oray.dandelion.view.AutoSildeViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResourceLibraryUI extends FragmentUI implements View.OnClickListener {
    private View mView ;
    private AutoSildeViewPager mViewPager;
    private XTabLayout mTabLayout;
    private View rlTitle, addSmaba;
    private TextView  tvTitle ;
    private PopupWindow mSmabaPop ;
    /**
     * Set by release so that a second call, such as onDestroy after an "app_exist" event, does
     * nothing.
     */
    private boolean isRelease ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so initView, and with it the EventBus registration, runs
        // only once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_network_resource, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        addSmaba = mView.findViewById(R.id.add_device);
        addSmaba.setOnClickListener(this);
        mViewPager = mView.findViewById(R.id.viewPager);
        NetworkResourcePagerAdapter pagerAdapter = new NetworkResourcePagerAdapter(getChildFragmentManager(), context);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout = mView.findViewById(R.id.tabLayout);
        UIUtils.initLevelColor(mTabLayout, context);
        mTabLayout.setxTabDisplayNum(3);
        mTabLayout.setupWithViewPager(mViewPager);
        rlTitle = mView.findViewById(R.id.rl_title_top);
        tvTitle = mView.findViewById(R.id.tv_title_top);
        TextView tvRight = mView.findViewById(R.id.tv_right_top);
        tvRight.setText(R.string.select_all);
        tvRight.setOnClickListener(this);
        // Registration is undone only in release, and initView runs once per instance, so the
        // fragment is never registered twice.
        EventBus.getDefault().register(this);
        // The pager starts on page 0, so the button is shown up front to match the rule in
        // onPageSelected.
        showAddDevide();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the first page offers adding a device. Other pages hide the button and drop
                // the tab layout's right margin.
                if(position == 0) {
                    showAddDevide();
                }else {
                    hideAddDevice();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_device:
                showSambaPop();
                break;
            case R.id.rl_smaba:
                UIUtils.startActivity(context, AddSambaDeviceActivity.class);
                // Dismissing after the start leaves no popup open over this fragment.
                UIUtils.dismissPopWindow(mSmabaPop);
                break;
            case R.id.tv_right_top:
                // Broadcast as a plain string to any EventBus subscriber. onMainEventBbus has no
                // case for it, so this fragment ignores its own post.
                EventBus.getDefault().post("key_check_all");
                break;
            default:
                break;
        }
    }

    private void showSambaPop(){
        View view = LayoutInflater.from(context).inflate(R.layout.pop_smaba, null);
        View rlSmaba = view.findViewById(R.id.rl_smaba);
        rlSmaba.setOnClickListener(this);
        // A new popup is built on every tap of the add button. mSmabaPop keeps only the latest one
        // for onClick and release to dismiss.
        mSmabaPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSmabaPop.setFocusable(true);// 设置PopupWindow可获得焦点
        mSmabaPop.setBackgroundDrawable(new BitmapDrawable());// 设置PopupWindow弹出窗体的背景
        int[] contentViewXY = new int[2];
        addSmaba.getLocationInWindow(contentViewXY);
        // Places the popup's top-left corner at the button's window x and 40 dp below its window
        // y. For example, if dp2px(40) returns 120, a button at (900, 120) gets the popup at (900,
        // 240).
        mSmabaPop.showAtLocation(addSmaba, Gravity.NO_GRAVITY, contentViewXY[0],  contentViewXY[1] + UIUtils.dp2px(40, context));
    }

    /**
     * Runs on the main thread because every case touches views or the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBbus(String tag){
        switch (tag){
            case "key_smab_count":
                // Any selected device count above zero locks swiping and shows the count in the
                // title. A count of zero hides the bar and restores swiping through hideTitle.
                if(LocalAreaNetworkUI.SAMB_DEIVICE_COUNT > 0 ){
                    mViewPager.setSlide(false);
                    showTitle();
                }else{
                    hideTitle();
                }
                break;
            case "key_smab_transfer_count":
                // Same rule for transfer items, but the title uses the file-count text.
                if(TransferUI.SMB_TRANSFER_COUNT > 0 ){
                    mViewPager.setSlide(false);
                    showSmbTransferTitle();
                }else{
                    hideTitle();
                }
                break;
            case "add_smab" :
                mViewPager.setCurrentItem(0);
                break;
            // Same effect as hideTitle. The bar stays in the layout as INVISIBLE, so the tabs do
            // not shift.
            case "key_cancle":
                rlTitle.setVisibility(View.INVISIBLE);
                mViewPager.setSlide(true);
                break;
            case "app_exist" :
                release();
                break;
            default:
                break;
        }
    }

    private void showAddDevide(){
        addSmaba.setVisibility(View.VISIBLE);
        // The current params are copied into margin params so the size is kept while the right
        // margin becomes 50 dp, leaving room for the button. They are then wrapped as LinearLayout
        // params, which requires the tab layout's parent to be a LinearLayout.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(mTabLayout.getLayoutParams());
        layoutParams.setMargins(0, 0, UIUtils.dp2px(50,context), 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams);
        mTabLayout.setLayoutParams(params);
    }

    private void hideAddDevice(){
        addSmaba.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(mTabLayout.getLayoutParams());
        // Zero margins let the tabs use the width the hidden button freed.
        layoutParams.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutParams);
        mTabLayout.setLayoutParams(params);
    }

    private void showTitle(){
        rlTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.check_smb_count, String.valueOf(LocalAreaNetworkUI.SAMB_DEIVICE_COUNT)));
    }

    private void showSmbTransferTitle(){
        rlTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.check_file_count, String.valueOf(TransferUI.SMB_TRANSFER_COUNT)));
    }

    private void hideTitle(){
        rlTitle.setVisibility(View.INVISIBLE);
        mViewPager.setSlide(true);
    }

    private void release(){
        // Guarded so that repeated calls neither dismiss nor unregister a second time.
        if(!isRelease){
            UIUtils.dismissPopWindow(mSmabaPop);
            EventBus.getDefault().unregister(this);
            isRelease = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }


}
