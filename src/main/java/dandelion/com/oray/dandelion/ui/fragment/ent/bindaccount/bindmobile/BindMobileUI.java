/*
 * First step of binding a phone number: the fragment reads the number held in
 * BindMobileViewModel.phoneNum, checks it when the next button is clicked, and opens the SMS-check
 * screen with the number in a Bundle under "BINDING_PHONE_NUM". The view model's error and
 * navigate events are observed in initView, so each reaction (toast, dialog or navigation) runs
 * here on the fragment. All navigation goes through openFragment, which does nothing unless the
 * host activity is MainPerActivity.
 */
package dandelion.com.oray.dandelion.ui.fragment.ent.bindaccount.bindmobile;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import dandelion.com.oray.dandelion.utils.KeyboardUtils;
import com.brivatia.common.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.http.exception.ApiException;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.base.mvvm.BaseEntMvvmFragment;
import dandelion.com.oray.dandelion.databinding.MineModuleFragmentForBindingMobileBinding;
import dandelion.com.oray.dandelion.ui.MainPerActivity;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;

import app.common2.ViewClickUtils;
import app.dialog.DialogHelper;
import app.util.ValidationUtils;

public class BindMobileUI extends BaseEntMvvmFragment<MineModuleFragmentForBindingMobileBinding, BindMobileViewModel> {

    @Override
    public int onBindLayout() {
        return R.layout.mine_module_fragment_for_binding_mobile;
    }

    @Override
    public int onBindVariableId() {
        return 2;
    }

    @Override
    public Class<BindMobileViewModel> onBindViewModel() {
        return BindMobileViewModel.class;
    }

    @Override
    public void initView(View rootView) {
        // The back icon's top margin is set to the status bar height so the icon sits below the
        // status bar; requestLayout applies the new params.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBinding.backIcon.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mActivity);
        mBinding.backIcon.setLayoutParams(layoutParams);
        mBinding.backIcon.requestLayout();

        mBinding.backIcon.setOnClickListener(this::onBackClick);
        ViewClickUtils.setDebouncedClickListener(this::onNextClick, mBinding.nextBtn);

        // Both observers use this fragment as lifecycle owner, so LiveData stops delivering to
        // them once the fragment is destroyed.
        mViewModel.getErrorEvent().observe(this, this::onBindError);
        mViewModel.getNavigateEvent().observe(this, this::onNavigateEvent);
    }

    @Override
    public ViewModelProvider.Factory onBindViewModelFactory() {
        // Returns the shared factory after registering BindMobileViewModel with BindMobileModel as
        // its model class.
        return AppViewModelFactory.getInstance().registerViewModel(BindMobileViewModel.class, BindMobileModel.class);
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        // Goes back first, then reports the click to Sensors analytics.
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * An ApiException is switched on its code, and anything else gets the connection-error toast.
     * Code 204 shows no toast and instead opens the SMS-check screen with the current number,
     * 401002 shows the auth-expired dialog, and unlisted codes fall back to a generic error toast.
     */
    private void onBindError(Throwable throwable) {
        if (throwable instanceof ApiException) {
            switch (((ApiException) throwable).getCode()) {
                case 204: {
                    String s_phoneNumTemp = mViewModel.getPhoneNum().getValue();
                    Bundle bundle = new Bundle();
                    bundle.putString("BINDING_PHONE_NUM", s_phoneNumTemp);
                    openFragment(R.id.entBindMobileCheckSMSUI, bundle);
                }
                break;
                case 400037:
                    showToast(R.string.mine_module_phone_binded);
                    break;
                case 400027:
                    showToast(R.string.mine_module_verify_sms_code_error_desc_27);
                    break;
                case 400028:
                    showToast(R.string.mine_module_verify_sms_code_error_desc_28);
                    break;
                case 400029:
                    showToast(R.string.mine_module_verify_sms_code_error_desc_29);
                    break;
                case 401002:
                    DialogHelper.showAuthExpiredDialog(mActivity);
                    break;
                default:
                    showToast(R.string.mine_module_regist_error_6003);
                    break;
            }
        } else {
            showToast(R.string.connect_server_error);
        }
    }

    private void onNavigateEvent(Bundle args) {
        // A null Bundle is ignored, so no navigation happens without arguments.
        if (args != null) {
            openFragment(R.id.entBindMobileCheckSMSUI, args);
        }
    }

    private void onNextClick(View view) {
        // Without a network connection the click is dropped and this method shows no toast.
        if (!isNetworkConnected()) {
            return;
        }

        if (view.getId() == R.id.tv_account_login) {
            //基础校验
            String s_phoneNum = mViewModel.getPhoneNum().getValue();
            // A value that ValidationUtils.isPhoneNumber rejects keeps the user on this screen
            // with a toast and no navigation.
            if (!ValidationUtils.isPhoneNumber(s_phoneNum)) {
                showToast(R.string.mine_module_phone_num_error);
                return;
            }
            // The soft keyboard is hidden before leaving so it does not stay open over the next
            // screen.
            KeyboardUtils.hideSoftInput(mBinding.close);
            String s_phoneNumTemp = mViewModel.getPhoneNum().getValue();
            Bundle bundle = new Bundle();
            bundle.putString("BINDING_PHONE_NUM", s_phoneNumTemp);
            openFragment(R.id.entBindMobileCheckSMSUI, bundle);
        }
    }

    /**
     * Navigation is handed to MainPerActivity.navigateWithAnim; under any other host activity the
     * call does nothing.
     */
    public final void openFragment(int id, Bundle bundle) {
        if (getActivity() instanceof MainPerActivity) {
            ((MainPerActivity) getActivity()).navigateWithAnim(id, bundle);
        }
    }
}
