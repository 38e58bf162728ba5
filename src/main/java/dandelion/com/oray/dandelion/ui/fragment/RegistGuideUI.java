/*
 * Shows a registration guide panel that slides into view and forwards to the registration screen.
 * onCreate reads the ADD_ACCOUNT flag from the fragment arguments. initView animates the panel
 * over 200 ms from 500 dp below its place up to its laid-out position. The back icon navigates
 * back, and the button passes the same flag on to the registration destination.
 */
package dandelion.com.oray.dandelion.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BasePerFragment;

import app.common2.UiUtils;

public class RegistGuideUI extends BasePerFragment implements View.OnClickListener {
    /**
     * Stays false unless the arguments carry ADD_ACCOUNT set to true. It is passed on unchanged
     * under the same key.
     */
    public boolean addAccount;


    @Override
    public int onBindLayout() {
        return R.layout.fragment_regist_guide;
    }

    @Override
    public void initView(View rootView) {
        final View bootView = mView.findViewById(R.id.rl_bootview);
        mView.findViewById(R.id.iv_back).setOnClickListener(this);
        Button gbutton = mView.findViewById(R.id.g_button);
        gbutton.setText(R.string.know);
        gbutton.setOnClickListener(this);

        // translationY goes from 500 dp, converted to pixels for this screen, down to 0. The panel
        // therefore starts off-screen below and ends where the layout put it.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(bootView, "translationY", UiUtils.dpToPx(500, activity), 0);
        animator.setDuration(200);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the slide ends, any view animation still attached to the panel is cleared.
                bootView.clearAnimation();
            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            navigationBack();
        } else if (view.getId() == R.id.g_button) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("ADD_ACCOUNT", addAccount);
            navigation(R.id.action_registGuide_to_regist, bundle);
        }
        // Tracking runs for every click, including a view id that matches neither branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void setStatusBar() {
        applyDefaultStyle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was opened without a bundle, which leaves
        // addAccount false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            addAccount = bundle.getBoolean("ADD_ACCOUNT", false);
        }
    }
}
