/*
 * Hosts the SMB picture preview: a horizontal ViewPager2 over the picture list from the arguments,
 * opened at the given start position, under a title bar sized to sit below the status bar. Each
 * page fragment posts PREVIEW_PICTURE_CLICK_SHOW_MENU_KEY when tapped. This fragment registers
 * visibilityReceiver for that event in initView and unregisters it in onDestroy, and each event
 * flips the title bar between visible and gone.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.prepic;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintProperties;
import androidx.viewpager2.widget.ViewPager2;

import com.brivatia.common.utils.LogUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.adapter.PreviewSmbPictureAdapter;
import dandelion.com.oray.dandelion.base.mvvm.BaseNewPerFragment;

import event.EventReceiver;
import event.EventBus;

import java.util.ArrayList;

import app.common2.UiUtils;

/**
 * 预览SMB图片文件的页面
 */
public class PreSmbPicUI extends BaseNewPerFragment {
    public LinearLayout titleLayout;

    @Override
    public void initView(View view) {
        titleLayout = mView.findViewById(R.id.title_layout);
        //filter title height
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        ConstraintProperties titleProperties = new ConstraintProperties(titleLayout);
        // Title height is the status bar height in px plus 44dp converted to px. For example, a
        // 72px status bar at density 3 gives 72 + 132 = 204px, so the title content starts below
        // the status bar.
        titleProperties.constrainHeight(statusBarHeight + UiUtils.dpToPx(44, activity))
                .apply();


        // The title is sized even when arguments are missing; only the pager setup and the event
        // registration depend on them.
        if (getArguments() == null) {
            return;
        }
        ArrayList<String> pictureList = getArguments().getStringArrayList("PREVIEW_SAMBA_PICTURE_FILE_LIST_KEY");
        // The start position defaults to 0 when the argument is absent.
        int position = getArguments().getInt("PREVIEW_SAMBA_PICTURE_START_POSITION_KEY", 0);

        ViewPager2 viewPager2 = mView.findViewById(R.id.view_pager);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);//横向滑动

        PreviewSmbPictureAdapter adapter = new PreviewSmbPictureAdapter(this, pictureList);
        viewPager2.setAdapter(adapter);

        // With smoothScroll false the pager jumps straight to the start page instead of animating
        // through the earlier ones.
        viewPager2.setCurrentItem(position, false);//设置当前item

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                LogUtils.e("PreSmbPicUI", "selected position = " + position);

            }
        });


        // The back button goes through onBackClick, so the base back handling and the click
        // tracking both run.
        mView.findViewById(R.id.img_back).setOnClickListener(this::onBackClick);
        //监听点击事件
        EventBus.register("PREVIEW_PICTURE_CLICK_SHOW_MENU_KEY", visibilityReceiver);
    }

    /**
     * The event payload is ignored, and every delivery simply toggles the title bar.
     */
    public EventReceiver visibilityReceiver = new EventReceiver() {
        @Override
        public void onReceiver(Object... objects) {
            toggleTitle();
        }
    };

    public final void toggleTitle() {
        // Guards against an event arriving before initView has found the title layout.
        if (titleLayout == null) {
            return;
        }

        if (titleLayout.getVisibility() == View.VISIBLE) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }

    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_preview_smb_pic_file;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // This matches the registration in initView, so a destroyed preview no longer reacts to
        // picture taps.
        EventBus.unregister("PREVIEW_PICTURE_CLICK_SHOW_MENU_KEY", visibilityReceiver);
    }
}
