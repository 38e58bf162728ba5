/*
 * MVVM fragment base on BaseMvvmFragment that records itself as the host activity's current
 * fragment once its view is created. It owns a CompositeDisposable for subscriptions. On destroy
 * it disposes that and removes its view model's class from the shared AppViewModelFactory. It also
 * sets a light status bar with a fixed color.
 */
package dandelion.com.oray.dandelion.base.mvvm;

import androidx.databinding.ViewDataBinding;

import com.brivatia.basevpn.mvvm.BaseContentView;
import com.brivatia.basevpn.mvvm.BaseMvvmFragment;
import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;
import com.brivatia.common.utils.StatusBarUtil;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.utils.AppViewModelFactory;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseEntMvvmFragment<V extends ViewDataBinding, VM extends BaseViewModel> extends BaseMvvmFragment<V, VM> {
    @Override
    public void onViewCreate() {
        super.onViewCreate();
        registerCurrentFragment();
    }

    @Override
    public void initViewObservable() {

    }

    /**
     * 将当前的Fragment记录到所在的BaseContentView中
     */

    public void registerCurrentFragment() {
        // Only a BaseContentView host has the mCurrentFragment field; any other host is left
        // alone.
        if (getActivity() instanceof BaseContentView) {
            ((BaseContentView) getActivity()).mCurrentFragment = this;
        }
    }

    /**
     * Created once per fragment instance; after it is disposed in onDestroy, anything added later
     * is disposed immediately.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onDestroy() {
        super.onDestroy();
        getCompositeDisposable().dispose();
        // The view model may be absent, for example when a subclass binds none, so removal is
        // skipped.
        if (mViewModel != null) {
            AppViewModelFactory.getInstance().removeViewModel(mViewModel.getClass());
        }
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }


    @Override
    public void setStatusBar() {
        StatusBarUtil.setLightMode(getActivity());
        StatusBarUtil.setColor(mActivity, getResources().getColor(R.color.F5F6FA),0);
    }
}
