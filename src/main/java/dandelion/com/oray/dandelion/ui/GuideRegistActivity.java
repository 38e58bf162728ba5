/*
 * Shows a three-page swipeable introduction for new users, with a row of dot indicators and a
 * button that leads to the login and register screen. onCreate sets the layout, then initView
 * attaches one GuideAdapter as both the pager adapter and the page-change listener and adds one
 * dot per entry in layouts. setListener runs afterward, because it needs the button and pager that
 * initView looks up. The adapter's page callback drives the shared dot row and button: on the last
 * page the dots hide and the button shows, and on other pages the reverse.
 */
package dandelion.com.oray.dandelion.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.BaseActivity;
import com.brivatia.common.utils.LogUtils;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.widget.SlideViewPager;

/**
 * 新用户三页引导页
 *
 */
public class GuideRegistActivity extends BaseActivity {

    /**
     * Page count returned by getCount; it must match layouts.length, because instantiateItem
     * indexes layouts with position modulo this value and onPageSelected walks the dots up to
     * layouts.length.
     */
    private static final int DEFAULT_BANNER_SIZE = 3;
    private static final int FAKE_BANNER_SIZE = DEFAULT_BANNER_SIZE;

    private SlideViewPager guideViewpager;
    private LinearLayout guideLayoutPoint;
    private Button btnSkip;
    private GuideAdapter guideAdapter;
    /**
     * One layout resource per guide page, in display order; its length also sets how many dots
     * initView adds.
     */
    private int[] layouts = {R.layout.guide_regist_layout1,R.layout.guide_regist_layout2,R.layout.guide_regist_layout3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_regist);

        initView();
        setListener();

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        guideViewpager = findViewById(R.id.guide_viewpager);
        guideLayoutPoint = findViewById(R.id.guide_layout_point);
        btnSkip = findViewById(R.id.btn_skip_guide);

        guideAdapter = new GuideAdapter(this);
        guideViewpager.setAdapter(guideAdapter);
        // The adapter also acts as the page-change listener, so a page selection updates the dot
        // row and the button held by this activity.
        guideViewpager.setOnPageChangeListener(guideAdapter);
        for (int i = 0; i < layouts.length; i++) {
            ImageView point = new ImageView(this);
            // Every dot gets the same drawable; which page is current is carried only by the
            // enabled flag, set here for the first dot and later in onPageSelected.
            point.setImageDrawable(getResources().getDrawable(R.drawable.guide_point_selected));
            point.setPadding(30, 0, 30, 0);
            if (i==0) {
                point.setEnabled(true);
            }else {
                point.setEnabled(false);
            }
            guideLayoutPoint.addView(point);
        }

        // Hidden at start because page 0 is shown first; onPageSelected makes it visible only on
        // the last page.
        btnSkip.setVisibility(View.GONE);
    }

    private void setListener() {
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores false under this preference key, then opens the login and register screen
                // and finishes this activity so Back does not return to the guide.
                SpUtils.putBoolean("version_3.1.0", false, GuideRegistActivity.this);
                startActivity(new Intent(GuideRegistActivity.this, LoginRegisterActivity.class));
                finish();
            }
        });

        guideViewpager.setOnSlideListener(new SlideViewPager.onSlideListener() {
            @Override
            public void onLeftSide() {

            }

            @Override
            public void onRightSide() {

            }
        });

    }

    private class GuideAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

        private LayoutInflater mInflater;

        public GuideAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps the pager position into the index range of layouts; with getCount returning 3,
            // positions 0, 1 and 2 map to themselves.
            int mPosition = position % DEFAULT_BANNER_SIZE;
            View rootView = mInflater.inflate(layouts[mPosition], container, false);
            // The inflated page is added here and removed in destroyItem; isViewFromObject works
            // because the returned key is this same view.
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return DEFAULT_BANNER_SIZE;
        }

        @Override
        public void finishUpdate(ViewGroup container) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            LogUtils.d("positin1 = " + position);
            // Example: position 2 equals layouts.length - 1, so the button shows and the dots
            // hide; position 1 shows the dots with only dot 1 enabled.
            position = position % DEFAULT_BANNER_SIZE;
            if (position == layouts.length - 1) {
                btnSkip.setVisibility(View.VISIBLE);
                guideLayoutPoint.setVisibility(View.GONE);
            } else {
                guideLayoutPoint.setVisibility(View.VISIBLE);
                btnSkip.setVisibility(View.GONE);
            }
            LogUtils.d("positin2 = " + position);


            for (int i = 0; i < layouts.length; i++) {
                // Relies on guideLayoutPoint holding at least layouts.length children, which
                // initView ensures by adding one dot per layout.
                guideLayoutPoint.getChildAt(i).setEnabled(position == i);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; onPause makes the matching call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
