/*
 * Collects a user name and password for a Samba source and reports them back over the event bus.
 * The layout is inflated into a data binding in initConentView, and initView then wires the save
 * and back buttons, so the binding must exist before initView runs. Saving sends a result flagged
 * true that carries the two typed strings. Going back sends a result flagged false with no params,
 * and both kinds of result reuse the fragment's own arguments.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.changesamba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseNewPerFragment;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.databinding.FragmentForSambaLocalSourceChangeBinding;

import event.EventBus;

import app.common2.UiUtils;

/**
 * <p>describe：Samba编辑源页面UI
 */
public class SambaLocalSourceChangeUI extends BaseNewPerFragment {

    /**
     * Assigned in initConentView; initView and the click listeners dereference it, so it is null
     * until that call has run.
     */
    public FragmentForSambaLocalSourceChangeBinding binding;

    public static SambaLocalSourceChangeUI newInstance(Bundle bundle) {
        SambaLocalSourceChangeUI fragment = new SambaLocalSourceChangeUI();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_samba_local_source_change;
    }

    @Override
    public void initConentView(ViewGroup viewGroup) {
        super.initConentView(viewGroup);
        // Passing true as the attach flag adds the inflated view straight into viewGroup.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), onBindLayout(), viewGroup, true);
    }

    @Override
    public void initListener() {
        binding.saveButton.setOnClickListener(this::onSaveClick);
        binding.backButton.setOnClickListener(this::onBackClick);
    }

    @Override
    public void initView(View parentView) {
        UiUtils.adjustStatusBarMargin(binding.titleBar, activity);
        initListener();
    }

    @Override
    public void onBackPressed() {
        // The false first flag marks the page as left without saving, and the unchanged arguments
        // let the receiver match this result to its request.
        EventBus.send("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK",
                new FunctionPageResult(false, false, getArguments()));
    }


    /**
     * 保存编辑源
     */
    @SensorsDataInstrumented
    private void onSaveClick(View view) {
        sendResult();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Reads both inputs at click time and sets them as params in a fixed order, user name first
     * and password second.
     */
    public final void sendResult() {
        String userName = binding.userNameInput.getText().toString();
        String pass = binding.passwordInput.getText().toString();
        FunctionPageResult pageResult = new FunctionPageResult(true, false, getArguments());
        pageResult.setParams(userName, pass);
        EventBus.send("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", pageResult);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
