/*
 * Password-recovery screen with two tabs. The pages come from FindPwdPagerAdapter in a ViewPager,
 * and a TabLayout is linked to that pager. Each page selection sends an analytics event naming the
 * recovery method, and opening the screen sends one more event. The back arrow and the system back
 * button both close the screen.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.FindPwdPagerAdapter;
import dandelion.com.oray.dandelion.base.BaseActivity;
import dandelion.com.oray.dandelion.utils.SensorDataAnalytics;
import dandelion.com.oray.dandelion.utils.UIUtils;

/**
 * <p>功能描述: 找回密码页面</p>
 */
public class FindPasswordActivity extends BaseActivity {

    /**
     * The same dip margin is passed to UIUtils.setIndicator for both sides of the tab indicator.
     */
    private static final int TAB_MARGIN_DIP = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        initView();
    }

    private void initView() {
        findViewById(R.id.fl_back).setOnClickListener((v) -> onBackPressed());
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.find_password);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FindPwdPagerAdapter(getSupportFragmentManager(), this));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is reported as the account method, and any other page as VPN ID.
                SensorDataAnalytics.sendSensorEvent("找回密码", "找回密码_切换方式", position == 0 ? "帐号" : "VPN ID");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        UIUtils.setIndicator(this, tabLayout, TAB_MARGIN_DIP, TAB_MARGIN_DIP);
        SensorDataAnalytics.sendSensorEvent("找回密码", "找回密码_找回界面");
    }

    @Override
    public void onBackPressed() {
        // The default handling may only pop a fragment back-stack entry; the finish call closes
        // the screen regardless.
        super.onBackPressed();
        finish();
    }

}
