/*
 * Shows a failed QR-code login: an image chosen by the failure code and a message, with two
 * controls that both go back. onCreate copies message and code from the fragment arguments, and
 * initView then uses them through the view binding. Code 107 selects the qr_timeout_error image.
 * Every other code selects the generic failure image, including 0, which is what an absent key
 * gives. Each control also records its own tracking event.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;
import dandelion.com.oray.dandelion.databinding.FragmentScanLoginFailBinding;

import app.common2.EventTracker;
import app.common2.UiUtils;

public class ScanLoginFailUI extends BasePerFragment {

    public FragmentScanLoginFailBinding binding;
    public String message;
    /**
     * Stays 0 when the arguments lack it, which selects the generic image.
     */
    public int code;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_scan_login_fail;
    }

    @Override
    public void initView(View rootView) {
        binding = FragmentScanLoginFailBinding.bind(mView);
        // 处理沉浸式
        ConstraintLayout.LayoutParams layoutParams= (ConstraintLayout.LayoutParams) binding.flBack.getLayoutParams();
        layoutParams.topMargin= StatusBarUtil.getStatusBarHeight(activity);
        binding.flBack.setLayoutParams(layoutParams);
        binding.flBack.requestLayout();

        binding.ivImg.setImageDrawable(UiUtils.getDrawableCompat(activity, getFailImageRes()));

        // A null or empty message falls back to the standard failure text.
        if (TextUtils.isEmpty(message)) {
            binding.tvMessage.setText(R.string.qr_login_fail);
        } else {
            binding.tvMessage.setText(message);
        }
        // Listeners are attached here, after bind(), because they need the binding's views.
        initListener();
    }

    @Override
    public void initListener() {
        binding.btnOk.setOnClickListener(this::onConfirmClick);
        binding.flBack.setOnClickListener(this::onCloseClick);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString("message");
            // getInt returns 0 when the key is missing.
            code = bundle.getInt("code");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public final int getFailImageRes() {
        switch (code) {
            case 107:
                return R.drawable.qr_timeout_error;
            default:
                return R.drawable.qr_login_fail;
        }
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        navigationBack();
        // Confirm and close both navigate back. Only the second label of the tracked event differs
        // between them.
        EventTracker.track("我的","失败_确定");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        navigationBack();
        EventTracker.track("我的","失败_关闭");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
