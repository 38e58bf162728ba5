/*
 * Fragment base that inflates its content through data binding inside the root layout built by
 * BaseFragment. From inflateContent it then creates the view model, binds it, observes its UI
 * events and calls initData. The view model comes from the subclass's class and factory and is
 * scoped to this fragment. Finish and back events go to the host activity, and start-activity
 * events launch a new activity from it.
 */
package dandelion.com.oray.dandelion.base.mvvm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.brivatia.basevpn.mvvm.viewmodel.BaseViewModel;

import java.util.Map;

/**
 *  MVVM Fragment基类
 *
 * @param <V> ViewDataBinding
 *
 * @param <VM> ViewModel
 **/
public abstract class BaseMvvmFragment<V extends ViewDataBinding,VM extends BaseViewModel>
        extends BaseFragment {

    public V binding;
    public VM viewModel;
    public int variableId;

    private void navigateFromMap(Map map) {
        // The map must hold a Class under CLASS and an optional Bundle under BUNDLE, or the casts
        // throw.
        navigateTo((Class<?>) map.get(BaseViewModel.ParameterField.CLASS), (Bundle) map.get(BaseViewModel.ParameterField.BUNDLE));
    }

    private void onFinishRequested(Void v) {
        // Does nothing if no host activity was cached.
        if (activity != null)
            activity.finish();
    }

    private void onBackRequested(Void v) {
        if(activity != null)
            activity.onBackPressed();
    }

    /**
     * Initialize view model
     */
    public VM createViewModel() {
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, getViewModelFactory());
        // Scoped to this fragment, so a later get for the same class returns the same instance
        // while the fragment lives.
        return viewModelProvider.get(getViewModelClass());
    }

    public void observeViewModel() {
        viewModel.getUiChange().getShowLoadingEvent().observe(this, this::showLoading);
        viewModel.getUiChange().getStartActivityEvent().observe(this, this::navigateFromMap);
        viewModel.getUiChange().getFinishEvent().observe(this, this::onFinishRequested);
        viewModel.getUiChange().getBackPressedEvent().observe(this, this::onBackRequested);
    }
    public final void initBinding() {
        // Unlike the activity version, the binding already exists here, because inflateContent
        // inflated it first.
        viewModel = createViewModel();
        variableId = getVariableId();
        if (binding != null)
            binding.setVariable(variableId, viewModel);
        // Registered so the view model receives this fragment's lifecycle events.
        getLifecycle().addObserver(viewModel);
    }

    public void navigateTo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    @Override
    public void inflateContent(ViewGroup rootContent) {
        // Runs inside setupRootViews during onCreateView; attachToRoot true places the bound
        // layout straight into the content frame.
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                getContentLayoutId(), rootContent, true);
        initBinding();
        observeViewModel();
        // Because setupRootViews calls inflateContent before onCreateView calls initView, initData
        // runs before initView.
        initData();
    }

    public abstract void initData();
    public abstract int getVariableId();
    public abstract ViewModelProvider.Factory getViewModelFactory();
    public abstract Class<VM> getViewModelClass();

}
