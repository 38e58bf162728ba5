/*
 * Shows a three-page swipeable guide. The last page hides the dot indicator and reveals a button
 * that closes the guide and opens LoginRegistActivity. initView writes false to a preference key,
 * builds one dot per layout, and installs GuideAdapter as both the pager's adapter and its page
 * listener. The adapter therefore inflates the pages and also updates the dots and the button on
 * each page change.
 */
package dandelion.com.oray.dandelion.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseActivity;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.widget.SlideViewPager;

/**
 * @description 注册指引页面
 */

public class AppGuideActivity extends BaseActivity {


    /**
     * Page layouts in display order. The dot count and the last-page check both come from its
     * length.
     */
    private int[] layouts;
    private Button btnSkip;
    private LinearLayout guideLayoutPoint;

    private static final int DEFAULT_BANNER_SIZE = 3;
    /**
     * Equals DEFAULT_BANNER_SIZE, so getCount returns 3 and the modulo in the adapter leaves
     * positions unchanged: 2 % 3 is 2.
     */
    private static final int FAKE_BANNER_SIZE = DEFAULT_BANNER_SIZE;

    {
        layouts = new int[]{R.layout.guide_regist_layout1,
                R.layout.guide_regist_layout2,
                R.layout.guide_regist_layout3};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_guide_regist);
        initView();
    }
    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Dark status bar icons need API 23, so older devices keep the bar as BaseActivity set it
        // rather than turning it white.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        StatusBarUtil.setLightMode(this);
    }

    private void initView() {
        SpUtils.putBoolean("version_3.1.0", false, getApplication());
        SlideViewPager viewPager = (SlideViewPager) findViewById(R.id.guide_viewpager);
        guideLayoutPoint = (LinearLayout) findViewById(R.id.guide_layout_point);
        btnSkip = (Button) findViewById(R.id.btn_skip_guide);

        GuideAdapter guideAdapter = new GuideAdapter(this);
        viewPager.setAdapter(guideAdapter);
        viewPager.addOnPageChangeListener(guideAdapter);

        // Each dot uses the same drawable, and the current page is marked by the enabled state.
        // Only the first dot is enabled at start.
        for (int i = 0; i < layouts.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.guide_point_selected));
            imageView.setPadding(30, 0, 30, 0);
            imageView.setEnabled(i == 0);
            guideLayoutPoint.addView(imageView);
        }
        // Stays hidden until onPageSelected reaches the last page.
        btnSkip.setVisibility(View.GONE);
        btnSkip.setOnClickListener(v -> {
            // Finishing before starting the login screen means Back from login does not return to
            // the guide.
            finish();
            startActivity(new Intent(this, LoginRegistActivity.class));
        });
    }

    private class GuideAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private LayoutInflater mInflater;

        GuideAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            position = position % DEFAULT_BANNER_SIZE;
            View view = mInflater.inflate(layouts[position], container, false);
            // The adapter must add the view itself. isViewFromObject then matches it by identity
            // against the returned object.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            position = position % DEFAULT_BANNER_SIZE;
            // Index 2, the last of three pages, shows the button and hides the dots; index 0 or 1
            // does the reverse.
            if (position == layouts.length - 1) {
                btnSkip.setVisibility(View.VISIBLE);
                guideLayoutPoint.setVisibility(View.GONE);
            } else {
                guideLayoutPoint.setVisibility(View.VISIBLE);
                btnSkip.setVisibility(View.GONE);
            }

            // Enables only the dot at the selected index. This relies on initView having added
            // exactly one child per layout.
            for (int j = 0; j < layouts.length; j++) {
                View view = guideLayoutPoint.getChildAt(j);
                view.setEnabled(position == j);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public int getCount() {
            return FAKE_BANNER_SIZE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
