/*
 * Hosts the password recovery pages in a ViewPager fed by FindPwdPagerAdapter, with a TabLayout
 * bound to the pager as its tab strip. The back control calls onBackPressed. After binding,
 * TAB_MARGIN_DIP is passed as both margin arguments to UIUtils.setIndicator to adjust the tab
 * indicator.
 */
package dandelion.com.oray.dandelion.ui;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.FindPwdPagerAdapter;
import dandelion.com.oray.dandelion.utils.UIUtils;

/**
 * 功能：找回密码界面。作为Activity容器，用ViewPager+Fragment联合的方式展示
 */
public class FindPasswordActivity extends AppCompatActivity {
    /**
     * Margin in dip, passed to UIUtils.setIndicator for both margin arguments.
     */
    private static final int TAB_MARGIN_DIP = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        initView();
    }

    private void initView() {
        // 返回
        findViewById(R.id.fl_back).setOnClickListener(v -> onBackPressed());
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.find_password);
        // 容器
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FindPwdPagerAdapter(
                getSupportFragmentManager(),
                this
        ));
        // TabLayout指示器
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // setupWithViewPager builds the tabs from the adapter's page titles, so they exist only
        // after this call.
        tabLayout.setupWithViewPager(viewPager);
        TabLayout.Tab tab = tabLayout.getTabAt(0); // 获取第一个Tab
        tab = tabLayout.getTabAt(1); // 获取第二个Tab
        // 重设Tab指示器宽度
        UIUtils.setIndicator(this, tabLayout, TAB_MARGIN_DIP, TAB_MARGIN_DIP);
    }

}
