/*
 * Shows a three-page swipeable guide with a row of dot indicators and a button to the login page
 * that appears only on the last page. GuidePagerAdapter both supplies the pages and listens for
 * page changes, toggling the dots and the button that initView created. Back finishes the hosting
 * activity.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.widget.SlideViewPager;

import app.util.SpUtils;

import app.common2.UiUtils;

public class AppGuideUI extends BasePerFragment {

    /**
     * Page layouts in display order; their count matches getCount and the number of dots built in
     * initView.
     */
    public final int[] guideLayouts = {R.layout.guide_regist_layout1,
            R.layout.guide_regist_layout2, R.layout.guide_regist_layout3};
    public Button skipButton;
    public LinearLayout pointLayout;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_guide_regist;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        setLightMode(R.color.bg_normal);
    }

    @Override
    public void initView(View v) {
        // Writes a stored flag as false each time the guide view is set up.
        SpUtils.putBooleanWithContext("version_3.1.0", false, activity);
        SlideViewPager viewPager = mView.findViewById(R.id.guide_viewpager);
        pointLayout = mView.findViewById(R.id.guide_layout_point);
        skipButton = mView.findViewById(R.id.btn_skip_guide);

        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(activity);
        viewPager.setAdapter(guidePagerAdapter);
        viewPager.addOnPageChangeListener(guidePagerAdapter);

        // One dot per page, with only the first enabled at the start; onPageSelected later enables
        // only the dot of the current page.
        for (int i = 0; i < guideLayouts.length; i++) {

            ImageView imageView = new ImageView(activity);
            Drawable selector = UiUtils.getDrawableCompat(activity, R.drawable.guide_point_selected);
            imageView.setImageDrawable(selector);
            imageView.setPadding(30, 0, 30, 0);
            imageView.setEnabled(i == 0 ? true : false);
            pointLayout.addView(imageView);
        }
        // The button starts hidden and appears only on the last page.
        skipButton.setVisibility(View.GONE);

        skipButton.setOnClickListener(this::onSkipGuideClick);
    }

    @SensorsDataInstrumented

    private void onSkipGuideClick(View view) {
        navigation(R.id.login);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBackPressed() {

        // Back finishes the hosting activity rather than returning to an earlier screen.
        activity.finish();
    }

    public class GuidePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        public LayoutInflater inflater;

        public GuidePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // With getCount fixed at 3, positions run from 0 to 2 and the modulo leaves them
            // unchanged; each page is inflated fresh and added to the container.
            position = position % 3;
            View layout = inflater.inflate(guideLayouts[position], container, false);
            container.addView(layout);
            return layout;
        }

        @Override
        public int getCount() {
            // Fixed at 3, matching guideLayouts.length.
            return 3;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches a page to its key.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            position = position % 3;
            // On the last page the button is shown and the dots hidden; any other page does the
            // reverse.
            if (position == 2) {
                skipButton.setVisibility(View.VISIBLE);
                pointLayout.setVisibility(View.GONE);
            } else {
                pointLayout.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.GONE);
            }

            // Enables only the dot whose index equals the page, so page 1 enables the second dot
            // and disables the others.
            for (int i = 0; i < guideLayouts.length; i++) {
                pointLayout.getChildAt(i).setEnabled(position == i);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
