/*
 * Shows a saved Samba source by its name, or by its host when the name is empty, and lets the user
 * replace its credentials or cancel. The source comes from the arguments under
 * "samba_source_manage_key" in initView. Editing sets replacing and opens the empty host page with
 * page type 11. When that page succeeds with two params, they are written into the source bean and
 * a result is sent. Cancelling clears replacing and sends the same result shape, and back sends a
 * result flagged false; all of these go out on "BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK" with the
 * original arguments attached.
 */
package dandelion.com.oray.dandelion.ui.fragment.smbjcifs.changesamba;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.navigation.Navigation;

import com.brivatia.common.utils.LogUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseNewPerFragment;
import dandelion.com.oray.dandelion.bean.FunctionPageResult;
import dandelion.com.oray.dandelion.bean.SambaNewPageFileShareBean;
import dandelion.com.oray.dandelion.bean.SambaSourceBean;
import dandelion.com.oray.dandelion.databinding.FragmentForSambaLocalSourceControlBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;

import event.EventBus;

import callback.PageResultCallback;

import app.common2.UiUtils;
import app.common2.EmptyUiNavigator;

/**
 * <p>describe：Samba源页面控制UI页面
 */
public class SambaLocalSourceControlUI extends BaseNewPerFragment {

    /**
     * Assigned in initConentView; initView and the listeners use it, so it must be set first.
     */
    public FragmentForSambaLocalSourceControlBinding binding;
    // 当前源中转类
    public SambaNewPageFileShareBean pageFileShareBean;
    // 是不是编辑
    public boolean replacing = false;

    public static SambaLocalSourceControlUI newInstance(Bundle bundle) {
        SambaLocalSourceControlUI fragment = new SambaLocalSourceControlUI();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_for_samba_local_source_control;
    }

    @Override
    public void initConentView(ViewGroup viewGroup) {
        super.initConentView(viewGroup);
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), onBindLayout(), viewGroup, true);
    }

    @Override
    public void initListener() {
        super.initListener();
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.editButton.setOnClickListener(this::onEditClick);
        binding.cancelButton.setOnClickListener(this::onCancelClick);
    }

    @Override
    public void initView(View parentView) {
        UiUtils.adjustStatusBarMargin(binding.titleBar, activity);
        // Requires arguments that hold a SambaNewPageFileShareBean under this key, because the
        // next line dereferences the result without a check.
        pageFileShareBean = getArguments().getParcelable("samba_source_manage_key");
        SambaSourceBean sambaSourceBean = pageFileShareBean.getSourceBean();
        // TextUtils.isEmpty treats both null and "" as empty, so a source with either kind of name
        // shows its host instead.
        String name = TextUtils.isEmpty(sambaSourceBean.getName())
                ? sambaSourceBean.getHost() : sambaSourceBean.getName();
        binding.sourceName.setText(name);
        initListener();
    }

    @Override
    public void onBackPressed() {
        EventBus.send("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK",
                new FunctionPageResult(false, false, getArguments()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first creation defers to the base class; later calls return the view that
        // already exists instead of building a new one.
        if (mView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // A view can have only one parent, and adding a view that still has one throws
        // IllegalStateException, so it is detached first.
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    /**
     * 进行编辑
     */
    @SensorsDataInstrumented
    private void onEditClick(View view) {
        navigateToEdit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void navigateToEdit() {
        // Set before navigating so that the result sent later from the callback reports this as an
        // edit.
        replacing = true;
        LogUtils.e("---", "navigation is " + Navigation.findNavController(mView));
        if (activity instanceof MainPerActivity) {
            LogUtils.e("---", "mainperactivity navigation is " + ((MainPerActivity) activity).getNavController());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_REPLACE_PAGE_TYPE", 11);
        // The opened page reports back through this callback; onFailure is empty, so a failed or
        // abandoned edit leaves the bean unchanged and sends nothing.
        EmptyUiNavigator.getInstance().navigateToEmptyUi(Navigation.findNavController(mView), bundle, new PageResultCallback() {
            @Override
            public void onSuccess(FunctionPageResult fragmentResult) {
                Object[] params = fragmentResult.getParams();
                // Applies the params only when there are exactly two, read as user name then
                // password; any other count is ignored and no result is sent.
                if (params.length == 2) {
                    String userName = (String) params[0];
                    String pass = (String) params[1];
                    getShareBean(SambaLocalSourceControlUI.this).getSourceBean().setUserName(userName);
                    getShareBean(SambaLocalSourceControlUI.this).getSourceBean().setPass(pass);
                    sendResultOf(SambaLocalSourceControlUI.this);
                }
            }

            @Override
            public void onFailure(FunctionPageResult fragmentResult) {

            }
        });
    }


    /**
     * Params go out in the order replacing flag, user name, password, and the credentials are read
     * from the bean at call time.
     */
    public final void sendResult() {
        FunctionPageResult pageResult = new FunctionPageResult(true, false, getArguments());
        pageResult.setParams(replacing, pageFileShareBean.getSourceBean().getUserName(), pageFileShareBean.getSourceBean().getPass());
        EventBus.send("BROADCAST_FUNCTION_EMPTY_FRAGMENT_BACK", pageResult);
    }

    /**
     * 取消编辑
     */
    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        cancelEdit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void cancelEdit(){
        // Clears a flag that an earlier edit may have set, so a cancel always reports replacing as
        // false.
        replacing = false;
        sendResult();
    }

    /**
     * These static helpers give the anonymous callback an explicit route to this instance's bean
     * and its sendResult.
     */
    public static SambaNewPageFileShareBean getShareBean(SambaLocalSourceControlUI ui) {
        return ui.pageFileShareBean;
    }

    public static void sendResultOf(SambaLocalSourceControlUI ui) {
        ui.sendResult();
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        // The on-screen back button sends the same false-flagged result as system back.
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
