/*
 * Shows a page with a white status bar and a back button that closes it. initView pushes the back
 * image down by the status bar height so it sits below the status bar. Its click calls
 * onBackPressed, then records the click for tracking.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntFragment;

public class EntUnregistUIDUI extends BaseEntFragment {


    public ImageView backImage;

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        StatusBarUtil.setColor(mActivity, Color.WHITE, 0);
    }

    @Override
    public int onBindLayout() {
        return R.layout.mine_module_fragment_for_unregister_account;
    }

    @Override
    public void initView(View view) {
        backImage = mView.findViewById(R.id.img_back);
        // The cast assumes the image's parent is a ConstraintLayout. The new top margin takes
        // effect only after the params are set back and a layout pass is requested.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) backImage.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        backImage.setLayoutParams(layoutParams);
        backImage.requestLayout();
        backImage.setOnClickListener(this::onBackClick);
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
